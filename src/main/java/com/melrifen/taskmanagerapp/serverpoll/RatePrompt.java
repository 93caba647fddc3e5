/*
 * Builds and shows the rate dialog in code, and also works as a float interpolator for
 * nineoldandroids animations.
 */
package com.melrifen.taskmanagerapp.serverpoll;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.TypeEvaluator;

public class RatePrompt implements TypeEvaluator {
    /**
     * Linear interpolation between two Numbers; arguments that are not Numbers throw
     * ClassCastException. Example: fraction 0.25 from 10 to 30 gives 10 + 0.25 × 20 = 15.
     */
    @Override
    public Object evaluate(float fraction, Object a, Object b) {
        return ((Number)a).floatValue() + fraction * (((Number)b).floatValue() - ((Number)a).floatValue());
    }

    /**
     * All three buttons' listeners share one dialog, which holds a vertical layout: the message,
     * then the rate button, remind-later (only dismisses) and decline (dismisses and stores the
     * opt-out through editor).
     */
    public static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        final Dialog d = new Dialog(context);
        d.setTitle("Rate McLister");
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        TextView t = new TextView(context);
        t.setText("If you enjoy using McLister, please take a moment to rate it. Thanks for your support!");
        t.setWidth(240);
        t.setPadding(4, 0, 4, 10);
        l.addView(t);
        Button b = new Button(context);
        b.setText("Rate McLister");
        b.setOnClickListener(new RateButtonListener(context, d));
        l.addView(b);
        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setOnClickListener(new DismissListener(d));
        l.addView(b2);
        Button b3 = new Button(context);
        b3.setText("No, thanks");
        b3.setOnClickListener(new NoThanksListener(editor, d));
        l.addView(b3);
        d.setContentView(l);
        d.show();
    }
}
