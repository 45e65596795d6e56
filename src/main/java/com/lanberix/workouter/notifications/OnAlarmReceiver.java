/*
 * Turns the reminder broadcast into a notification. Its text is the reminder string filled with
 * the intent's name extra, and tapping it opens StartActivity with START_ACTIVITY_FROM_INTENT set.
 */
package com.lanberix.workouter.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanberix.coach.R;
import com.lanberix.coach.StartActivity;

/**
 * Receives the reminder alarm that TimerWorkoutActivity sets after a workout and shows a
 * notification naming the program; opening it starts StartActivity.
 */
public class OnAlarmReceiver extends BroadcastReceiver {
	/**
	 * A fixed id, so each new reminder replaces the one still shown instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		Intent open = new Intent(context, StartActivity.class);
		open.putExtra("START_ACTIVITY_FROM_INTENT", true);
		// The pending intent starts the activity from outside any existing activity, which
		// requires FLAG_ACTIVITY_NEW_TASK.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.dot_active)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.reminder_text, name))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}
}
