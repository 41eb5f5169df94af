/*
 * Runs location tracking as an Android service and keeps an ongoing notification up while it
 * tracks. A start command carrying a true "start" extra turns tracking on and posts the
 * notification. Clients bound through LocalBinder get the service object itself and can call
 * trackLocation, unTrackLocation or isTracking directly. onCreate must run before
 * showNotification, since it fetches the notification manager, and onDestroy stops tracking and
 * removes the notification.
 */
package com.calralix.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.WorkoutActivity;
import com.calralix.app.location.TrackLocationManager;
import com.calralix.app.utils.Logger;

public class MainService extends Service {
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Notification id shared by notify and cancel, so a repeat show replaces the earlier
	 * notification and hide removes it.
	 */
	private static final int ID = 1000;
	/**
	 * Set by the track calls even when TrackLocationManager.getInstance returns null, so it
	 * records the request rather than confirmed tracking.
	 */
	private boolean mTracking;
	private NotificationManager mNotificationManager;

	/**
	 * Hands same-process binders a direct reference to this service instance.
	 */
	public class LocalBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.v();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void trackLocation() {
		Logger.v("track location");
		mTracking = true;
		TrackLocationManager mng = TrackLocationManager.getInstance();
		if (mng != null) {
			mng.startTrackingLocation();
		}
	}

	public void unTrackLocation() {
		Logger.v("untrack location");
		mTracking = false;
		TrackLocationManager mng = TrackLocationManager.getInstance();
		if (mng != null) {
			mng.stopTrackingLocation();
		}
	}

	public boolean isTracking() {
		return mTracking;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.v();
		unTrackLocation();
		hideNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY below lets the system restart the service with a null intent, which this
		// check skips without starting tracking.
		if(intent != null && intent.hasExtra("start") && intent.getBooleanExtra("start", false)) {
			trackLocation();
			showNotification();
		}
		return START_STICKY;
	}

	public void showNotification() {
		 NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
         .setSmallIcon(R.drawable.ic_launcher)
         .setContentTitle(getString(R.string.app_name))
         	.setContentText(getString(R.string.application_is_now_running_press_here_to_open)).setOngoing(true);

		Intent resultIntent = new Intent(this, WorkoutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT keeps any existing pending intent for request code 0 and updates it
		// in place.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setContentIntent(resultPendingIntent);
		Notification notif = builder.build();
		mNotificationManager.notify(ID, notif);
		Logger.v("show notification");
	}

	public void hideNotification() {
		if(mNotificationManager != null) mNotificationManager.cancel(ID);
	}
}
