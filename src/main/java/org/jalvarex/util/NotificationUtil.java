/*
 * Posts status-bar notifications and hands out notification ids per channel. Ids come from a
 * static table keyed by channel. A new channel starts at a local-time instant on January 2, 1970,
 * and each further new channel starts one hour later; the value goes up by one on each pop.
 * sendNotification posts a caller-configured builder under a caller-chosen id. The hybrid and text
 * senders build a Notification by hand that opens Main as a launcher entry, and use the current
 * second of the minute as the notification id.
 */
package org.jalvarex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.spencersretail.liquor.Main;
import com.spencersretail.liquor.R;

import java.util.Calendar;
import java.util.Hashtable;

public class NotificationUtil {

	// used for notification id's, simple is best
	private static int baseHour = 0;

	/**
	 * Last id handed out per channel, stored as a long and shared by every caller through the
	 * static methods.
	 */
	private static Hashtable<String, Long> notificationIDMap = new Hashtable<String, Long>();

	/***
	 * Called to get the next available ID for a given notification channel,
	 * incrementing the stored value when pop is true
	 */
	public static int getNewNotificationID(String channel, boolean pop) {
		// With pop false the stored value comes back unchanged, so a caller can read the current
		// id again; with pop true it is raised by one first and stored.
		Long value = getLastEntry(channel);
		value = (pop) ? value + 1 : value;
		notificationIDMap.put(channel, value);
		return value.intValue();
	}

	/***
	 * Called to get the most recent id stored for a channel, creating a base
	 * value if the channel has none yet
	 */
	private static long getLastEntry(String channel) {
		Long lastEntry = notificationIDMap.get(channel);
		if (lastEntry == null) {
			// Uses the default time zone, so the base depends on the device zone; in UTC with
			// baseHour 0 the base is 86,400,000, and the next new channel gets 90,000,000.
			Calendar c = Calendar.getInstance();
			c.set(1970, Calendar.JANUARY, 2, baseHour, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			baseHour++;
			notificationIDMap.put(channel, c.getTimeInMillis());
			lastEntry = c.getTimeInMillis();
		}
		return lastEntry.longValue();
	}

	public static void sendNotification(NotificationConfiguration config,
			Context c, int notificationId, Intent intent, String message) {
		NotificationManager mNotificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = config
				.getNotificationBuilder(message);

		// added intent to notification, cause that is what it is about
		if (intent != null) {
			// notificationId doubles as the request code, so with FLAG_UPDATE_CURRENT a matching
			// PendingIntent already held for that id gets its extras replaced instead of a second
			// one being made.
			PendingIntent contentIntent = PendingIntent.getActivity(c,
					notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
		}

		// notify the notification, it is notified!!!
		mNotificationManager.notify(notificationId, builder.build());

	}

	public static void sendHybridNotification(final Context context,
			final String imageUrl, final String text) {

		long when = System.currentTimeMillis();

		// These locals are final because the thread reads them; text is also the ticker text and
		// when is the post time.
		final Notification notification = new Notification(
				R.drawable.notification_icon, text, when);

		// the NM
		final NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// remote view
		final RemoteViews largeView = new RemoteViews(context.getPackageName(),
				R.layout.hybrid_notification);
		// The text is set before the download, so the thread only has to add the image.
		largeView.setTextViewText(R.id.notification_text, text);

		// This try covers only creating and starting the thread; exceptions inside run are caught
		// there instead.
		try {

			// the image is fetched off the calling thread; nothing is shown if it fails
			new Thread() {
				public void run() {
					try {
						// Only a non-null bitmap from HTTPUtil leads to anything being posted.
						Bitmap bitmap = new HTTPUtil()
								.getBitmapFromUrl(imageUrl);
						if (bitmap != null) {
							largeView.setImageViewBitmap(
									R.id.notification_image, bitmap);

							RemoteViews smallView = new RemoteViews(context
									.getPackageName(),
									R.layout.text_notification);
							smallView.setTextViewText(R.id.smallTextContent,
									text);
							notification.contentView = smallView;

							// intent
							Intent intent = new Intent(context, Main.class);
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							// The request code is the current second (0 to 59), and the same
							// second is used as the notification id below. Posts a multiple of 60
							// seconds apart therefore share one PendingIntent and replace a
							// notification that is still showing.
							PendingIntent contentIntent = PendingIntent
									.getActivity(
											context,
											Calendar.getInstance().get(
													Calendar.SECOND), intent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							// update the notification data
							notification.contentIntent = contentIntent;
							// Auto-cancel removes the notification once it is tapped; the defaults
							// add the system light, sound and vibration.
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.defaults |= Notification.DEFAULT_LIGHTS;
							notification.defaults |= Notification.DEFAULT_SOUND;
							notification.defaults |= Notification.DEFAULT_VIBRATE;

							// bigContentView is used only from Jelly Bean (API 16) on; older
							// devices show just the small text view.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								notification.bigContentView = largeView;
							}

							// Pass the Notification to the NotificationManager:
							mNotificationManager.notify(Calendar.getInstance()
									.get(Calendar.SECOND), notification);
						}
					} catch (Exception e) {
						// Download or posting errors are only printed; the caller is never told.
						e.printStackTrace();
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendTextNotification(final Context context,
			final String text) {

		long when = System.currentTimeMillis();

		// Same setup as the hybrid sender, but done synchronously on the calling thread with only
		// the small view, so it always posts.
		Notification notification = new Notification(
				R.drawable.notification_icon, text, when);

		// the NM
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews smallView = new RemoteViews(context.getPackageName(),
				R.layout.text_notification);
		smallView.setTextViewText(R.id.smallTextContent, text);
		notification.contentView = smallView;

		// intent
		Intent intent = new Intent(context, Main.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// As in sendHybridNotification, the second of the minute is both the request code and the
		// notification id.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				Calendar.getInstance().get(Calendar.SECOND), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// update the notification data
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Pass the Notification to the NotificationManager:
		mNotificationManager.notify(Calendar.getInstance().get(
				Calendar.SECOND), notification);
	}
}
