// Stand-in for Google Play billing (not served by the registries): only what BillingManager and RemoveAdsHelper use.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
    void onBillingServiceDisconnected();
}
