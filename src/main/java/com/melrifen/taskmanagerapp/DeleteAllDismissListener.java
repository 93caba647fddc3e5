/*
 * Closes the delete-all confirmation dialog without deleting anything; the owner given to the
 * constructor is not stored.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DeleteAllDismissListener implements DialogInterface.OnClickListener {

    DeleteAllDismissListener(DeleteAllClickListener owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
