package com.b.a.a.a;

/** Stand-in for the in-app billing helper's result: a code, 0 for success, and a message. */
public class k {
	private final int code;
	private final String message;

	k(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** Success. */
	public boolean a() {
		return code == 0;
	}

	/** Failure. */
	public boolean b() {
		return !a();
	}

	@Override
	public String toString() {
		return message + " (response " + code + ")";
	}
}
