package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper; no billing service is reached. Set-up succeeds, the
 * inventory owns nothing and a purchase ends in a failure result: the answer is unpaid. Only a
 * test's own call to answerPaid(true) makes purchases succeed and the inventory own what was
 * bought.
 */
public class d {
	private static boolean paid;
	private static final Set<String> bought = new HashSet<String>();

	public d(Context context) {
	}

	/** For tests only: whether the stand-in answers paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
		if (!answer) bought.clear();
	}

	/** Starts set-up. */
	public void a(i listener) {
		listener.a(new k(0, "Setup successful."));
	}

	/** Queries the inventory. */
	public void a(j listener) {
		l inventory = new l();
		inventory.owned.addAll(bought);
		listener.a(new k(0, "Inventory refresh successful."), inventory);
	}

	/** Starts the purchase flow of a SKU. */
	public void a(Activity activity, String sku, int requestCode, h listener) {
		if (!paid) {
			listener.a(new k(1, "Not paid."), null);
			return;
		}
		bought.add(sku);
		listener.a(new k(0, "Success"), new m(sku));
	}
}
