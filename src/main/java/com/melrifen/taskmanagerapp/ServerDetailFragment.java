/*
 * Shows one server's details as a list of label and value rows under a history chart header.
 * onCreateView looks up the server by the "position" argument, builds a players series and a ping
 * series from the stored history, configures the renderer and attaches the chart; onResume and
 * each poll rebuild the rows. startPolling runs a ServerPinger on a new thread, and its
 * PollListener feeds results back through onPollResult, which saves the server, appends chart
 * points while it is online and updates the subtitle.
 */
package com.melrifen.taskmanagerapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrifen.taskmanagerapp.adapters.ServerInfoAdapter;
import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.a.b.b;
import org.ocpsoft.prettytime.PrettyTime;

public final class ServerDetailFragment extends Fragment {
	ViewInfoActivity activity;

	Server server;
	private TaskManagerApplication app;

	private ServerInfoAdapter adapter;
	/**
	 * Passed to the adapter in onCreateView and refilled in place by populateDetails, one String[]
	 * of label and value per row.
	 */
	private ArrayList details = new ArrayList<String[]>();
	private ListView listView;

	// the data set for the chart
	private b chartData = new b();
	private org.a.c.d chartRenderer = new org.a.c.d();
	private org.a.a_2 chartView;

	// series for displaying latest history
	private org.a.b.c playersSeries,
	pingSeries;

	/**
	 * Uses the list index as x and each entry as y; every entry must be an Integer or the cast
	 * throws, and an empty list adds nothing.
	 */
	private static org.a.b.c buildPingSeries( List pingHistory ) {
		org.a.b.c series = new org.a.b.c( "Ping x10" );
		for ( int k = 0; k < pingHistory.size(); k++ )
			series.a( k, (Integer) pingHistory.get( k ) );
		return series;
	}

	/**
	 * Same layout as buildPingSeries: x is the list index and every entry must be an Integer.
	 */
	private static org.a.b.c buildPlayersSeries( List playersHistory ) {
		org.a.b.c series = new org.a.b.c( "Players Online" );
		for ( int k = 0; k < playersHistory.size(); k++ )
			series.a( k, (Integer) playersHistory.get( k ) );
		return series;
	}

	// create a series style with the given color and line width
	private static org.a.c.f createLineStyle( int color, float width ) {
		org.a.c.f lineStyle = new org.a.c.f();
		lineStyle.a( width );
		lineStyle.a( color );
		return lineStyle;
	}

	/**
	 * Needs onCreateView to have set up the series, chart and adapter first; the counts are stored
	 * on the server and saved through app.updateServer before the display changes.
	 */
	public void onPollResult( int onlineTimes, int checkedTimes ) {
		server.setOnlineTimes( onlineTimes );
		server.setCheckedTimes( checkedTimes );

		app.updateServer( server );

		if ( server.isOnline() ) {
			// New points go at x equal to each series' d() value; ping is divided by 10 with
			// integer division, so 137 ms becomes 13.
			playersSeries.a( playersSeries.d(), server.getOnlinePlayers() );
			pingSeries.a( pingSeries.d(), server.getPing() / 10 );
			// Passes again the same playersSeries.g() + 0.5 value used in onCreateView, now that a
			// point has been added.
			chartRenderer.b( playersSeries.g() + 0.5 );
			chartView.e();
		}

		// getLastChecked is read as epoch milliseconds by Date and shown as a relative time.
		activity.getSupportActionBar().setSubtitle( "Last checked " + new PrettyTime().format( new Date( server.getLastChecked() ) ) );

		populateDetails( server );
	}

