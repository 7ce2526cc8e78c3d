/*
 * Turns each analytics call into an info line in the Android log under the Analytics tag. One
 * shared instance serves every caller.
 */
package analytics;

import android.util.Log;

/**
 * Writes each analytics hit, with all its fields, to the log.
 */
public class Analytics {

	private static final String TAG = "Analytics";
	/**
	 * Created when the class loads, so getInstance needs no lazy setup or locking.
	 */
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public void sendEvent(String category, String action, String label) {
		Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label);
	}

	public void sendEventWithValue(String category, String action, String label, long value) {
		Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void sendView(String action) {
		Log.i(TAG, "view " + action);
	}
}
