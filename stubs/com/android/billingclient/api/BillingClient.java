// Stand-in for Google Play billing (not served by the registries): only what BillingManager and RemoveAdsHelper use.
// It answers on the main thread like the real service, and unpaid unless test code sets paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    /** Set only by test code: the billing flow then buys the item. */
    static boolean paid;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike the Play Billing Library, which uses it to bind to the
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * No purchase screen opens here: an unpaid flow reports USER_CANCELED, and a paid flow reports
     * OK with a random token.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            return BillingResponse.OK;
        }
        final Purchase purchase = new Purchase(params.getSkuDetails().getSku(), UUID.randomUUID().toString());
        owned.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener responseListener) {
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        final int code = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(code, purchaseToken));
    }
}
