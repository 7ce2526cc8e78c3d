/*
 * Shows a one-time star-rating dialog. init stores the default preferences and the two texts. show
 * builds a five-star bar inside a dialog on the UI thread, and the first rating the user sets
 * stores the value, shows a thanks toast and opens the app's store page. Once any rating is
 * stored, isAvailable and show return false for good; before init they return false too.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * Asks for a five-star rating until the user has rated once, then opens the store page.
 */
public class RateAppDialog {

	private static final String RATING_KEY = "rate_app_rating";
	private static final RateAppDialog instance = new RateAppDialog();

	private SharedPreferences preferences;
	private String titleText;
	private String resultText;

	public static RateAppDialog getInstance() {
		return instance;
	}

	public void init(Activity activity, String titleText, String resultText) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		this.titleText = titleText;
		this.resultText = resultText;
	}

	public boolean isAvailable() {
		// preferences stays null until init, which makes the dialog unavailable rather than
		// failing.
		return preferences != null && !preferences.contains(RATING_KEY);
	}

	public boolean show(final Activity activity) {
		if (!isAvailable()) {
			return false;
		}
		activity.runOnUiThread(() -> {
			RatingBar ratingBar = new RatingBar(activity);
			ratingBar.setNumStars(5);
			// A step of 1 limits ratings to whole stars from 1 to 5.
			ratingBar.setStepSize(1);
			// A RatingBar shows its number of stars only at its own width.
			FrameLayout frame = new FrameLayout(activity);
			frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			// The dialog is kept in a variable so the listener below can dismiss it.
			final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(titleText).setView(frame).show();
			ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
				dialog.dismiss();
				// Any rating, even one star, ends the offers, because isAvailable checks only that
				// the key exists.
				preferences.edit().putFloat(RATING_KEY, rating).apply();
				Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			});
		});
		return true;
	}
}
