/*
 * Schedules local notifications through AlarmManager. Each alarm's intent to FMAlarmReceiver
 * carries its request code, title, text and target activity name as extras, and handleAlarm builds
 * a notification on one shared channel from such an intent. The request code identifies an alarm:
 * setting the same code again replaces its pending intent and alarm, and cancelAlarm finds it by
 * that code. scheduleNotifications spreads a list of texts at equal steps from now, while setAlarm
 * called directly can also repeat.
 */
package notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draronor.FMAlarmReceiver;

/**
 * Sets alarms that FMAlarmReceiver turns into local notifications.
 */
public class NotificationScheduler {

	private static final String CHANNEL_ID = "fm_notifications";
	private static final String EXTRA_ID = "id";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TEXT = "text";
	private static final String EXTRA_ACTIVITY = "activity";
	/**
	 * FLAG_UPDATE_CURRENT makes a new alarm with the same request code overwrite the old pending
	 * intent's extras. Newer Android releases require a mutability flag, so FLAG_IMMUTABLE is also
	 * set.
	 */
	private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
	private static final NotificationScheduler instance = new NotificationScheduler();

	public static NotificationScheduler getInstance() {
		return instance;
	}

	public void init(Activity activity, Class<?> activityClass) {
		createChannel(activity);
	}

	/**
	 * Entry i is shown (i + 1) intervals from now; the interval is in seconds.
	 */
	public void scheduleNotifications(Activity activity, Class<?> activityClass, String interval, String[] entries) {
		// Seconds become milliseconds, so "60" gives 60000. A non-numeric interval throws
		// NumberFormatException before any alarm is set.
		long intervalMillis = Long.parseLong(interval) * 1000;
		String title = getAppLabel(activity);
		long now = System.currentTimeMillis();
		for (int i = 0; i < entries.length; i++) {
			// Request codes are the entry indexes, so a later call replaces the alarms at the same
			// indexes. With interval 60 and two entries, the alarms fire at now + 60000 and now +
			// 120000 ms.
			setAlarm(activity, i, title, entries[i], activityClass, now + (i + 1) * intervalMillis, 0);
		}
	}

	/**
	 * Sets the alarm of one request code; a repeat interval of 0 makes it fire once.
	 */
	public static void setAlarm(Context context, int requestCode, String title, String text, Class<?> activityClass,
			long triggerAtMillis, long repeatIntervalMillis) {
		Intent intent = new Intent(context, FMAlarmReceiver.class).putExtra(EXTRA_ID, requestCode).putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_TEXT, text).putExtra(EXTRA_ACTIVITY, activityClass.getName());
		// Intents that differ only in extras match the same pending intent, so the request code is
		// what keeps alarms apart.
		PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent, FLAGS);
		AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
		// INTERVAL_DAY gives a daily repeat; 0 or a negative value makes the alarm fire once.
		if (repeatIntervalMillis > 0) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, repeatIntervalMillis, operation);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
		}
	}

	public static void cancelAlarm(Context context, int requestCode) {
		// FLAG_NO_CREATE returns null instead of creating a pending intent when none exists for
		// this code, so nothing is cancelled then. The intent needs no extras because extras are
		// ignored when matching.
		PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, new Intent(context, FMAlarmReceiver.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (operation != null) {
			context.getSystemService(AlarmManager.class).cancel(operation);
		}
	}

	/**
	 * Posts the alarm's notification; tapping it opens the activity the alarm names.
	 */
	public static void handleAlarm(Context context, Intent intent) {
		// A notification posted to a channel that does not exist is not shown, so the channel is
		// ensured before posting.
		createChannel(context);
		int id = intent.getIntExtra(EXTRA_ID, 0);
		// The target travels as a class name string, so the tap opens that activity within this
		// package.
		Intent open = new Intent().setClassName(context, intent.getStringExtra(EXTRA_ACTIVITY));
		// The request code serves as both the notification id and the content intent's request
		// code, so a later alarm with the same code replaces its earlier notification instead of
		// adding another.
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
				.setContentText(intent.getStringExtra(EXTRA_TEXT))
				.setContentIntent(PendingIntent.getActivity(context, id, open, FLAGS))
				.setAutoCancel(true)
				.build();
		context.getSystemService(NotificationManager.class).notify(id, notification);
	}

	// Creating an existing channel again changes nothing, so reminders work without iN too.
	private static void createChannel(Context context) {
		context.getSystemService(NotificationManager.class).createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, getAppLabel(context), NotificationManager.IMPORTANCE_DEFAULT));
	}

	private static String getAppLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
