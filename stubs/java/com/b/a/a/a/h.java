package com.b.a.a.a;

/** Stand-in for the in-app billing helper's purchase listener. */
public interface h {
	void a(k result, m purchase);
}
