/*
 * Schedules a repeating alarm that starts the queue-status service, cancels it, and posts local
 * notifications that open RootActivity. The alarm calls share one statically built intent, pending
 * intent and AlarmManager, all created from the application context when the class is first
 * loaded. The two notification methods build the same kind of notification but use distinct
 * notification IDs and request codes.
 */
package com.lanridex.consumer.helpers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.services.QueueStatusRequestProcessor;

public class NotificationHelper {

	/**
	 * Read once at class initialisation; the static fields below depend on it, so the application
	 * context must exist before this class is first touched.
	 */
	private static final Context context = NWApplication.getAppContext();

	public static final int NW_INTENT_FLAG_NOTIFICATION = 0;

	public static final int NW_INTENT_FLAG_NOTIFICATION_NEW = 11;

	private static final int NW_NOTIFICATION_ID = 393920;

	public static final int NW_NOTIFICATION_ID_NEW = 10062015;
	
	private static final String EXTRA_EVENT_ID = "1";

	private static final Intent intent = new Intent(context, QueueStatusRequestProcessor.class);
	/**
	 * Request code 0 with FLAG_IMMUTABLE; the same instance is passed to setRepeating and cancel,
	 * which is what lets cancel match the scheduled alarm.
	 */
	private static final PendingIntent queueStatusPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

	private static final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

	public static void scheduleQueueStatusService() {
		boolean alarmUp = (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

		if(!alarmUp) {
			// Fires immediately at the current wall-clock time and then every 20000 ms (20
			// seconds), waking the device if it is asleep.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20000, queueStatusPendingIntent);
		}
	}

	public static void cancelScheduledQueueStatusService() {
		// Removes any alarm whose pending intent matches queueStatusPendingIntent.
		am.cancel(queueStatusPendingIntent);
	}

	public static void sendLocalNotification(Context context, String title, String message, Integer notificationFlag) {

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.appicon_notifications)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);

		Intent resultIntent = new Intent(context, RootActivity.class);

		resultIntent.setAction(Intent.ACTION_VIEW);
		// With a null flag, the extra is left out, and RootActivity receives the intent without
		// it.
		if(notificationFlag != null) {
			resultIntent.putExtra("notification data field name", notificationFlag.intValue());
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds RootActivity's declared parent activities beneath it, so Back from the notification
		// navigates up through them instead of leaving the app.
		stackBuilder.addParentStack(RootActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		// Each method uses its own request code, so FLAG_UPDATE_CURRENT only refreshes the extras
		// of that method's own pending intent.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A fixed ID means each new call replaces the previous notification of this kind rather
		// than adding another.
		mNotificationManager.notify(NW_NOTIFICATION_ID, mBuilder.build());
	}

	public static void sendLocalNotificationforNewRestaurants(Context context, String title, String message, Integer notificationFlag) {

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.appicon_notifications)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);

		Intent resultIntent = new Intent(context, RootActivity.class);

		resultIntent.setAction(Intent.ACTION_VIEW);
		// The flag must be non-null here; unboxing null throws NullPointerException.
		resultIntent.putExtra("notification data field name", notificationFlag.intValue());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(RootActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						NW_NOTIFICATION_ID_NEW,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses its own ID, so these notifications replace only each other and never the ones
		// posted by sendLocalNotification.
		mNotificationManager.notify(NW_NOTIFICATION_ID_NEW, mBuilder.build());
	}

}
