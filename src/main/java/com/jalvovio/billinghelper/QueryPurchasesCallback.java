/*
 * Receives a purchase query's result code and the purchases, or null on failure.
 */
package com.jalvovio.billinghelper;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface QueryPurchasesCallback {
    public void response(int responseCode, List<Purchase> purchases);
}
