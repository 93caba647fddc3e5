package android.support.v4.a;

import android.content.Context;

import org.a.a_2;
import org.a.b.b;
import org.a.c.d;

/**
 * Stand-in for the chart library's view factory (no registry serves that library). Every series
 * is drawn as a line, whatever chart types are asked for.
 */
public final class a {
	public static a_2 getCombinedXYChartView(Context context, b data, d renderer, String[] types) {
		return new a_2(context, data, renderer);
	}
}
