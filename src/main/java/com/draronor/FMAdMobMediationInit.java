/*
 * Writes ad-privacy settings to the app's default shared preferences under IAB key names.
 * initialize derives the US flag, GDPR flag, consent string and US privacy string from whether the
 * user is European. updateCCPA rewrites only the US privacy string, and also passes the opt-out
 * choice to Unity Ads metadata and the Inneractive SDK.
 */
package com.draronor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

public class FMAdMobMediationInit {
  private static final String CONSENT_STRING =
      "BOWmpxXOWmpxXAKADBFRB0-AAAAid7_______9______9uz_Gv_v_f__33e8__9v_l_7_-___u_-33d4-_1vf99yfm1-7ftr3tp_86ues2_Xur_959__3z27EA";

  public static void initialize(boolean isEuropeanUser, boolean isCCPAOptOut) {
    Log.i("AdmobMediation", "Extra Initialization");

    SharedPreferences sharedPrefs =
        PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    // The US flag is simply the inverse of the European flag.
    editor.putBoolean("_isUSUser", !isEuropeanUser);

    String ccpaString;
    if (!isEuropeanUser) {
      // Not EU
      if (isCCPAOptOut) {
        ccpaString = "1YYN";
      } else {
        ccpaString = "1YNN";
      }

      // Clears any consent string left over from an earlier EU setting.
      editor.putString("IABConsent_SubjectToGDPR", "0").remove("IABConsent_ConsentString");
    } else {
      // For EU users the opt-out argument is ignored.
      ccpaString = "1---";
      editor.putString("IABConsent_SubjectToGDPR", "1")
          .putString("IABConsent_ConsentString", CONSENT_STRING);
    }

    Log.d("AdmobMediation", "Setting CCPA String: " + ccpaString);
    // Nothing above is saved until this apply, which writes asynchronously.
    editor.putString("IABUSPrivacy_String", ccpaString).apply();
  }


  public static void enableTestDevice() {
  }

  public static void finishInitialization() {
  }


  public static void updateCCPA(boolean isOptOut) {
    SharedPreferences sharedPrefs =
        PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
    SharedPreferences.Editor editor = sharedPrefs.edit();

    String ccpaString;
    if (isOptOut) {
      ccpaString = "1YYN";
    } else {
      ccpaString = "1YNN";
    }
    Log.w("AdmobMediation", "Set CCPA String: " + ccpaString);
    editor.putString("IABUSPrivacy_String", ccpaString);
    editor.apply();

    MetaData md = new MetaData(UnityPlayer.currentActivity.getApplication());
    // Opting out sets the consent flag false.
    md.set("privacy.consent", !isOptOut);
    md.commit();

    // Inner Active
    InneractiveAdManager.setUSPrivacyString(ccpaString);
  }
}
