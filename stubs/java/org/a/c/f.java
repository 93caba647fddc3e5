package org.a.c;

/**
 * Stand-in for the chart library's series style (no registry serves that library): the colour and
 * width of one series' line.
 */
public class f {
	int color;
	float width = 1;

	/** Sets the line width. */
	public void a(float width) {
		this.width = width;
	}

	/** Sets the line colour. */
	public void a(int color) {
		this.color = color;
	}
}
