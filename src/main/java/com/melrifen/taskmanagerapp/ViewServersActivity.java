/*
 * Shows the application's stored servers and routes taps, long presses, menu items and poll
 * broadcasts to small listener classes. Those classes reach back into its package-private fields.
 * Every screen it opens goes through startActivityFor, and onActivityResult reloads the servers
 * and rebuilds the list whenever one returns. selectedPosition holds the long-pressed row that
 * edit and delete act on. ServerPolledReceiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.b.a.a.a.d;
import com.b.a.a.a.j;

import com.melrifen.taskmanagerapp.adapters.TaskListAdapter;
import com.melrifen.taskmanagerapp.serverpoll.RatePrompt;

/**
 * The launcher: the list of stored servers, with the menu to add, refresh every server, open the
 * settings and upgrade.
 */
public class ViewServersActivity extends SherlockActivity {

	/**
	 * Set in onCreate, so the static showError can toast without an activity; showError needs an
	 * onCreate to have run first.
	 */
	private static Context appContext;

	TaskManagerApplication app;
	TaskListAdapter serverAdapter;
	/**
	 * -1 means no row is selected.
	 */
	int selectedPosition = -1;
	ActionMode actionMode;
	ServerActionModeCallback actionModeCallback = new ServerActionModeCallback(this);
	boolean longClickHandled;
	d billingHelper;
	j inventoryListener = new InventoryQueryListener(this);
	AlertDialog dialog;
	/**
	 * Created with the activity, so onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private BroadcastReceiver polledReceiver = new ServerPolledReceiver(this);

	static void showError(String message) {
		Log.e("ViewServersActivity", message);
		Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
	}

	final void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * invalidateOptionsMenu makes onCreateOptionsMenu run again, so Upgrade drops out once
	 * checkExtraFeatures turns true.
	 */
	final void refreshUI() {
		serverAdapter.setTasks(app.getServers());
		serverAdapter.refresh();
		invalidateOptionsMenu();
	}

	/**
	 * Keeps the field and the adapter's highlight in step.
	 */
	final void clearSelection() {
		selectedPosition = -1;
		serverAdapter.setSelectedPosition(-1);
	}

	/**
	 * Every screen uses request code 0; onActivityResult ignores it, so any return reloads the
	 * list.
	 */
	final void startActivityFor(Intent intent) {
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Needs a valid selectedPosition. The "edit" extra makes AddServerActivity update the server
	 * instead of adding a copy.
	 */
	final void editSelected() {
		Intent intent = new Intent(this, AddServerActivity.class);
		intent.putExtra("id", serverAdapter.getTask(selectedPosition).getServerId());
		intent.putExtra("edit", true);
		startActivityFor(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_servers);
		app = (TaskManagerApplication) getApplication();
		appContext = app;

		serverAdapter = new TaskListAdapter(app.getServers(), this);
		ListView list = (ListView) findViewById(R.id.serverList);
		list.setAdapter(serverAdapter);
		list.setOnItemClickListener(new ServerRowClickListener(this));
		list.setOnItemLongClickListener(new ServerLongClickListener(this));
		// Starts with no row selected.
		clearSelection();

		IntentFilter filter = new IntentFilter("com.melrifen.intent.action.SERVER_POLLED");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(polledReceiver, filter);

		billingHelper = new d(this);
		billingHelper.a(new BillingSetupListener(this));

		// The rating prompt appears on every creation until "dontshowagain" is true in "mclprefs".
		SharedPreferences prefs = getSharedPreferences("mclprefs", MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			RatePrompt.showRatePrompt(this, prefs.edit());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Add").setIcon(android.R.drawable.ic_menu_add).setOnMenuItemClickListener(new OpenScreenMenuListener(this, AddServerActivity.class)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Refresh").setIcon(R.drawable.ic_menu_refresh).setOnMenuItemClickListener(new RefreshAllMenuListener(this)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Settings").setIcon(android.R.drawable.ic_menu_preferences).setOnMenuItemClickListener(new OpenScreenMenuListener(this, PremiumSettingsActivity.class)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		// Upgrade is offered only while checkExtraFeatures returns false.
		if (!TaskManagerApplication.checkExtraFeatures()) {
			menu.add("Upgrade").setOnMenuItemClickListener(new UpgradeMenuListener(this)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return whatever the result code, so even a cancelled screen refreshes
		// the list.
		app.loadServers();
		refreshUI();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, so no broadcast reaches a destroyed activity.
		unregisterReceiver(polledReceiver);
		super.onDestroy();
	}
}
