/*
 * Downloads one avatar per player name on a background thread, rounds its corners, and then shows
 * the names with their faces in a list dialog. onPreExecute builds a horizontal progress dialog
 * whose maximum comes from setFaceCount, so that must be called before execute; each finished face
 * calls publishProgress, which advances the bar by one. The Skip and Cancel buttons and the back
 * key set the volatile skipRequested and cancelRequested flags, which the background loop reads
 * between players. Faces are added in the same order as the names, and onPostExecute relies on
 * this when it pairs them with the split player string.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrifen.taskmanagerapp.adapters.PlistItemAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class FaceLoaderTask extends AsyncTask {

	// originating fragment
	private ServerDetailFragment fragment;

	// progress dialog
	ProgressDialog progressDialog;

	// properties to determine if thread should skip or stop
	protected volatile boolean skipRequested = false;
	protected volatile boolean cancelRequested = false;

	// convenience function: rounds bitmap corners
	private static Bitmap roundCorners( Bitmap in, int roundPixelSize ) {
		// Draws a rounded rectangle of radius 7 into a transparent bitmap of the same size, then
		// draws the source with SRC_IN so only pixels inside the rounded shape remain; the paint
		// colour serves only as a mask.
		Bitmap output = Bitmap.createBitmap( in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( output );

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect( 0, 0, in.getWidth(), in.getHeight() );
		final RectF rectF = new RectF( rect );

		paint.setAntiAlias( true );
		canvas.drawARGB( 0, 0, 0, 0 );
		paint.setColor( color );
		canvas.drawRoundRect( rectF, 7, 7, paint );

		paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
		canvas.drawBitmap( in, rect, rect, paint );

		return output;
	}

	/**
	 * Filled on the background thread and read in onPostExecute, which runs after doInBackground
	 * has returned.
	 */
	private ArrayList faces = new ArrayList<Bitmap>();
	private URL url;
	private Bitmap face;
	/**
	 * Walks the names in order; every failure, a skip included, falls back to one default avatar
	 * that is decoded at most once per run and shared by all failed entries.
	 */
	private String fetchFaces( String... players ) {
		Bitmap defFace = null;

		for ( String e : players ) {
			// Once cancelRequested is set, each remaining name calls cancel(true) instead of
			// loading, so AsyncTask runs onCancelled rather than onPostExecute and no list dialog
			// appears.
			if ( !cancelRequested ) {
				try {
					// A skip goes through the IOException handler, so this player and every later
					// one get the default face with no network request.
					if ( skipRequested ) throw new IOException();
					url = new URL( "https://minotar.net/avatar/" + e + "/100.png" );

					try ( InputStream stream = url.openConnection().getInputStream() ) {
						// decodeStream returns null for data it cannot decode, and roundCorners
						// then throws NullPointerException on getWidth, which the handler below
						// turns into the default face.
						face = FaceLoaderTask.roundCorners( BitmapFactory.decodeStream( stream ), 7 );
					}
				}
				catch ( NullPointerException error ) {
					if ( defFace == null ) {
						defFace = FaceLoaderTask.roundCorners( BitmapFactory.decodeResource( fragment.getResources(), R.drawable.def_avatar ), 7 );
					}
					face = defFace;
				}
				catch ( MalformedURLException error ) {
					if ( defFace == null ) {
						defFace = FaceLoaderTask.roundCorners( BitmapFactory.decodeResource( fragment.getResources(), R.drawable.def_avatar ), 7 );
					}
					face = defFace;
				}
				catch ( IOException error ) {
					if ( defFace == null ) {
						defFace = FaceLoaderTask.roundCorners( BitmapFactory.decodeResource( fragment.getResources(), R.drawable.def_avatar ), 7 );
					}
					face = defFace;
				}
				// Added on every iteration that is not cancelled, so faces stays aligned with the
				// names by index; if Skip is pressed during the third of five names, entries four
				// and five are the default face and the list still has five entries.
				faces.add( face );
				publishProgress( "" );
			}
			else cancel( true );
		}

		return "All Done!";
	}

	// set the number of faces to load
	private int faceCount;
	/**
	 * Supplies the progress bar maximum that onPreExecute reads; ServerItemClickListener passes
	 * the number of names it will execute with.
	 */
	public void setFaceCount( int count ) {
		faceCount = count;
	}

	// constructor
	public FaceLoaderTask( ServerDetailFragment fragment ) {
		this.fragment = fragment;
	}

	// run this on a new thread
	@Override
	protected Object doInBackground( Object... params ) {
		// The varargs array is the String[] given to execute, so this cast holds only when execute
		// is called with strings.
		return fetchFaces( (String[]) params );
	}

	@Override
	protected void onProgressUpdate( Object... values ) {
		// Runs on the UI thread once per publishProgress call, which is once per player.
		progressDialog.incrementProgressBy( 1 );
	}

	@Override
	protected void onCancelled() {
		// Runs on the UI thread after doInBackground has returned, clearing the flag set by Cancel
		// or the back key.
		cancelRequested = false;
	}

	@Override
	protected void onPostExecute( Object result ) {
		super.onPostExecute( result );

		// The names are split again from the server's player string with the same ", " separator
		// the click listener used, giving the order that faces follows.
		ListView modeList = new ListView( fragment.activity );

		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f );
		lparam.setMargins( 25, 0, 25, 0 );
		modeList.setLayoutParams( lparam );
		modeList.setAdapter( new PlistItemAdapter( fragment.server.getPlayers().split( ", " ), fragment.activity, faces ) );

		AlertDialog.Builder builder = new AlertDialog.Builder( fragment.activity );
		builder.setView( modeList );
		builder.setTitle( "Current Online Players" );
		builder.setCancelable( false ).setNeutralButton( "Close", new DialogCancelListener( this ) );
		builder.create().show();

		// Closes the progress dialog when the run ended without Skip; after Skip it is already
		// dismissed.
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog( fragment.activity );

		progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		progressDialog.setMessage( "Loading Faces..." );
		// Uses the count from setFaceCount, which stays zero if that was never called.
		progressDialog.setMax( faceCount );
		// With setCancelable false, back and outside taps no longer close the dialog, so
		// DialogKeyListener supplies the back-key behaviour.
		progressDialog.setCancelable( false );
		progressDialog.setOnKeyListener( new DialogKeyListener( this ) );
		progressDialog.setButton( DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener( this ) );
		// Skip keeps the task running with default faces for the remaining names; Cancel stops it
		// without showing the list.
		progressDialog.setButton( DialogInterface.BUTTON_POSITIVE, "Skip", new SkipClickListener( this ) );

		progressDialog.show();
	}
}
