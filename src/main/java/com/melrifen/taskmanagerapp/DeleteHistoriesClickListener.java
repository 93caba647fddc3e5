/*
 * Answers a click on a settings preference with a confirmation dialog before deleting the stored
 * graph histories of all servers. Yes passes control to DeleteHistoriesConfirmListener through
 * this object, and the negative button only closes the dialog.
 */
package com.melrifen.taskmanagerapp;

import android.app.AlertDialog;
import android.preference.Preference;

final class DeleteHistoriesClickListener implements Preference.OnPreferenceClickListener {

    PremiumSettingsActivity activity;

    DeleteHistoriesClickListener(PremiumSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete histories?")
                .setMessage("Are you sure you want to delete all graphical data of your servers?")
                .setPositiveButton("Yes", new DeleteHistoriesConfirmListener(this))
                .setNegativeButton("Nevermind", new DialogDismissListener(this))
                .create().show();

        // Returning true reports the click as handled.
        return true;
    }
}
