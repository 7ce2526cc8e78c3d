package com.draronor;

import android.app.AlertDialog;

import com.jalvovio.billinghelper.RemoveAdsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, as a game script would call the plug-in: run with mvn test -Dtest=UnityHostExample.
 * Every Android log line goes to standard output, so what Unity receives shows as FMPluginCallbacks.* lines.
 */
public class UnityHostExample extends PluginTest {

	@Test
	public void playUnity() {
		ShadowLog.stream = System.out;
		FMUnityPlugin.init("app-id", "dp-id", "client-id");
		idle();
		System.out.println("gSWIDP() = " + FMUnityPlugin.gSWIDP());
		System.out.println("gCC() = " + FMUnityPlugin.gCC());
		FMUnityPlugin.sA("OK", "Welcome", "The plug-in is ready");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		RemoveAdsHelper.IsPurchased("remove_ads");
		idle();
		System.out.println("getVersionName() = " + FMUnityPlugin.getVersionName());
	}
}
