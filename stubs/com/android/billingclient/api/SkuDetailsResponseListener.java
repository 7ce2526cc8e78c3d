// Stand-in for Google Play billing (not served by the registries): only what BillingManager and RemoveAdsHelper use.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
