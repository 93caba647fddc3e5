/*
 * Carries out the confirmed wipe by calling clearAll on the app field of the owning click
 * listener's activity.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

    private DeleteAllClickListener owner;

    DeleteAllConfirmListener(DeleteAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.app.clearAll();
    }
}
