/*
 * Drives the plug-in's static entry points as the game would, then checks the results: views in
 * the activity, toasts, dialogs, stored preferences, and the callback lines logged under the Unity
 * tag.
 */
package com.draronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gdpr.GdprConsent;

public class FMUnityPluginTest extends PluginTest {

	@Test
	public void initAddsOneLayoutAndTellsUnity() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int children = content.getChildCount();
		FMUnityPlugin.init("app", "dp", "client");
		// idle runs the work queued on the main looper, so its effects are in place before the
		// next step.
		idle();
		FMUnityPlugin.init("app", "dp", "client");
		idle();
		// After two calls only one layout is added and only one OnInit line is logged.
		assertEquals(children + 1, content.getChildCount());
		assertTrue(content.getChildAt(children) instanceof RelativeLayout);
		assertEquals(List.of("FMPluginCallbacks.OnInit(true)"), logs("Unity"));
	}

	@Test
	public void messageIsToasted() {
		FMUnityPlugin.iA("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionComesFromTheManifest() {
		assertEquals(1, FMUnityPlugin.getVersionCode());
		assertEquals("1.0", FMUnityPlugin.getVersionName());
	}

	@Test
	public void gdprConsentFollowsCountryAndAnswer() {
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// The country comes from the SIM: US is outside the EU list, so no prompt is due; France
		// is inside it.
		shadowOf(telephony).setSimCountryIso("us");
		assertFalse(FMUnityPlugin.iGEu());
		assertFalse(FMUnityPlugin.mGMSCp());
		shadowOf(telephony).setSimCountryIso("fr");
		assertTrue(FMUnityPlugin.iGEu());
		assertTrue(FMUnityPlugin.mGMSCp());
		// No answer is stored yet, so consent reads false while the prompt is due.
		assertFalse(FMUnityPlugin.iGCg());
		FMUnityPlugin.gGGc();
		idle();
		// Once an answer is stored, the prompt is no longer due.
		assertTrue(FMUnityPlugin.iGCg());
		assertFalse(FMUnityPlugin.mGMSCp());
		FMUnityPlugin.gGRc();
		idle();
		// Revoking stores false, so consent reads false and the prompt stays off.
		assertFalse(FMUnityPlugin.iGCg());
		assertFalse(FMUnityPlugin.mGMSCp());
		// The first answer is logged as OnGdprConsent and the later change as OnGdprUpdate.
		assertEquals(List.of("FMPluginCallbacks.OnGdprConsent(true)", "FMPluginCallbacks.OnGdprUpdate(false)"), logs("Unity"));
	}

	@Test
	public void resetStopsGdprEventsUntilTheNextGdprCall() {
		// As the test name says, after rRE the give-consent broadcast yields no line, and after
		// another iGCg the revoke is reported again.
		FMUnityPlugin.iGCg();
		FMUnityPlugin.rRE();
		GdprConsent.giveConsent(activity);
		idle();
		assertEquals(List.of(), logs("Unity"));
		FMUnityPlugin.iGCg();
		GdprConsent.revokeConsent(activity);
		idle();
		assertEquals(List.of("FMPluginCallbacks.OnGdprUpdate(false)"), logs("Unity"));
	}

	@Test
	public void alertAndQuestionAnswersReachUnity() {
		FMUnityPlugin.sA("OK", "Title", "Text");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FMUnityPlugin.sQA("Quit?", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		FMUnityPlugin.sQA("Quit?", "Sure?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The OK click, then the yes and no answers, each reach Unity once and in that order.
		assertEquals(List.of("FMPluginCallbacks.OnAlertClick()", "FMPluginCallbacks.OnQuestionAnswer(true)",
				"FMPluginCallbacks.OnQuestionAnswer(false)"), logs("Unity"));
	}

	@Test
	public void rateAppIsShownUntilRated() {
		// Before iRA sets the texts, nothing is available and showing fails.
		assertFalse(FMUnityPlugin.iAA());
		assertFalse(FMUnityPlugin.sRAP());
		FMUnityPlugin.iRA("Rate us", "Thanks!");
		assertTrue(FMUnityPlugin.iAA());
		assertTrue(FMUnityPlugin.sRAP());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
		RatingBar stars = (RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals(5, stars.getNumStars());
		// Setting the rating fires the change listener as a tap would: the dialog closes, the
		// toast shows and the store page opens.
		stars.setRating(4);
		assertFalse(dialog.isShowing());
		assertEquals("Thanks!", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.draronor", shadowOf(activity).getNextStartedActivity().getDataString());
		// With a rating stored, the dialog is not offered again.
		assertFalse(FMUnityPlugin.iAA());
		assertFalse(FMUnityPlugin.sRAP());
	}

	@Test
	public void analyticsHitsAreLogged() {
		FMUnityPlugin.aSE("menu", "tap", "play", 3);
		FMUnityPlugin.aSV("shop");
		assertEquals(List.of("event category=menu action=tap label=play value=3", "view shop"), logs("Analytics"));
	}

	@Test
	public void adPrivacyFollowsRegionAndOptOut() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// In the IAB US privacy string, the characters after version 1 mean notice given, opted
		// out of sale, and covered by LSPA; dashes mean the law does not apply.
		FMAdMobMediationInit.initialize(true, false);
		// SubjectToGDPR and the consent string follow the first argument; the US string follows
		// the second.
		assertEquals("1", preferences.getString("IABConsent_SubjectToGDPR", null));
		assertTrue(preferences.contains("IABConsent_ConsentString"));
		assertEquals("1---", preferences.getString("IABUSPrivacy_String", null));
		FMAdMobMediationInit.initialize(false, true);
		assertEquals("0", preferences.getString("IABConsent_SubjectToGDPR", null));
		assertFalse(preferences.contains("IABConsent_ConsentString"));
		assertEquals("1YYN", preferences.getString("IABUSPrivacy_String", null));
		FMAdMobMediationInit.updateCCPA(false);
		assertEquals("1YNN", preferences.getString("IABUSPrivacy_String", null));
		// Across the three calls, one UnityAds metadata line and one Inneractive line are
		// expected.
		assertEquals(List.of("MetaData {privacy.consent=true}"), logs("UnityAds"));
		assertEquals(List.of("US privacy string 1YNN"), logs("Inneractive"));
	}
}
