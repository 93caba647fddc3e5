/*
 * Drives ViewServersActivity through its Upgrade menu item, the rating prompt shown on start, and
 * the Add screen's import by id, checking toasts, dialogs, started intents and the extra-features
 * flag. The upgrade tests choose the purchase answer with answerPaid before the activity is built.
 * The import test sends its HTTP request to a local ServerInfoService by way of the proxy system
 * properties.
 */
package com.melrifen.taskmanagerapp;

import static com.melrifen.taskmanagerapp.TestSupport.clickMenu;
import static com.melrifen.taskmanagerapp.TestSupport.idleUntil;
import static com.melrifen.taskmanagerapp.TestSupport.optionsMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.b.a.a.a.d;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerInfoService;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRateImportTest {

	/**
	 * Runs after every test so the true passed in the paid test can't carry into the unpaid test,
	 * which relies on false without setting it.
	 */
	@After
	public void answerUnpaid() {
		d.answerPaid(false);
	}

	/**
	 * Each call builds and sets up a new activity, so a second call in one test sees whatever the
	 * first left behind, such as the purchase or the prompt choice.
	 */
	private static ViewServersActivity start() {
		return Robolectric.buildActivity(ViewServersActivity.class).setup().get();
	}

	/** The button with the text, anywhere under the view. */
	private static Button button(View view, String text) {
		// Depth-first search. The view itself is tested first, then each child in order. A view
		// that is not a ViewGroup fails the loop condition at once, so a search with no match
		// returns null.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void unpaidUpgradeFailsAndStaysOffered() {
		ViewServersActivity main = start();
		clickMenu(main, "Upgrade");
		// With the unpaid answer the purchase error arrives as a toast, the flag stays off and the
		// menu still offers Upgrade.
		assertEquals("Error purchasing: Not paid. (response 1)", ShadowToast.getTextOfLatestToast());
		assertFalse(TaskManagerApplication.checkExtraFeatures());
		assertNotNull(optionsMenu(main).findMenuItem("Upgrade"));
	}

	@Test
	public void paidUpgradeThanksAndIsNoLongerOffered() {
		d.answerPaid(true);
		ViewServersActivity main = start();
		clickMenu(main, "Upgrade");
		// A paid answer shows a dialog instead of a toast and removes Upgrade from the menu
		// straight away.
		assertEquals("Hurrah!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(TaskManagerApplication.checkExtraFeatures());
		assertNull(optionsMenu(main).findMenuItem("Upgrade"));
		// The next start reads the purchase from the inventory.
		assertNull(optionsMenu(start()).findMenuItem("Upgrade"));
	}

	@Test
	public void ratePromptRatesRemindsOrStopsShowing() {
		ViewServersActivity main = start();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The rate button should start a view intent for the store page and dismiss the prompt.
		button(prompt.getWindow().getDecorView(), "Rate McLister").performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.melrifen.taskmanagerapp", store.getDataString());
		assertFalse(prompt.isShowing());

		// Each new start takes the latest dialog as the prompt and taps a different one of its
		// three buttons.
		start();
		prompt = ShadowDialog.getLatestDialog();
		button(prompt.getWindow().getDecorView(), "Remind me later").performClick();
		assertFalse(prompt.isShowing());

		start();
		prompt = ShadowDialog.getLatestDialog();
		button(prompt.getWindow().getDecorView(), "No, thanks").performClick();
		assertFalse(prompt.isShowing());
		// After "No, thanks" a further start opens no new dialog, so the latest dialog is still
		// the one just dismissed.
		start();
		assertEquals(prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void importFillsTheInputsForAKnownIdAndReportsAnUnknownOne() throws Exception {
		try (ServerInfoService service = new ServerInfoService(0)) {
			// Pointing the HTTP proxy at the local service sends the import's request there. The
			// finally block clears both properties so later tests connect directly.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(service.port));
			ViewServersActivity main = start();
			clickMenu(main, "Add");
			// The Add screen is built from the intent the list started for a result, as the system
			// would deliver it.
			AddServerActivity screen = Robolectric.buildActivity(AddServerActivity.class,
					shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
			Button importButton = button(screen.getWindow().getDecorView(), "Import");

			// Id 42 is one the service answers with a server and 5 is one it doesn't.
			screen.importInput.setText("42");
			importButton.performClick();
			// The import completes asynchronously, so the test waits until the name input is
			// filled before it reads the inputs.
			idleUntil(() -> screen.firstRequiredInput.length() > 0);
			assertEquals("Stub & Friends", screen.firstRequiredInput.getText().toString());
			assertEquals("127.0.0.1:25565", screen.secondRequiredInput.getText().toString());
			// A successful import fills both required inputs, which turns on the primary button.
			assertTrue(screen.primaryButton.isEnabled());

			screen.importInput.setText("5");
			importButton.performClick();
			idleUntil(() -> ShadowToast.showedToast("No server found for that id"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
