/*
 * Exposes static entry points that the Unity game calls, and each forwards to a device,
 * notification, dialog, rating, analytics, reminder or GDPR helper with
 * UnityPlayer.currentActivity as the context. Results go back to Unity either as return values or
 * as UnitySendMessage calls to the FMPluginCallbacks object. Those calls come from dialog
 * listeners and from local broadcast receivers that pass on a broadcast's message extra. One
 * lazily created instance owns the receivers and the flag that records whether the GDPR pair is
 * registered. init registers the init receiver, then on the UI thread adds a full-screen layout
 * and fires the broadcast that makes Unity receive OnInit.
 */
package com.draronor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import reminders.ReminderManager;

public class FMUnityPlugin {

	/**
	 * Set by checkAnRegisterGDPREvents and cleared by ResetTask, so the GDPR receivers are
	 * registered at most once between resets.
	 */
	private boolean gdprEventsRegistered = false;
	
	/**
	 * The instance is built by the class loader the first time InstanceHolder is touched, so it is
	 * created once and needs no locking.
	 */
	public static FMUnityPlugin getInstance() {
		return InstanceHolder.instance;
	}

	private FMUnityPlugin() { }

	/**
	 * Each receiver forwards to Unity under its own method name; none of them keeps the plug-in
	 * passed to its constructor.
	 */
	private BroadcastReceiver pluginReceiver = new PluginBroadcastReceiver(this);
	private BroadcastReceiver initReceiver = new InitBroadcastReceiver(this);
	private BroadcastReceiver gdprConsentReceiver = new GdprConsentReceiver(this);
	private BroadcastReceiver gdprUpdateReceiver = new GdprUpdateReceiver(this);

	private static class InstanceHolder {
		private static final FMUnityPlugin instance = new FMUnityPlugin();
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	/**
	 * Looks up the running app's own package with no extra flags; the checked lookup failure is
	 * rethrown unchecked so the version getters need no throws clause.
	 */
	private static PackageInfo getPackageInfo() {
		try {
			return UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void iA(String msg) {
		// Toasts must be shown on the UI thread, so the message is wrapped in a task and posted
		// there; this call returns before the toast appears.
		UnityPlayer.currentActivity.runOnUiThread(new ShowMessageTask(msg));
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
	public static float gCPTDP(float pixels) {
		return device.DeviceUtils.convertPixelsToDp(pixels, UnityPlayer.currentActivity);
	}
	public static float gCDPTP(float dp) {
		return device.DeviceUtils.convertDpToPixels(dp, UnityPlayer.currentActivity);
	}
	public static boolean iNA() {
		return device.NetworkUtils.isNetworkAvailable(UnityPlayer.currentActivity);
	}
	public static void iN() {
		notification.NotificationScheduler.getInstance().init(UnityPlayer.currentActivity, UnityPlayerActivity.class);
	}
	public static void iN(String interval, String data) {
		// The data string is split on '#' before scheduling: "a#b#c" reaches the scheduler as
		// three strings, and the trailing empty piece of "a#b#" is dropped by split.
		notification.NotificationScheduler.getInstance().scheduleNotifications(UnityPlayer.currentActivity, UnityPlayerActivity.class, interval, data.split("#"));
	}
	/**
	 * The alert's button press is reported to Unity by AlertClickListener, and the question's two
	 * buttons by the positive and negative listeners below.
	 */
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
	public static void init(String appId, String dpId, String clientId) {
		// The static flag makes later calls do nothing; it is set before the registration and the
		// posted task.
		if(!initialized) {

			initialized = true;

			// The init receiver is registered before the layout task is posted, so it is already
			// listening when that task sends the FMEOar broadcast.
			FMUnityPlugin.getInstance().rEH();
			RelativeLayout layout = new RelativeLayout(UnityPlayer.currentActivity);
			UnityPlayer.currentActivity.runOnUiThread(new AddLayoutTask(layout));
		}
	}
	private static boolean initialized = false;
    public static boolean mGMSCp() {
		// Each GDPR entry point registers the consent and update receivers first, so consent and
		// update broadcasts that arrive afterwards are passed on to Unity.
		getInstance().checkAnRegisterGDPREvents();
        return gdpr.GdprConsent.shouldShowConsent(UnityPlayer.currentActivity);
    }

	public static void rRE() {
        // Unregistering runs on the UI thread through ResetTask; after it, the next GDPR entry
        // point registers both receivers again.
        UnityPlayer.currentActivity.runOnUiThread(new ResetTask());
    }

	public static void iR(String selectedChallange) {
		ReminderManager.getInstance().init(UnityPlayer.currentActivity, selectedChallange);
	}

	public static void iR(String selectedChallange, String message) {
		// Delegates with the daily-repeat flag off.
		iR(selectedChallange, message, false);
	}

	/**
	 * Stores the reminder text for the challenge first, then the daily-repeat flag.
	 */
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
		return "";
	}

	// Registers the GDPR broadcast receivers only once
	public void checkAnRegisterGDPREvents() {
		// Both receivers go onto the activity's LocalBroadcastManager, which delivers their
		// intents on the main thread; the flag keeps repeated GDPR calls from adding them twice.
		if (!gdprEventsRegistered) {
			gdprEventsRegistered = true;
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity)
					.registerReceiver(gdprConsentReceiver, new IntentFilter("kbnchu86g7667bcjhdbj"));
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity)
					.registerReceiver(gdprUpdateReceiver, new IntentFilter("WEFDRlj4n4jlncVVRV"));
		}
	}

