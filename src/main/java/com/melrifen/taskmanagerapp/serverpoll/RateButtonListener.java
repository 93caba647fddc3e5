/*
 * Opens the store page for the installed package through the market: scheme, then dismisses the
 * rating dialog it was given.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateButtonListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;

    RateButtonListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        // Dismissed after the store opens, so the dialog is gone when the user comes back.
        dialog.dismiss();
    }
}
