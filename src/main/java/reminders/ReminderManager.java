package reminders;

import android.app.Activity;
import android.app.AlarmManager;

import notification.NotificationScheduler;

/**
 * One reminder a challenge, a day ahead; each challenge has its own request code.
 */
public class ReminderManager {

	private static final ReminderManager instance = new ReminderManager();

	private Activity activity;
	private String challenge;
	private String message;

	public static ReminderManager getInstance() {
		return instance;
	}

	public void init(Activity activity, String challenge) {
		this.activity = activity;
		NotificationScheduler.cancelAlarm(activity, getRequestCode(challenge));
	}

	/**
	 * Keeps the reminder; setRepeatDaily, which iR calls next, sets its alarm.
	 */
	public void setReminder(String challenge, String message) {
		this.challenge = challenge;
		this.message = message;
	}

	public void setRepeatDaily(boolean repeatDaily) {
		NotificationScheduler.setAlarm(activity, getRequestCode(challenge), challenge, message, activity.getClass(),
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, repeatDaily ? AlarmManager.INTERVAL_DAY : 0);
	}

	private static int getRequestCode(String challenge) {
		return challenge.hashCode();
	}
}
