/*
 * Receives alarm broadcasts and hands the context and intent unchanged to the notification
 * scheduler's alarm handler.
 */
package com.draronor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FMAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		notification.NotificationScheduler.handleAlarm(context,intent);
	}
}
