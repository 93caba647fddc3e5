/*
 * Click handler that only closes its dialog and saves nothing; the rate prompt uses it for the
 * remind-me-later button.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {

    private final Dialog dialog;

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
