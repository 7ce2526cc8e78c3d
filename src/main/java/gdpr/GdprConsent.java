/*
 * Decides whether the GDPR prompt is due and stores the user's answer. A user counts as EU when
 * the country from DeviceUtils is in the list, and the prompt stays due until either answer is
 * stored. Giving and revoking both write the same boolean preference, then send a local broadcast
 * with their own action and a message extra of true or false.
 */
package gdpr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

import device.DeviceUtils;

/**
 * The user's GDPR answer, kept in the default SharedPreferences; each change is broadcast locally.
 */
public class GdprConsent {

	private static final String CONSENT_KEY = "gdpr_consent";

	// The EU and EEA countries, and GB.
	private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
			"FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
			"IS", "LI", "NO", "GB");

	public static boolean isEuUser(Context context) {
		return EU_COUNTRIES.contains(DeviceUtils.getCountryCode(context));
	}

	public static boolean isConsentGiven(Context context) {
		// With no answer stored this gives false, so an unanswered user reads as not consenting.
		return getPreferences(context).getBoolean(CONSENT_KEY, false);
	}

	public static boolean shouldShowConsent(Context context) {
		// Uses contains rather than the stored value because revoking stores false: once either
		// answer is saved, the prompt is no longer due.
		return isEuUser(context) && !getPreferences(context).contains(CONSENT_KEY);
	}

	public static void giveConsent(Context context) {
		setConsent(context, true, "kbnchu86g7667bcjhdbj");
	}

	public static void revokeConsent(Context context) {
		setConsent(context, false, "WEFDRlj4n4jlncVVRV");
	}

	private static void setConsent(Context context, boolean consent, String action) {
		// apply writes to disk later but updates the in-memory preferences at once, so a receiver
		// of the broadcast that reads the preference already sees the new value.
		getPreferences(context).edit().putBoolean(CONSENT_KEY, consent).apply();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("message", String.valueOf(consent)));
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
