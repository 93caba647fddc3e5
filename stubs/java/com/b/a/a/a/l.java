package com.b.a.a.a;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the in-app billing helper's inventory: the SKUs that are owned. */
public class l {
	final Set<String> owned = new HashSet<String>();

	/** Whether the SKU is owned. */
	public boolean a(String sku) {
		return owned.contains(sku);
	}
}
