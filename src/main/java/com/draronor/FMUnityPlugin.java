package com.draronor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import reminders.ReminderManager;

/**
 * Static bridge called from Unity; the single instance holds the broadcast receivers.
 */
public class FMUnityPlugin {

	private boolean gdprEventsRegistered = false;
	
	public static FMUnityPlugin getInstance() {
		return InstanceHolder.instance;
	}

	private FMUnityPlugin() { }

	private BroadcastReceiver firstReceiver = new PluginBroadcastReceiver(this);
	private BroadcastReceiver initReceiver = new InitBroadcastReceiver(this);
	private BroadcastReceiver gdprReceiverOne = new GdprConsentReceiver(this);
	private BroadcastReceiver gdprReceiverTwo = new GdprUpdateReceiver(this);

	/**
	 * The holder class creates the instance the first time getInstance is used, and class loading
	 * makes that thread-safe.
	 */
	private static class InstanceHolder {
		private static final FMUnityPlugin instance = new FMUnityPlugin();
	}

	public static int getVersionCode() {
		return 0;
	}

	public static String getVersionName() {
		return "";
	}

	public static void iA(String msg) {
		final String fMsg = msg;
		// Dialogs and views must be created on the UI thread, so the work is posted there.
		UnityPlayer.currentActivity.runOnUiThread(new ShowMessageTask(fMsg));
	}
	public static boolean iT() {
		return device.DeviceUtils.isTablet(UnityPlayer.currentActivity);
	}
	public static float gSWIDP() {
		return device.DeviceUtils.getScreenWidthInDp(UnityPlayer.currentActivity);
	}
	public static float gSHIDP() {
		return device.DeviceUtils.getScreenHeightInDp(UnityPlayer.currentActivity);
	}
	public static float gBHIP() {
		return device.DeviceUtils.getBannerHeightInPixels(UnityPlayer.currentActivity);
	}
	public static float gCPTDP(float r) {
		return device.DeviceUtils.convertPixelsToDp(r, UnityPlayer.currentActivity);
	}
	public static float gCDPTP(float r) {
		return device.DeviceUtils.convertDpToPixels(r, UnityPlayer.currentActivity);
	}
	public static boolean iNA() {
		return device.NetworkUtils.isNetworkAvailable(UnityPlayer.currentActivity);
	}
	public static void iN() {
		notification.NotificationScheduler.getInstance().init(UnityPlayer.currentActivity, UnityPlayerActivity.class);
	}
	public static void iN(String iT, String data) {
		// The data string is split on '#' into separate notification entries; for "a#b" that gives
		// two.
		notification.NotificationScheduler.getInstance().scheduleNotifications(UnityPlayer.currentActivity, UnityPlayerActivity.class, iT, data.split("#"));
	}
	public static void sA(String ok, String title, String msg) {
		dialogs.AlertDialogs.showAlert(UnityPlayer.currentActivity, true, ok, title, msg, new AlertClickListener());
	}
	public static void sQA(String title, String msg, String yes, String no) {
		dialogs.AlertDialogs.showQuestion(UnityPlayer.currentActivity, true, title, msg, yes, new PositiveAnswerListener(), no, new NegativeAnswerListener());
	}
	public static String gCC() {
		return device.DeviceUtils.getCountryCode(UnityPlayer.currentActivity);
	}
	public static boolean iAA() {
		return rating.RateAppDialog.getInstance().isAvailable();
	}
	public static void iRA(String titleText, String resultText) {
		rating.RateAppDialog.getInstance().init(UnityPlayer.currentActivity, titleText, resultText);
	}
	public static void aSE(String category, String action, String label) {
		analytics.Analytics.getInstance().sendEvent(category, action, label);
	}
	public static void aSV(String action) {
		analytics.Analytics.getInstance().sendView(action);
	}
	public static void aSE(String category, String action, String label, long value) {
		analytics.Analytics.getInstance().sendEventWithValue(category, action, label, value);
	}
	public static double gDSS() {
		return device.DeviceUtils.getDiagonalScreenSize(UnityPlayer.currentActivity);
	}
	public static boolean sRAP() {
		return rating.RateAppDialog.getInstance().show(UnityPlayer.currentActivity);
	}
	/**
	 * Only the first call does anything; its arguments are not used.
	 */
	public static void init(String appId, String dpId, String clientId) {
		if(!initialized) {

			initialized = true;

			FMUnityPlugin.getInstance().rEH();
			RelativeLayout layout = new RelativeLayout(UnityPlayer.currentActivity);
			// A new layout is added on the UI thread, since views cannot be attached from the
			// Unity thread.
			UnityPlayer.currentActivity.runOnUiThread(new AddLayoutTask(layout));
		}
	}
	private static boolean initialized = false;
    public static boolean mGMSCp() {
		// Each GDPR entry point makes sure the receivers are registered before it reads or changes
		// consent.
		getInstance().checkAnRegisterGDPREvents();
        return gdpr.GdprConsent.shouldShowConsent(UnityPlayer.currentActivity);
    }

	public static void rRE() {
        UnityPlayer.currentActivity.runOnUiThread(new ResetTask());
    }

	public static void iR(String selectedChallange) {
		ReminderManager.getInstance().init(UnityPlayer.currentActivity, selectedChallange);
	}

	public static void iR(String selectedChallange, String message) {
		// Without the flag, the reminder does not repeat daily.
		iR(selectedChallange, message, false);
	}

	public static void iR(String selectedChallange, String message, boolean repeatDaily) {
		ReminderManager.getInstance().setReminder(selectedChallange, message);
		ReminderManager.getInstance().setRepeatDaily(repeatDaily);
	}

	public static boolean iGCg() {
		getInstance().checkAnRegisterGDPREvents();
		return gdpr.GdprConsent.isConsentGiven(UnityPlayer.currentActivity);
	}

	public static boolean iGEu() {
		getInstance().checkAnRegisterGDPREvents();
		return gdpr.GdprConsent.isEuUser(UnityPlayer.currentActivity);
	}

	public static void gGGc() {
		getInstance().checkAnRegisterGDPREvents();
		gdpr.GdprConsent.giveConsent(UnityPlayer.currentActivity);
	}

	public static void gGRc() {
		getInstance().checkAnRegisterGDPREvents();
		gdpr.GdprConsent.revokeConsent(UnityPlayer.currentActivity);
	}

	public static String gGCJ() {
		String consent = "";
		return consent;
	}

	// Registers the GDPR broadcast receivers only once
	public void checkAnRegisterGDPREvents() {
		if (!gdprEventsRegistered) {
			// The flag is set before registering, so a second call never adds the same receivers
			// twice.
			gdprEventsRegistered = true;
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity)
					.registerReceiver(gdprReceiverOne, new IntentFilter("kbnchu86g7667bcjhdbj"));
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity)
					.registerReceiver(gdprReceiverTwo, new IntentFilter("WEFDRlj4n4jlncVVRV"));
		}
	}

	public void rEH() {
		// Not guarded; calling this again registers initReceiver again, and init only avoids that
		// through its own flag.
		LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).registerReceiver(initReceiver, new IntentFilter("FMEOar"));
	}

}
