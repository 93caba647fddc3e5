/*
 * Edits a server's name, host:port and two optional ports through text-watched inputs, then pings
 * the server once on a worker thread and stores the result through the application. onCreate hooks
 * each input to an AddServerTextWatcher and starts with both buttons disabled; given an "id", it
 * fills the inputs while suppressTextWatch is raised. onCheckClicked hands the host to
 * HostCheckListener, which decides whether the secondary button may save. onSaveClicked builds the
 * Server and hands it to AddServerPollListener, which calls saveServer once the ping returns.
 * onImportClicked runs ServerImportTask, which fills the name and host inputs.
 */
package com.melrifen.taskmanagerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

import com.melrifen.taskmanagerapp.serverpoll.Server;
import com.melrifen.taskmanagerapp.serverpoll.ServerPinger;

/**
 * Adds a server, or with the extra "id" fills the inputs from a stored one: a clone is added as a
 * new server, and with the extra "edit" the stored one is updated. The primary button checks the
 * host, the secondary pings the server once and saves it.
 */
public class AddServerActivity extends SherlockActivity {

	TaskManagerApplication app;
	EditText firstRequiredInput;
	EditText secondRequiredInput;
	EditText firstAlternativeInput;
	EditText secondAlternativeInput;
	EditText importInput;
	Button primaryButton;
	Button secondaryButton;
	/**
	 * True only while onCreate writes a stored server into the inputs, so it marks text that was
	 * not typed.
	 */
	boolean suppressTextWatch;
	/**
	 * Set only with the "edit" extra; it makes onSaveClicked write into this object and saveServer
	 * update instead of add.
	 */
	private Server editedServer;

	/**
	 * The page type (1 to 4) and the input's starting text go to the watcher, one watcher per
	 * input.
	 */
	private EditText watchedInput(int id, int pageType) {
		EditText input = (EditText) findViewById(id);
		input.addTextChangedListener(new AddServerTextWatcher(this, pageType, input.getText()));
		return input;
	}

	/**
	 * An empty input counts as 0, the value onCreate treats as "no port" because it fills only
	 * ports above 0.
	 */
	private static int numberIn(EditText input) {
		return input.getText().length() > 0 ? Integer.parseInt(input.getText().toString()) : 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_server);
		app = (TaskManagerApplication) getApplication();

		firstRequiredInput = watchedInput(R.id.serverName, 1);
		secondRequiredInput = watchedInput(R.id.serverHost, 2);
		firstAlternativeInput = watchedInput(R.id.queryPort, 3);
		secondAlternativeInput = watchedInput(R.id.minequeryPort, 4);
		importInput = (EditText) findViewById(R.id.importId);
		primaryButton = (Button) findViewById(R.id.primaryButton);
		secondaryButton = (Button) findViewById(R.id.secondaryButton);
		primaryButton.setEnabled(false);
		secondaryButton.setEnabled(false);

		if (getIntent().hasExtra("id")) {
			// The id travels as a long and is narrowed to int for getServer; the default 0 is
			// never used because hasExtra was checked.
			Server server = app.getServer((int) getIntent().getLongExtra("id", 0));
			if (getIntent().getBooleanExtra("edit", false)) {
				editedServer = server;
			}
			suppressTextWatch = true;
			firstRequiredInput.setText(server.getName());
			// Joined as "host:port", the same form onSaveClicked and onCheckClicked split on ':'.
			secondRequiredInput.setText(server.getHost() + ":" + server.getPort());
			if (server.getQueryPort() > 0) {
				firstAlternativeInput.setText(String.valueOf(server.getQueryPort()));
			}
			if (server.getMinequeryPort() > 0) {
				secondAlternativeInput.setText(String.valueOf(server.getMinequeryPort()));
			}
			suppressTextWatch = false;
			// A stored server's inputs are already complete, so the check can run at once; saving
			// still waits for HostCheckListener.
			primaryButton.setEnabled(true);
		}
	}

	public void onCheckClicked(View view) {
		ServerPinger pinger = new ServerPinger(this);
		// Only the part before ':' is looked up, e.g. "a.b:25570" checks "a.b".
		pinger.queryInBackground(secondRequiredInput.getText().toString().split(":")[0], new HostCheckListener(this, pinger));
	}

	/**
	 * Pings the server once; AddServerPollListener saves it.
	 */
	public void onSaveClicked(View view) {
		// When editing, the stored object itself is filled in, so saveServer's update acts on that
		// server.
		Server server = (editedServer != null) ? editedServer : new Server();
		String[] hostAndPort = secondRequiredInput.getText().toString().split(":");
		server.setName(firstRequiredInput.getText().toString());
		server.setHost(hostAndPort[0]);
		// With no port part the port is 25565; "a.b:25570" gives 25570, "a.b" gives 25565.
		server.setPort(hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : 25565);
		server.setQueryPort(numberIn(firstAlternativeInput));
		server.setMinequeryPort(numberIn(secondAlternativeInput));
		// Disabled while the ping runs, so one click starts only one save.
		secondaryButton.setEnabled(false);

		ServerPinger pinger = new ServerPinger(this);
		pinger.setServer(server);
		pinger.setListener(new AddServerPollListener(this, pinger));
		new Thread(pinger).start();
	}

	public void onImportClicked(View view) {
		// An empty id field sends 0.
		new ServerImportTask(this).execute(numberIn(importInput));
	}

	/**
	 * Chooses update or add by editedServer, not by the server passed in. ViewServersActivity
	 * reloads its list on any result.
	 */
	final void saveServer(Server server) {
		if (editedServer != null) {
			app.updateServer(server);
		} else {
			app.addServer(server);
		}
		setResult(RESULT_OK);
		finish();
	}
}