	/**
	 * Builds the rows from the server as it is now, on each resume and poll. The players and
	 * version rows are left out while they are null or empty.
	 */
	private void populateDetails( Server server ) {
		// Clearing first keeps rows from piling up across calls; the rows always come in the same
		// order.
		details.clear();
		details.add( new String[] { "Game Address", server.getHost() + ":" + server.getPort() } );
		details.add( new String[] { "Motd", server.getMotd() } );

		details.add( new String[] { "Slots", server.getOnlinePlayers() + "/" + server.getMaxPlayers() } );

		if ( ((server.getPlayers() != null) ? server.getPlayers().length() : 0) > 0 )
			details.add( new String[] { "Players List", server.getPlayers() } );

		// An offline server shows "-1 ms" whatever ping is stored.
		details.add( new String[] { "Ping", ((server.isOnline()) ? server.getPing() + " ms" : "-1 ms") } );
		// Truncates to two decimals: 7 online of 9 checks gives 0.7777 × 10000 = 7777.7, floored
		// to 7777, shown as 77.77%; with zero checks the double division gives NaN, or Infinity
		// when onlineTimes is positive.
		details.add( new String[] { "Uptime", Math.floor( server.getOnlineTimes() / (double) server.getCheckedTimes() * 10000 ) / 100d + "%" } );
		details.add( new String[] { "Status", (server.isOnline()) ? "Online" : "Offline" } );

		if ( ((server.getVersion() != null) ? server.getVersion().length() : 0) > 0 )
			details.add( new String[] { "Version", server.getVersion() } );

		adapter.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both steps need the views built in onCreateView, which the fragment lifecycle runs
		// before onResume.
		chartView.e();
		populateDetails( server );

		super.onResume();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {

		ViewGroup rootView = (ViewGroup) inflater.inflate( R.layout.fragment_server_detail, container, false );

		activity = (ViewInfoActivity) getActivity();
		app = (TaskManagerApplication) activity.getApplication();
		// The "position" argument must be set by whoever creates the fragment, since
		// getArguments() is null otherwise.
		server = app.getServerAt( getArguments().getInt( "position" ) );
		listView = (ListView) rootView.findViewById( R.id.serverPropertyListView );

		adapter = new ServerInfoAdapter( details, activity );

		// load the chart data for this particular server
		List history = app.getHistory( server );
		// History entry 0 holds the players list and entry 1 the ping list; an empty history
		// starts both series fresh.
		playersSeries = (history.isEmpty()) ? new org.a.b.c( "Ping x10" ) : ServerDetailFragment.buildPlayersSeries( (List) history.get( 0 ) );
		pingSeries = (history.isEmpty()) ? new org.a.b.c( "Players Online" ) : ServerDetailFragment.buildPingSeries( (List) history.get( 1 ) );

		// add the series to the chart
		chartData.a( playersSeries );
		// Styles are added in the same order as the series, players first and then ping.
		chartRenderer.a( ServerDetailFragment.createLineStyle( Color.argb( 0xFF, 0x00, 0xAA, 0xAA ), 3 ) );

		chartData.a( pingSeries );
		chartRenderer.a( ServerDetailFragment.createLineStyle( Color.argb( 0xFF, 0xAA, 0x00, 0xAA ), 6 ) );

		// set some properties on the main renderer
		chartRenderer.a( true );
		chartRenderer.b( Color.argb( 0, 255, 255, 255 ) );
		chartRenderer.n( Color.argb( 0, 255, 255, 255 ) );
		chartRenderer.b( false, false );
		chartRenderer.a( false, false );
		chartRenderer.b( true );
		chartRenderer.c( 0.0d ); // minY
		// Passes 1.1 times the larger h() of the two series: with 40 and 25 that is 44.0.
		chartRenderer.d( (playersSeries.h() >= pingSeries.h()) ? playersSeries.h() * 1.1d : pingSeries.h() * 1.1 ); // maxY
		chartRenderer.a( -0.5d ); // minX
		chartRenderer.b( playersSeries.g() + 0.5d ); // maxX
		chartRenderer.c( false );
		chartRenderer.c( 24.0F );
		chartRenderer.b( 18.0F );
		chartRenderer.l( 0 );
		chartRenderer.a( "Server History" ); // chart title
		chartRenderer.a( 30.0F );

		// get the chart view
		chartView = a.getCombinedXYChartView( activity, chartData, chartRenderer, new String[] { "Bar", "Line" } );
		// The chart header is 200 dp high, which is 400 px at a density of 2.0.
		chartView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics() ) ) );

		// The header is added before setAdapter, which older ListView versions require, and is
		// marked not selectable.
		listView.addHeaderView( chartView, null, false );
		listView.setAdapter( adapter );
		listView.setHeaderDividersEnabled( true );

		// Taps go to ServerItemClickListener, which ignores the position and loads faces for the
		// current player list.
		listView.setOnItemClickListener( new ServerItemClickListener( this ) );

		return rootView;

	}

	public void startPolling() {
		// Each call creates a fresh pinger and thread, with a PollListener that routes results
		// back to onPollResult.
		ServerPinger pinger = new ServerPinger( activity );
		pinger.setServer( server );
		pinger.setListener( new PollListener( this, pinger ) );
		new Thread( pinger ).start();
	}
}
