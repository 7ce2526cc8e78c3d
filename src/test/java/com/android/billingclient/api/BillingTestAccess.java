package com.android.billingclient.api;

/** Test code only: lets a test buy through the billing stand-in. */
public class BillingTestAccess {
	public static void setPaid(boolean paid) {
		BillingClient.paid = paid;
	}
}
