/*
 * Keeps the add-server form's primary button, secondary button and two alternative inputs in step
 * with typed text, running after each edit of an input it is attached to. It reads and changes
 * fields of the shared AddServerActivity directly. A pageType of 0 turns it off, a positive
 * pageType gates the primary button on both required inputs, and pageTypes 3 and 4 also make the
 * alternative inputs exclude each other.
 */
package com.melrifen.taskmanagerapp;

import android.text.Editable;
import android.text.TextWatcher;

final class AddServerTextWatcher implements TextWatcher {

    private AddServerActivity activity;
    private int pageType;

    public AddServerTextWatcher(AddServerActivity activity, int pageType, Editable s) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing changes while the activity's suppressTextWatch flag is set or when pageType is
        // 0.
        if (!activity.suppressTextWatch && pageType != 0) {
            boolean firstFilled = activity.firstRequiredInput.getText().length() > 0;
            boolean secondFilled = activity.secondRequiredInput.getText().length() > 0;
            boolean thirdFilled = activity.firstAlternativeInput.getText().length() > 0;
            // Both required inputs must be non-empty, so clearing either one disables the button
            // again after any edit.
            if (firstFilled && secondFilled && pageType > 0) {
                activity.primaryButton.setEnabled(true);
            } else {
                activity.primaryButton.setEnabled(false);
            }
            if (pageType > 0) {
                activity.secondaryButton.setEnabled(false);
            }
            // The two alternative inputs exclude each other: filling one disables the other
            if (pageType == 4 || pageType == 3) {
                // The watched text s decides the outcome: on a page of type 3 typed text disables
                // the second alternative input, and on type 4 it disables the first.
                if (s.length() > 0) {
                    if (pageType == 3) {
                        activity.secondAlternativeInput.setEnabled(false);
                    } else {
                        activity.firstAlternativeInput.setEnabled(false);
                    }
                } else {
                    // Emptying the watched input re-enables both alternative inputs, whichever
                    // page type disabled one.
                    activity.secondAlternativeInput.setEnabled(true);
                    activity.firstAlternativeInput.setEnabled(true);
                }
            }
        }
    }
}
