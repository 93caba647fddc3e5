package org.a;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.a.b.b;
import org.a.c.d;

/**
 * Stand-in for the chart library's chart view (no registry serves that library): draws its data
 * set through its renderer.
 */
public class a_2 extends View {
	private final b data;
	private final d renderer;

	public a_2(Context context, b data, d renderer) {
		super(context);
		this.data = data;
		this.renderer = renderer;
	}

	/** Redraws the chart. */
	public void e() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		renderer.draw(canvas, data, getWidth(), getHeight());
	}
}
