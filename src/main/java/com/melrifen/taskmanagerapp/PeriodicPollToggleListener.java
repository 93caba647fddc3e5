/*
 * Starts or stops the PeriodicPoll service when a boolean preference is toggled. It uses an
 * explicit Intent naming the class, so no action has to be resolved.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;
import android.preference.Preference;

import com.melrifen.taskmanagerapp.services.PeriodicPoll;

final class PeriodicPollToggleListener implements Preference.OnPreferenceChangeListener {

    private PremiumSettingsActivity activity;

    PeriodicPollToggleListener(PremiumSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value must be a Boolean; anything else fails the cast, and null fails on
        // unboxing.
        final boolean shouldRun = (Boolean) newValue;
        if (shouldRun) {
            activity.startService(new Intent(activity, PeriodicPoll.class));
        } else {
            activity.stopService(new Intent(activity, PeriodicPoll.class));
        }
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }
}
