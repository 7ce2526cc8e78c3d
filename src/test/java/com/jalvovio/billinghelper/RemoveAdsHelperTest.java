/*
 * Checks the billing layer. Requests made before setup finishes must wait and then run, and the
 * remove-ads helper must report each step to Unity as unpaid until the test sets BillingClient to
 * paid.
 */
package com.jalvovio.billinghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestAccess;
import com.draronor.PluginTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RemoveAdsHelperTest extends PluginTest {

	@Test
	public void requestsBeforeSetupAreQueuedAndRun() {
		List<Integer> codes = new ArrayList<>();
		new BillingManager(activity).queryPurchases((responseCode, purchases) -> codes.add(responseCode));
		// Setup answers only on a later main-looper turn, so the query has not answered yet.
		assertTrue(codes.isEmpty());
		idle();
		assertEquals(List.of(BillingClient.BillingResponse.OK), codes);
	}

	@Test
	public void removeAdsAnswersUnpaidUntilBought() {
		RemoveAdsHelper.IsPurchased("remove_ads");
		idle();
		RemoveAdsHelper.BuySku("remove_ads");
		idle();
		RemoveAdsHelper.ConsumeSku("remove_ads");
		// The paid flag is static, so the finally block resets it and later tests start unpaid.
		BillingTestAccess.setPaid(true);
		try {
			RemoveAdsHelper.BuySku("remove_ads");
			idle();
			RemoveAdsHelper.IsPurchased("remove_ads");
			RemoveAdsHelper.ConsumeSku("remove_ads");
			idle();
			RemoveAdsHelper.IsPurchased("remove_ads");
		} finally {
			BillingTestAccess.setPaid(false);
		}
		// Unpaid, buying and consuming fail. Paid, the item is bought and owned, then consumed,
		// then no longer owned.
		assertEquals(List.of("RemoveAdsCallbacks.OnIsRemoveAdsResponse(false)", "RemoveAdsCallbacks.OnBuyRemoveAdsResponse(false)",
				"RemoveAdsCallbacks.OnConsumeRemoveAdsResponse(false)", "RemoveAdsCallbacks.OnBuyRemoveAdsResponse(true)",
				"RemoveAdsCallbacks.OnIsRemoveAdsResponse(true)", "RemoveAdsCallbacks.OnConsumeRemoveAdsResponse(true)",
				"RemoveAdsCallbacks.OnIsRemoveAdsResponse(false)"), logs("Unity"));
	}
}
