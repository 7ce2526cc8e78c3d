/*
 * Checks the device facts the plug-in exposes, using Robolectric screen qualifiers and shadowed
 * telephony and connectivity services. The expected numbers are worked from density: xhdpi is 2 px
 * per dp and mdpi is 1.
 */
package com.draronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class DeviceFactsTest extends PluginTest {

	@Test
	@Config(qualifiers = "w360dp-h640dp-normal-port-xhdpi")
	public void phoneFacts() {
		assertFalse(FMUnityPlugin.iT());
		assertEquals(360, FMUnityPlugin.gSWIDP(), 0.01);
		assertEquals(640, FMUnityPlugin.gSHIDP(), 0.01);
		// 640 dp high is within 720, so the banner is 50 dp, or 100 px at density 2.
		assertEquals(100, FMUnityPlugin.gBHIP(), 0.01);
		assertEquals(50, FMUnityPlugin.gCPTDP(100), 0.01);
		assertEquals(100, FMUnityPlugin.gCDPTP(50), 0.01);
		// At xhdpi the 720 by 1280 px screen divided by its dpi gives inches, the same as
		// hypot(360, 640) / 160.
		assertEquals(Math.hypot(360, 640) / 160, FMUnityPlugin.gDSS(), 0.01);
		RuntimeEnvironment.setQualifiers("+land");
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// In landscape the height is 360 dp, under 400, so the banner drops to 32 dp, which is 64
		// px.
		assertEquals(360, FMUnityPlugin.gSHIDP(), 0.01);
		assertEquals(64, FMUnityPlugin.gBHIP(), 0.01);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void tabletFacts() {
		assertTrue(FMUnityPlugin.iT());
		// 800 dp high is over 720, so 90 dp, which stays 90 px at density 1.
		assertEquals(90, FMUnityPlugin.gBHIP(), 0.01);
	}

	@Test
	public void countryComesFromSimThenNetworkThenLocale() {
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// No SIM or network country is set yet, so the default locale supplies US.
		assertEquals("US", FMUnityPlugin.gCC());
		shadowOf(telephony).setNetworkCountryIso("ca");
		assertEquals("CA", FMUnityPlugin.gCC());
		// The SIM country outranks the network country that is already set.
		shadowOf(telephony).setSimCountryIso("fr");
		assertEquals("FR", FMUnityPlugin.gCC());
	}

	@Test
	public void networkAvailableOnlyWithAnActiveNetwork() {
		assertTrue(FMUnityPlugin.iNA());
		// Without an active network the answer turns false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(FMUnityPlugin.iNA());
	}
}
