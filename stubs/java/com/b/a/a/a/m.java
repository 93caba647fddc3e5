package com.b.a.a.a;

/** Stand-in for the in-app billing helper's purchase. */
public class m {
	private final String sku;

	m(String sku) {
		this.sku = sku;
	}

	/** The SKU bought. */
	public String a() {
		return sku;
	}
}
