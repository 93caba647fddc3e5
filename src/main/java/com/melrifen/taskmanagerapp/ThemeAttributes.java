package com.melrifen.taskmanagerapp;

/**
 * Static holder whose array is built once, when the class is first initialized.
 */
public final class ThemeAttributes {
    /**
     * Final only stops reassignment. The public array's elements can still be overwritten by any
     * caller.
     */
    public static final int[] attrs;

    static {
        // A two-element array in this fixed order. Any code reading attrs by index depends on this
        // order staying as written.
        attrs = new int[]{android.R.attr.max, R.attr.min};
    }

}
