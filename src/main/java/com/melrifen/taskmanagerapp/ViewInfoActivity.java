/*
 * Shows one server's details in a swipeable pager that has one page per stored server, starting at
 * the position passed in the "pos" extra. An intent carrying REPOLL_NOW instead asks the
 * application for an immediate poll and closes without building any UI. The server field holds the
 * server shown, and confirmDelete names it. The menu and dialog listeners each receive this
 * activity. Back and Up both finish with a slide-out transition.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import com.melrifen.taskmanagerapp.adapters.MainPagerAdapter;
import com.melrifen.taskmanagerapp.serverpoll.Server;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class ViewInfoActivity extends SherlockFragmentActivity {

	Server server;
	TaskManagerApplication app;
	/**
	 * An index into the application's server list, matching the pager page shown.
	 */
	int position;
	PrettyTime timeFormat;
	ViewPager pager;
	private MainPagerAdapter pagerAdapter;

	protected final void confirmDelete() {
		new AlertDialog.Builder(this).setTitle("Confirm Delete").setMessage("Are you sure you want to delete " + server.getName()
				+ "?  All data collected from this server will be lost.").setNeutralButton("I'm Sure!", new DeleteConfirmListener(this)).setNegativeButton("No", new DeleteCancelListener(this)).create().show();
	}

	public final void showProgress() {
		setSupportProgressBarVisibility(true);
	}

	public final void hideProgress() {
		setSupportProgressBarVisibility(false);
	}

	public final boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, and that counts as
		// not connected.
		return info != null ? info.isConnected() : false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeFormat = new PrettyTime();
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("REPOLL_NOW")) {
				app = ((TaskManagerApplication) getApplication());
				// Polling needs no screen, so the activity finishes straight after asking for it.
				app.pollNow();
				finish();
			} else {
				app = ((TaskManagerApplication) getApplication());

				// This has to come before setContentView so that the progress bar toggled by
				// showProgress and hideProgress is available.
				requestWindowFeature(Window.FEATURE_PROGRESS);
				setContentView(R.layout.activity_viewinfo);
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_dark));
				getSupportActionBar().setDisplayShowHomeEnabled(false);
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				setSupportProgressBarIndeterminate(true);

				final int pos = getIntent().getExtras().getInt("pos");
				position = pos;
				pager = (ViewPager) findViewById(R.id.pager);
				// The adapter is sized to the current server count, so pager pages and getServerAt
				// positions line up.
				pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), app.getServerCount());
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(pos);
				pager.setOnPageChangeListener(new PageChangeListener(this));
				server = app.getServerAt(pos);

				getSupportActionBar().setTitle(server.getName());
				// lastChecked holds milliseconds since the epoch, which PrettyTime shows as
				// relative text.
				getSupportActionBar().setSubtitle("Last checked " + timeFormat.format(new Date(server.getLastChecked())));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Share").setIcon(R.drawable.ic_menu_share).setOnMenuItemClickListener(new ShareMenuListener(this)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Refresh").setIcon(R.drawable.ic_menu_refresh).setOnMenuItemClickListener(new RefreshMenuListener(this)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Trash").setIcon(R.drawable.ic_menu_delete).setOnMenuItemClickListener(new TrashMenuListener(this)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true, so the default back handling does not also run.
		// Other keys go to the superclass.
		boolean val = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
		} else {
			val = super.onKeyDown(keyCode, event);
		}
		return val;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
			break;
		}
		// Returns true for every item, so all selections count as handled.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
