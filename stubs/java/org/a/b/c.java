package org.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's XY series (no registry serves that library): a titled list of
 * points that it holds and counts for real.
 */
public class c {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public c(String title) {
		this.title = title;
	}

	/** Adds the point (x, y). */
	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	/** Number of points. */
	public int d() {
		return points.size();
	}

	/** Largest x, 0 while the series is empty. */
	public double g() {
		return largest(0);
	}

	/** Largest y, 0 while the series is empty. */
	public double h() {
		return largest(1);
	}

	private double largest(int axis) {
		double max = points.isEmpty() ? 0 : points.get(0)[axis];
		for (double[] point : points)
			max = Math.max(max, point[axis]);
		return max;
	}

	public String getTitle() {
		return title;
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
