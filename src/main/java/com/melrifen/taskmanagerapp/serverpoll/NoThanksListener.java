/*
 * Click handler for the rate prompt's decline button: it sets the dontshowagain flag to true and
 * then closes the dialog.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    NoThanksListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // With a null editor nothing is stored, but the dialog still closes.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
