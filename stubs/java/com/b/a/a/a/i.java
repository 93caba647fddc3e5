package com.b.a.a.a;

/** Stand-in for the in-app billing helper's set-up listener. */
public interface i {
	void a(k result);
}
