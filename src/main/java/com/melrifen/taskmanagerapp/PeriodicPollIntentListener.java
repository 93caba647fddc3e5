/*
 * Starts or stops the periodic poll service when a boolean preference is toggled. It addresses the
 * service through an implicit Intent built only from an action string, so the system must resolve
 * that action to a service.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;
import android.preference.Preference;

final class PeriodicPollIntentListener implements Preference.OnPreferenceChangeListener {

    private PremiumSettingsActivity activity;

    PeriodicPollIntentListener(PremiumSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value must be a Boolean, as from a checkbox or switch preference; anything else
        // fails the cast, and null fails on unboxing.
        final boolean shouldRun = (Boolean) newValue;
        if (shouldRun) {
            activity.startService(new Intent("com.melrifen.taskmanagerapp.services.PeriodicPoll"));
        } else {
            activity.stopService(new Intent("com.melrifen.taskmanagerapp.services.PeriodicPoll"));
        }
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }
}
