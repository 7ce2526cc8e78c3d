/*
 * Wraps a billing client connection so that in-app purchase queries, purchases and consumes can be
 * requested at any time. Each request is a Runnable passed to executeRequest. That method runs it
 * at once when connected; otherwise it queues the request and starts a connection if none is in
 * progress, and the setup listener later runs the queue once. Every queued request checks
 * connectState first and, when setup failed, reports the saved connectResponseCode to its callback
 * instead of calling the client. Purchase results arrive through onPurchasesUpdated, which feeds
 * PurchasesCache and the single pending purchase callback.
 */
package com.jalvovio.billinghelper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Code from the latest setup attempt, handed to requests that find the manager disconnected.
     */
    private int connectResponseCode;
    private int connectState;
    private static final int CONNECT_STATE_DISCONNECTED = 0;
    private static final int CONNECT_STATE_CONNECTING = 1;
    private static final int CONNECT_STATE_CONNECTED = 2;

    private BillingClient billingClient;
    /**
     * Requests waiting for the current connection attempt; they run in insertion order and the
     * list is emptied once setup finishes.
     */
    private List<Runnable> connectCallbacks;
    /**
     * Holds one pending purchase callback only; a second purchaseSku that launches a flow before
     * the first result arrives replaces it.
     */
    private PurchaseSkuCallback purchaseSkuCallback;
    private Activity mActivity;

    /**
     * Replaced by a successful queryPurchases and appended to by onPurchasesUpdated;
     * RemoveAdsHelper reads it directly.
     */
    public List<Purchase> PurchasesCache;
    /**
     * Tokens passed to consumeSku, recorded before the consume request, so each token is consumed
     * at most once per manager.
     */
    public List<String> ConsumedPurchaseTokens;

    public BillingManager(Activity activity){
        mActivity = activity;
        connectCallbacks = new ArrayList<>();
        connectState = CONNECT_STATE_DISCONNECTED;

        PurchasesCache = new ArrayList<>();
        ConsumedPurchaseTokens = new ArrayList<>();

        // The manager itself is the purchases listener, so onPurchasesUpdated receives every
        // purchase result of this client.
        billingClient = BillingClient.newBuilder(mActivity).setListener(this).build();

        // Connecting starts at construction; requests made before setup finishes are queued by
        // executeRequest.
        connect();
    }

    private void connect(){
        // Marked CONNECTING before startConnection so that executeRequest queues new requests
        // instead of starting a second connection.
        connectState = CONNECT_STATE_CONNECTING;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any code but OK leaves the manager disconnected so later requests try to connect
                // again.
                if(responseCode == BillingClient.BillingResponse.OK)
                    connectState = CONNECT_STATE_CONNECTED;
                else
                    connectState = CONNECT_STATE_DISCONNECTED;

                connectResponseCode = responseCode;

                // State is set above before the queue runs, so each queued request sees the final
                // result; for example, three queued requests and a non-OK setup code give three
                // callbacks with that code.
                if(connectCallbacks != null) {
                    for (int i = 0; i < connectCallbacks.size(); i++) {
                        connectCallbacks.get(i).run();
                    }
                    connectCallbacks.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the state changes here and nothing is queued; the next executeRequest
                // starts a new connection.
                connectState = CONNECT_STATE_DISCONNECTED;
            }
        });
    }

    public void queryPurchases(final QueryPurchasesCallback response){
        executeRequest(new Runnable() {
            @Override
            public void run() {
                if(connectState == CONNECT_STATE_DISCONNECTED) {
                    if(response!=null) response.response(connectResponseCode, null);
                    return;
                }
                // Only INAPP purchases are queried.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                if(result.getResponseCode() == BillingClient.BillingResponse.OK){
                    // The cache is replaced, not merged, and the same list object is handed to the
                    // callback.
                    PurchasesCache.clear();
                    PurchasesCache.addAll(result.getPurchasesList());

                    if(response!=null)
                        response.response(result.getResponseCode(), PurchasesCache);
                }else{
                    if(response!=null)
                        response.response(result.getResponseCode(), null);
                }
            }
        });
    }

    public void purchaseSku(final String skuId, final PurchaseSkuCallback callback){
        executeRequest(new Runnable() {
            @Override
            public void run() {
                if(connectState == CONNECT_STATE_DISCONNECTED) {
                    if(callback!=null) callback.response(connectResponseCode);
                    return;
                }
                // Details for the single SKU are fetched first because the purchase flow is
                // launched from a SkuDetails object.
                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();

                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList.size() > 0) {
                            // Kept only when the flow is launched; the flow's result comes back
                            // later through onPurchasesUpdated.
                            purchaseSkuCallback = callback;
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            billingClient.launchBillingFlow(mActivity, billingFlowParams);
                        }else{
                            if(callback!=null)
                                callback.response(responseCode);
                        }
                    }
                });
            }
        });
    }

    public void consumeSku(final String purchaseToken, final ConsumePurchaseCallback callback){
        // Checked and recorded before any connection work, so a repeated token gets ERROR at once,
        // and the token stays recorded whatever the consume result is.
        if (ConsumedPurchaseTokens.contains(purchaseToken)) {
            if(callback!=null)
                callback.response(BillingClient.BillingResponse.ERROR, "");
            return;
        }

        ConsumedPurchaseTokens.add(purchaseToken);

        executeRequest(new Runnable() {
            @Override
            public void run() {
                if(connectState == CONNECT_STATE_DISCONNECTED) {
                    if(callback!=null) callback.response(connectResponseCode, "");
                    return;
                }

                billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        if (callback != null)
                            callback.response(responseCode, purchaseToken);
                    }
                });
            }
        });
    }

    private void executeRequest(Runnable runnable){
        // When connected, the request runs synchronously on the caller's thread; while CONNECTING
        // it only waits in the queue.
        if(connectState == CONNECT_STATE_CONNECTED){
            runnable.run();
        }else{
            connectCallbacks.add(runnable);
            if(connectState == CONNECT_STATE_DISCONNECTED){
                connect();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Successful purchases are appended to the cache so ConsumeSku can find them without a new
        // query.
        if(responseCode == BillingClient.BillingResponse.OK)
            PurchasesCache.addAll(purchases);

        // The pending callback receives any result code, then is cleared so it fires only once.
        if(purchaseSkuCallback!=null){
            purchaseSkuCallback.response(responseCode);
            purchaseSkuCallback = null;
        }
    }

    public void destroy(){
        // Ends the connection only when the client is ready; after that the manager has no client
        // and must not be used for requests.
        if(billingClient!=null && billingClient.isReady()){
            billingClient.endConnection();
            billingClient = null;
        }
    }

}
