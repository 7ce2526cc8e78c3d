// Stand-in for Google Play billing (not served by the registries): only what BillingManager and RemoveAdsHelper use.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
