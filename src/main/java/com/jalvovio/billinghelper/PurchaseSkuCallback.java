/*
 * Receives the result code of a purchase request once it finishes.
 */
package com.jalvovio.billinghelper;

public interface PurchaseSkuCallback {
    public void response(int responseCode);
}
