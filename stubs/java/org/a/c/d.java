package org.a.c;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.a.b.b;
import org.a.b.c;

/**
 * Stand-in for the chart library's renderer (no registry serves that library; a renderer is not
 * rebuilt). It keeps the series styles, the axis ranges, the title and the background, and draws
 * each series as a line in its style inside those ranges. Zoom, pan, grid, legend, label sizes and
 * label counts are accepted and not drawn.
 */
public class d {
	private final List<f> styles = new ArrayList<f>();
	private boolean applyBackground;
	private int backgroundColor;
	private double minX, maxX, minY, maxY;
	private String title = "";
	private float titleSize = 12;

	/** Adds the style of the next series. */
	public void a(f style) {
		styles.add(style);
	}

	/** Whether the background colour is painted. */
	public void a(boolean apply) {
		applyBackground = apply;
	}

	/** Background colour. */
	public void b(int color) {
		backgroundColor = color;
	}

	/** Margins colour. */
	public void n(int color) {
	}

	/** Zoom on x and y. */
	public void a(boolean x, boolean y) {
	}

	/** Pan on x and y. */
	public void b(boolean x, boolean y) {
	}

	/** Grid. */
	public void b(boolean show) {
	}

	/** Legend. */
	public void c(boolean show) {
	}

	public void a(double value) {
		minX = value;
	}

	public void b(double value) {
		maxX = value;
	}

	public void c(double value) {
		minY = value;
	}

	public void d(double value) {
		maxY = value;
	}

	/** Axis title size. */
	public void c(float size) {
	}

	/** Label size. */
	public void b(float size) {
	}

	/** Label count. */
	public void l(int count) {
	}

	/** Chart title. */
	public void a(String title) {
		this.title = title;
	}

	/** Chart title size. */
	public void a(float size) {
		titleSize = size;
	}

	/** Draws the chart into a width by height area. */
	public void draw(Canvas canvas, b data, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (applyBackground) canvas.drawColor(backgroundColor);
		paint.setTextSize(titleSize);
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(title, 0, titleSize, paint);
		if (maxX <= minX || maxY <= minY) return;
		float top = titleSize * 1.5f;
		float xScale = (float) (width / (maxX - minX));
		float yScale = (float) ((height - top) / (maxY - minY));
		for (int s = 0; s < data.getSeries().size() && s < styles.size(); s++) {
			c series = data.getSeries().get(s);
			paint.setColor(styles.get(s).color);
			paint.setStrokeWidth(styles.get(s).width);
			for (int i = 1; i < series.d(); i++) {
				canvas.drawLine((float) (series.getX(i - 1) - minX) * xScale, height - (float) (series.getY(i - 1) - minY) * yScale,
						(float) (series.getX(i) - minX) * xScale, height - (float) (series.getY(i) - minY) * yScale, paint);
			}
		}
	}
}
