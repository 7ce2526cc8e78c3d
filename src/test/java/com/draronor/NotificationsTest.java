/*
 * Checks alarms and notifications end to end. The plug-in calls are expected to set AlarmManager
 * alarms, and firing an alarm's pending intent must post a notification whose title, text and
 * target activity come from the call.
 */
package com.draronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

public class NotificationsTest extends PluginTest {

	private ShadowAlarmManager alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	private Notification fire(PendingIntent operation) throws Exception {
		// send delivers the broadcast, idle lets the receiver run on the main looper, and the last
		// posted notification is the one just built.
		operation.send();
		idle();
		List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
		return posted.get(posted.size() - 1);
	}

	@Test
	public void entriesAreScheduledAndPostedWhenDue() throws Exception {
		FMUnityPlugin.iN();
		// now is read before scheduling, and the 1000 ms tolerance covers the time the call takes.
		long now = System.currentTimeMillis();
		FMUnityPlugin.iN("60", "Come back#Your streak waits");
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// Entry i fires i + 1 intervals out: 60000 and 120000 ms for a 60-second interval.
		assertEquals(60000, scheduled.get(0).getTriggerAtMs() - now, 1000);
		assertEquals(120000, scheduled.get(1).getTriggerAtMs() - now, 1000);
		Notification notification = fire(scheduled.get(1).operation);
		// The title is the app label from the test manifest.
		assertEquals("FM Plugin", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your streak waits", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open the Unity activity.
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void challengeReminderIsSetRepeatedAndCancelled() throws Exception {
		FMUnityPlugin.iR("Plank");
		long now = System.currentTimeMillis();
		FMUnityPlugin.iR("Plank", "Time for your plank", true);
		ScheduledAlarm reminder = alarms().getNextScheduledAlarm();
		// A daily repeat has an interval of one day and first fires a day from now.
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.getTriggerAtMs() - now, 1000);
		Notification notification = fire(reminder.operation);
		assertEquals("Plank", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Time for your plank", notification.extras.getString(Notification.EXTRA_TEXT));
		// The same challenge gives the same request code, so this replaces the alarm: still one
		// alarm, now with interval 0, which does not repeat.
		FMUnityPlugin.iR("Plank", "Time for your plank");
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(0, alarms().getNextScheduledAlarm().getIntervalMs());
		FMUnityPlugin.iR("Plank");
		// The one-argument call is expected to cancel that challenge's alarm.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
