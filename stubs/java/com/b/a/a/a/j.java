package com.b.a.a.a;

/** Stand-in for the in-app billing helper's inventory listener. */
public interface j {
	void a(k result, l inventory);
}
