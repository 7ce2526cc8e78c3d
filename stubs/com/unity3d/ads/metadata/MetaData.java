// Stand-in for Unity Ads' MetaData (ad SDK, not served): keeps what set gets; commit logs it.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("UnityAds", "MetaData " + values);
    }
}
