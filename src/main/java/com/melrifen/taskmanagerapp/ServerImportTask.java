/*
 * Started by AddServerActivity.onImportClicked with the import id. doInBackground fetches off the
 * UI thread; onPostExecute runs on the UI thread and either reports that nothing matched or writes
 * into the activity's inputs.
 */
package com.melrifen.taskmanagerapp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melrifen.taskmanagerapp.serverpoll.ServerInfoFetcher;

import java.util.ArrayList;

/**
 * Fetches a server's details by user id off the UI thread and fills the name and host:port inputs.
 */
final class ServerImportTask extends AsyncTask {
	private AddServerActivity activity;

	ServerImportTask( AddServerActivity activity ) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground( Object... params ) {
		// params[0] is the Integer that onImportClicked passed to execute.
		return new ServerInfoFetcher( activity ).fetchServerInfo( "user", (Integer) params[0] );
	}

	@Override
	protected void onPostExecute( Object result ) {
		// name, host, port, time: empty when the id is unknown.
		ArrayList info = (ArrayList) result;
		if ( info.isEmpty() ) {
			Toast.makeText( activity, "No server found for that id", Toast.LENGTH_SHORT ).show();
			return;
		}
		activity.firstRequiredInput.setText( (String) info.get( 0 ) );
		// Written in the "host:port" form that onSaveClicked splits, e.g. host "a.b" and port
		// 25565 give "a.b:25565".
		activity.secondRequiredInput.setText( info.get( 1 ) + ":" + info.get( 2 ) );
	}
}
