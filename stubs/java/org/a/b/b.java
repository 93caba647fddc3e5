package org.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's data set (no registry serves that library): the series of one
 * chart, in the order they were added.
 */
public class b {
	private final List<c> series = new ArrayList<c>();

	/** Adds a series. */
	public void a(c added) {
		series.add(added);
	}

	public List<c> getSeries() {
		return series;
	}
}
