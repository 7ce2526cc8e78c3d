// Stand-in for the Inneractive ad SDK's InneractiveAdManager (not served): keeps and logs the US privacy string.
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public class InneractiveAdManager {
    private static String usPrivacyString;

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
        Log.i("Inneractive", "US privacy string " + value);
    }
}
