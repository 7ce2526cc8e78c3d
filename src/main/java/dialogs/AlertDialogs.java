package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert and question dialogs, shown from the UI thread.
 */
public class AlertDialogs {

	public static void showAlert(Activity activity, boolean cancelable, String ok, String title, String msg,
			DialogInterface.OnClickListener listener) {
		showQuestion(activity, cancelable, title, msg, ok, listener, null, null);
	}

	/**
	 * Without a no text, the dialog has only the yes button.
	 */
	public static void showQuestion(final Activity activity, final boolean cancelable, final String title, final String msg,
			final String yes, final DialogInterface.OnClickListener yesListener, final String no,
			final DialogInterface.OnClickListener noListener) {
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setCancelable(cancelable).setTitle(title)
				.setMessage(msg).setPositiveButton(yes, yesListener).setNegativeButton(no, noListener).show());
	}
}
