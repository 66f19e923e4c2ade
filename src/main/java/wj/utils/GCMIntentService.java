/*
 * Tells the game's push server about the device's GCM registration and turns each push message
 * into a notification. onRegistered hands the id to ServerUtilities.register, which reads the
 * server address through getMetaDataString here. onMessage builds an intent for the activity class
 * of the interface set by initGCMIntentService, or the package's launch intent while none is set.
 * It wraps that intent in a PendingIntent and posts it on one channel under one id.
 * initGCMIntentService only affects messages that arrive after it is called.
 */
package wj.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the GCM registration and push messages. A message shows a notification that opens the
 * game's activity.
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * The channel is created again on each message with this same id, so every notification shares
	 * it.
	 */
	private static final String CHANNEL_ID = "push";
	/**
	 * A fixed id makes each new message replace the one still shown instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Static, because the system creates the service itself and the activity can only reach it
	 * through this field.
	 */
	private static WJUtilsInterface activityInterface = null;

	public GCMIntentService() {
		super("GCMIntentService");
	}

	public static void initGCMIntentService(WJUtilsInterface ai) {
		activityInterface = ai;
	}

	/**
	 * The manifest's GCM_SENDER_ID, "" when it has none.
	 */
	public static String getGCMSenderId(Context context) {
		return getMetaDataString(context, "GCM_SENDER_ID");
	}

	/**
	 * Never returns null: a missing package, a manifest with no meta-data and a missing key all
	 * give "".
	 */
	static String getMetaDataString(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String value = (metaData == null) ? null : metaData.getString(name);
			return (value == null) ? "" : value;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		WJLog.LOGD("gcm: registered " + registrationId);
		// Registration with the server happens on each GCM registration; its boolean result is not
		// used here.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		WJLog.LOGD("gcm: unregistered " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		WJLog.LOGD("gcm: message " + message);
		// Null activityInterface falls back to whatever activity the package launches.
		Intent open = (activityInterface != null)
				? new Intent(context, activityInterface.getActivity().getClass())
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
		// SINGLE_TOP brings back a running instance rather than stacking a new one.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = context.getString(R.string.app_name);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onError(Context context, String errorId) {
		WJLog.LOGD("gcm: error " + errorId);
	}
}
