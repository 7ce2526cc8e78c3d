/*
 * Computes screen size class, dimensions in dp, banner height, diagonal size and country from the
 * context's resources and telephony service. Each call reads the current display metrics afresh,
 * so a rotation shows up in the next result without any cached state.
 */
package device;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen and locale facts of the device.
 */
public class DeviceUtils {

	public static boolean isTablet(Context context) {
		// The masked size bits rise from small to xlarge, so large and xlarge count as tablet
		// while small and normal do not.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float getScreenWidthInDp(Context context) {
		return convertPixelsToDp(getMetrics(context).widthPixels, context);
	}

	public static float getScreenHeightInDp(Context context) {
		return convertPixelsToDp(getMetrics(context).heightPixels, context);
	}

	/**
	 * The banner is 32 dp high on screens up to 400 dp high, 50 dp up to 720 dp, else 90 dp.
	 */
	public static float getBannerHeightInPixels(Context context) {
		float height = getScreenHeightInDp(context);
		// A 640 dp high phone gets 50 dp, which is 100 px at xhdpi density 2. Turned landscape it
		// is 360 dp high, so it gets 32 dp, or 64 px.
		int bannerDp = height <= 400 ? 32 : height <= 720 ? 50 : 90;
		return convertDpToPixels(bannerDp, context);
	}

	public static float convertPixelsToDp(float px, Context context) {
		// Density is pixels per dp, so at density 2 a width of 100 px gives 50 dp.
		return px / getMetrics(context).density;
	}

	public static float convertDpToPixels(float dp, Context context) {
		return dp * getMetrics(context).density;
	}

	public static double getDiagonalScreenSize(Context context) {
		DisplayMetrics metrics = getMetrics(context);
		// Dividing pixels by the physical dots per inch on each axis gives inches, so the result
		// is the diagonal in inches.
		return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
	}

	/**
	 * The SIM's country, else the network's, else the default locale's, in upper case.
	 */
	public static String getCountryCode(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = telephony.getSimCountryIso();
		if (code == null || code.isEmpty()) {
			code = telephony.getNetworkCountryIso();
		}
		if (code == null || code.isEmpty()) {
			code = Locale.getDefault().getCountry();
		}
		// A fixed locale for upper-casing keeps a SIM value such as fr as FR, whatever the user's
		// language rules are.
		return code.toUpperCase(Locale.US);
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
