/*
 * Carries out the confirmed deletion by calling resetHistory on the app field of the owning click
 * listener's activity.
 */
package com.melrifen.taskmanagerapp;

import android.content.DialogInterface;

final class DeleteHistoriesConfirmListener implements DialogInterface.OnClickListener {

    private DeleteHistoriesClickListener owner;

    DeleteHistoriesConfirmListener(DeleteHistoriesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.app.resetHistory();
    }
}
