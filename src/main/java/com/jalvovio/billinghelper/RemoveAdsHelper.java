/*
 * Static entry points let the Unity game check, buy and consume an in-app product, and each
 * answers through UnitySendMessage to the RemoveAdsCallbacks object with "true" or "false". All
 * three share one BillingManager, created on first use with the current Unity activity. ConsumeSku
 * reads the manager's purchase cache directly, so it finds purchases only after IsPurchased or
 * BuySku has filled that cache.
 */
package com.jalvovio.billinghelper;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class RemoveAdsHelper {

    /**
     * Created lazily by getManagerSafe and never reset in this class.
     */
    private static BillingManager manager;

    public static void IsPurchased(final String iapkey){
        getManagerSafe().queryPurchases(new QueryPurchasesCallback() {
            @Override
            public void response(int responseCode, List<Purchase> purchases) {
                Log.v("Billing", "IsRemoveAds " + responseCode);
                // A null list from a failed query or a failed connection leaves the answer false.
                Boolean isRemoveAds = false;

                if(purchases!=null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        // Matching is by exact SKU equality with iapkey; the first match ends the
                        // scan.
                        if (purchases.get(i).getSku().equals(iapkey)) {
                            isRemoveAds = true;
                            break;
                        }
                    }
                }

                UnityPlayer.UnitySendMessage("RemoveAdsCallbacks", "OnIsRemoveAdsResponse", isRemoveAds.toString());
            }
        });
    }

    public static void BuySku(final String iapKey){
        getManagerSafe().purchaseSku(iapKey, new PurchaseSkuCallback() {
            @Override
            public void response(int responseCode) {
                Log.v("Billing", "BuyRemoveAds " + responseCode);
                // Any code other than OK is sent to Unity as false.
                Boolean success = responseCode == BillingClient.BillingResponse.OK;
                UnityPlayer.UnitySendMessage("RemoveAdsCallbacks", "OnBuyRemoveAdsResponse", success.toString());
            }
        });
    }

    public static void ConsumeSku(final String iapKey){
        List<Purchase> purchases = getManagerSafe().PurchasesCache;
        List<String> consumedPurchasesTokens = getManagerSafe().ConsumedPurchaseTokens;

        String purchaseToConsumeToken = null;

        // Without cached purchases there is nothing to consume, so Unity gets false at once.
        if(purchases==null || purchases.size()==0){
            UnityPlayer.UnitySendMessage("RemoveAdsCallbacks", "OnConsumeRemoveAdsResponse", "false");
            return;
        }

        // The loop keeps the last match: if cached purchases of the key hold tokens A then B and
        // neither was consumed, B is chosen.
        for (Purchase purchase : purchases) {
            String token = purchase.getPurchaseToken();
            String sku = purchase.getSku();

            if(sku.equals(iapKey) && !consumedPurchasesTokens.contains(token)){
                purchaseToConsumeToken = token;
            }
        }

        // Every matching token is already in the consumed list, so Unity gets false without a
        // request.
        if(purchaseToConsumeToken == null){
            UnityPlayer.UnitySendMessage("RemoveAdsCallbacks", "OnConsumeRemoveAdsResponse", "false");
            return;
        }

        getManagerSafe().consumeSku(purchaseToConsumeToken, new ConsumePurchaseCallback() {
            @Override
            public void response(int responseCode, String purchaseToken) {
                Log.v("Billing", "ConsumeRemoveAds " + responseCode);
                Boolean success = responseCode == BillingClient.BillingResponse.OK;
                UnityPlayer.UnitySendMessage("RemoveAdsCallbacks", "OnConsumeRemoveAdsResponse", success.toString());
            }
        });
    }

    /**
     * The first call builds the manager, whose constructor starts connecting straight away.
     */
    private static BillingManager getManagerSafe(){
        if(manager == null)
            manager = new BillingManager(UnityPlayer.currentActivity);
        return manager;
    }
}
