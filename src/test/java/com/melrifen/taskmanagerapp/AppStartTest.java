/*
 * Checks that the activity the manifest names as launcher lists the servers stored before it
 * starts, in the order they were stored, with each row showing its name. The launcher is resolved
 * through the package manager, so the check follows whichever activity the manifest declares.
 */
package com.melrifen.taskmanagerapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.taskmanagerapp.serverpoll.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherListsTheStoredServers() throws Exception {
		TaskManagerApplication app = (TaskManagerApplication) RuntimeEnvironment.getApplication();
		for (String name : new String[] {"Alpha", "Beta"}) {
			// Only the name differs between the two servers; every other field is the same.
			Server server = new Server(0, name, "127.0.0.1", "§aHello", 20, 1, "", 12, "1.5.2", 1, 1, true);
			server.setPort(25565);
			app.addServer(server);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, so onCreate has built the list adapter before the
		// asserts.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.serverList);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter inflate a fresh row, whose name view is then
			// read.
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			assertEquals(i == 0 ? "Alpha" : "Beta", name.getText().toString());
		}
	}
}
