/*
 * Answers a click on a settings preference with a confirmation dialog before wiping all data. Yes
 * goes to DeleteAllConfirmListener, which reaches the activity through this object, and the
 * negative button only closes the dialog.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.preference.Preference;

final class DeleteAllClickListener implements Preference.OnPreferenceClickListener {

    PremiumSettingsActivity activity;

    DeleteAllClickListener(PremiumSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete everything??")
                .setMessage("Are you sure you want to delete all data?")
                .setPositiveButton("Yes", new DeleteAllConfirmListener(this))
                .setNegativeButton("Nevermind", new DeleteAllDismissListener(this))
                .create().show();

        // Returning true reports the click as handled.
        return true;
    }
}