	public void rEH() {
		// There is no registered flag for this receiver; the static guard in init is what keeps it
		// from being registered twice.
		LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).registerReceiver(initReceiver, new IntentFilter("FMEOar"));
	}
	private static class ShowMessageTask implements Runnable {
		private final String msg;

		ShowMessageTask(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds the empty layout over the game, then tells the init receiver that the plug-in is ready.
	 */
	private static class AddLayoutTask implements Runnable {
		private final RelativeLayout layout;

		AddLayoutTask(RelativeLayout layout) {
			this.layout = layout;
		}

		@Override
		public void run() {
			// MATCH_PARENT in both directions makes the layout cover the whole content area of the
			// activity, on top of the game view.
			UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The message extra "true" is what InitBroadcastReceiver passes to Unity as the OnInit
			// argument.
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).sendBroadcast(new Intent("FMEOar").putExtra("message", String.valueOf(true)));
		}
	}

	/**
	 * Unregisters the GDPR receivers, so the next GDPR call registers them again.
	 */
	private static class ResetTask implements Runnable {
		@Override
		public void run() {
			// The receivers belong to the single instance, so the objects removed here are the
			// same ones checkAnRegisterGDPREvents registered.
			FMUnityPlugin plugin = getInstance();
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).unregisterReceiver(plugin.gdprConsentReceiver);
			LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).unregisterReceiver(plugin.gdprUpdateReceiver);
			// Cleared last so that checkAnRegisterGDPREvents registers both receivers again on its
			// next call.
			plugin.gdprEventsRegistered = false;
		}
	}

	private static class AlertClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			UnityPlayer.UnitySendMessage("FMPluginCallbacks", "OnAlertClick", "");
		}
	}

	private static class PositiveAnswerListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive answers reach Unity as OnQuestionAnswer with "true"; NegativeAnswerListener
			// sends "false".
			UnityPlayer.UnitySendMessage("FMPluginCallbacks", "OnQuestionAnswer", String.valueOf(true));
		}
	}

	private static class NegativeAnswerListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			UnityPlayer.UnitySendMessage("FMPluginCallbacks", "OnQuestionAnswer", String.valueOf(false));
		}
	}

	/**
	 * Hands a broadcast's message extra to Unity under one method name.
	 */
	private static class PluginBroadcastReceiver extends BroadcastReceiver {
		private final String method;

		/**
		 * The plug-in argument is ignored; this receiver forwards under OnMessage.
		 */
		PluginBroadcastReceiver(FMUnityPlugin plugin) {
			this("OnMessage");
		}

		PluginBroadcastReceiver(String method) {
			this.method = method;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra yields null when the broadcast carries no message extra, and that
			// null is passed to Unity as it is.
			UnityPlayer.UnitySendMessage("FMPluginCallbacks", method, intent.getStringExtra("message"));
		}
	}

	private static class InitBroadcastReceiver extends PluginBroadcastReceiver {
		InitBroadcastReceiver(FMUnityPlugin plugin) {
			// Receives the FMEOar broadcast from AddLayoutTask once rEH has registered it.
			super("OnInit");
		}
	}

	private static class GdprConsentReceiver extends PluginBroadcastReceiver {
		GdprConsentReceiver(FMUnityPlugin plugin) {
			super("OnGdprConsent");
		}
	}

	private static class GdprUpdateReceiver extends PluginBroadcastReceiver {
		GdprUpdateReceiver(FMUnityPlugin plugin) {
			super("OnGdprUpdate");
		}
	}

}
