/*
 * Posts and removes one ongoing notification that reopens the component that posted it.
 * createChannel must run before showNotification, because it sets the shared notificationManager
 * and, on Android 8.0 and later, registers the "Messenger Master" channel the notification is
 * built against. showNotification and cancelNotification keep the public notificationShown flag in
 * step with what is posted.
 */
package com.fenvelio.ccsd.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import free.dating.chat.love.R;

public final class NotificationHelper {
	/**
	 * Set by createChannel, or lazily by cancelNotification; showNotification relies on
	 * createChannel having set it.
	 */
	private static NotificationManager notificationManager;
	public static Boolean notificationShown = false;

	public static void createChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// High importance with red lights and vibration; this channel id must match the one
			// passed to Notification.Builder in showNotification.
			NotificationChannel channel = new NotificationChannel("Messenger Master", "Messenger Master Notification", NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setDescription("Notification from Messenger Master");
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Both branches post under id 1, so a repeat call replaces the existing notification instead
	 * of adding another. It is ongoing and not auto-cancelled, so it stays until
	 * cancelNotification runs.
	 */
	public static void showNotification(Context context) {
		notificationShown = true;
		String tickerText = context.getResources().getString(R.string.notification_ticker);
		String contentTitle = context.getResources().getString(R.string.notification_title);
		String contentText = context.getResources().getString(R.string.notification_content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = new Notification.Builder(context, "Messenger Master")
					.setSmallIcon(R.mipmap.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
					.setPriority(Notification.PRIORITY_MAX)
					.setAutoCancel(false)
					.setOngoing(true)
					.setTicker(tickerText)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(PendingIntent.getActivity(context, 0, createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			notificationManager.notify(1, notification);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Before Android 8.0 there is no channel; this builder adds the default sound and uses
			// FLAG_CANCEL_CURRENT for its pending intent.
			Notification notification = new Notification.Builder(context)
					.setTicker(tickerText)
					.setContentTitle(contentTitle)
					.setOngoing(true)
					.setAutoCancel(false)
					.setContentText(contentText)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setContentIntent(PendingIntent.getActivity(context, 0, createLaunchIntent(context), PendingIntent.FLAG_CANCEL_CURRENT))
					.build();
			notificationManager.notify(1, notification);
		}
	}

	private static Intent createLaunchIntent(Context context) {
		// Targets context.getClass(), so a tap reopens whichever component passed its context,
		// with the extra from=notification marking how it was launched.
		Intent launchIntent = new Intent(context, context.getClass());
		launchIntent.putExtra("from", "notification");
		return launchIntent;
	}

	public static void cancelNotification(Context context) {
		notificationShown = false;
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// cancelAll removes every notification this app has posted, not only id 1.
		notificationManager.cancelAll();
	}

}
