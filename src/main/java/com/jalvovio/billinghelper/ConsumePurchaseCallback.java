/*
 * Receives a consume request's result code and the token it concerned.
 */
package com.jalvovio.billinghelper;

public interface ConsumePurchaseCallback {
    public void response(int responseCode, String purchaseToken);
}
