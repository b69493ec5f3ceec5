/*
 * Robolectric tests that run NotificationUtil, LogUtil and Storage against the emulated Android
 * application and read the results back through Robolectric shadows. The notification test starts
 * AppServer on a free loopback port, serving files from the drawable folder, so the image download
 * goes over real HTTP. Notifications pile up in the shadow manager, so the test cancels them
 * before it checks the image case.
 */
package org.jalvarex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Application context = RuntimeEnvironment.getApplication();

	private List<Notification> notifications() {
		// Reads the notifications that the Robolectric shadow of the system NotificationManager
		// has recorded as posted.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void notificationsArePostedWithTheirTextAndImage() throws Exception {
		NotificationUtil.sendTextNotification(context, "Stock updated");
		assertEquals("Stock updated", notifications().get(0).tickerText);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// Port 0 lets the system pick a free port, which the next line reads back to build the
		// base URL.
		HttpServer server = AppServer.start(0, new File("src/main/res/drawable"));
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			NotificationUtil.sendHybridNotification(context, base + "/missing.png", "No image");
			// A fixed wait, so the empty check below means no notification came from the failed
			// download, rather than one not having arrived yet.
			Thread.sleep(1000);
			assertTrue(notifications().isEmpty());
			NotificationUtil.sendHybridNotification(context, base + "/icon.png", "Offer");
			// Polls at most 100 times at 100 ms, about ten seconds, and stops as soon as a
			// notification appears.
			for (int i = 0; i < 100 && notifications().isEmpty(); i++) Thread.sleep(100);
		} finally {
			// Stopping in finally frees the port even when a send or wait throws.
			server.stop(0);
		}
		Notification offer = notifications().get(0);
		assertEquals("Offer", offer.tickerText);
		assertNotNull(offer.bigContentView);
	}

	@Test
	public void notificationIdsKeepChannelsApartAndPopCountsUp() {
		int orders = NotificationUtil.getNewNotificationID("orders", false);
		int offers = NotificationUtil.getNewNotificationID("offers", false);
		assertNotEquals(orders, offers);
		assertEquals(orders, NotificationUtil.getNewNotificationID("orders", false));
		// With true, the call moves the counter for that key on by one and returns the new value,
		// and later calls with false return that value.
		assertEquals(orders + 1, NotificationUtil.getNewNotificationID("orders", true));
		assertEquals(orders + 1, NotificationUtil.getNewNotificationID("orders", false));
	}

	@Test
	public void logLinesAreWrittenOnlyWhileLoggingIsOnAndStorageMounted() throws Exception {
		Storage storage = new Storage(context);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With logging off, writeLog still returns true but stores nothing, so readLog returns
		// null.
		assertTrue(LogUtil.writeLog("off", storage));
		assertNull(new LogUtil().readLog(null, storage));

		storage.setEnableLoging(true);
		assertTrue(LogUtil.writeLog("first", storage));
		assertTrue(LogUtil.writeLog("second", storage));
		String log = new Scanner(new LogUtil().readLog(null, storage), "UTF-8").useDelimiter("\\A").next();
		// Each line is a two-digit hour, minute and second stamp, " - ", the text and a newline,
		// in the order written.
		assertTrue(log, log.matches("\\d\\d:\\d\\d:\\d\\d - first\n\\d\\d:\\d\\d:\\d\\d - second\n"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LogUtil.writeLog("gone", storage));
		assertNull(new LogUtil().readLog(null, storage));
	}

	@Test
	public void storageKeepsTheWeeklyCalendarAndAppendsGpsData() {
		Storage storage = new Storage(context);
		storage.setWeeklyCalender(new Integer[] { 1, 4, 7 });
		assertArrayEquals(new Integer[] { 1, 4, 7 }, storage.getWeeklyCalender());
		storage.setWeeklyCalender(new Integer[] {});
		assertArrayEquals(new Integer[] {}, storage.getWeeklyCalender());
		// This static field is cleared so its value does not carry into other tests in the same
		// JVM.
		Constants.weekly_calender_value = null;

		storage.setGPSData("<a/>");
		storage.setGPSData("<b/>");
		// Successive setGPSData calls are appended in order inside a single gps element.
		assertEquals("<gps><a/><b/></gps>", storage.getGPSData());
	}
}
