package org.jalvarex.locationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.spencersretail.liquor.AppTestBase.posted;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Calendar;

import org.jalvarex.service.SchedularReceiverDeligate;
import org.jalvarex.service.WakefulIntentService;
import org.jalvarex.util.GPSSettingsLauncherActivity;
import org.jalvarex.util.Storage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private static final String PATH = "/Handlers/GpsInformation.ashx";

	private Application context;
	private Storage storage;
	private HttpServer server;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		storage = new Storage(context);
		storage.setEnabledLocationService(true);
		storage.setUserId("u1");
		storage.setDeviceId("d1");
		storage.setWeeklyCalender(new Integer[] { 1, 2, 3, 4, 5, 6, 7 });
		storage.setDayStart("0000");
		storage.setDayEnd("2359");
		ReflectionHelpers.setStaticField(WakefulIntentService.class, "lockStatic", null); // one a process
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	private String serve() throws Exception {
		server = AppServer.start(0, new File("."));
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	private void gps(boolean on, double latitude) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(77.5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** One run of the service as the alarm starts it, under its wake lock. */
	private void run() {
		WakefulIntentService.acquireStaticLock(context);
		GoBizMoLocationService service = Robolectric.setupService(GoBizMoLocationService.class);
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, new Intent()));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void bootArmsTheAlarmThatStartsTheService() throws Exception {
		storage.setGPSInterval(300000);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(300000, alarm.getIntervalMs());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(GoBizMoLocationService.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void whenDisabledNothingIsArmedOrStarted() {
		storage.setEnabledLocationService(false);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		context.sendBroadcast(new Intent(context, SchedularReceiverDeligate.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void aRunPostsThePositionsAndKeepsThemWhileTheServerIsDown() throws Exception {
		storage.setLocationPostUrl("http://127.0.0.1:9" + PATH);
		gps(true, 12.25);
		run();
		assertTrue(storage.getGPSData().contains("<latitude>12.25</latitude><longitude>77.5</longitude>"));

		storage.setLocationPostUrl(serve());
		gps(true, 13.5);
		run();
		String post = java.net.URLDecoder.decode(posted(storage.getLocationPostUrl()), "UTF-8");
		assertTrue(post, post.startsWith("userId=u1&deviceId=d1&gpsData=<gps><location><latitude>12.25</latitude>"));
		assertTrue(post, post.contains("</location><location><latitude>13.5</latitude>"));
		assertEquals("<gps></gps>", storage.getGPSData());
	}

	@Test
	public void outsideWorkingDaysOrHoursNothingIsRecorded() throws Exception {
		gps(true, 12.25);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		storage.setWeeklyCalender(new Integer[] { today % 7 + 1 });
		run();
		storage.setWeeklyCalender(new Integer[] { today });
		storage.setDayStart("2400");
		run();
		assertEquals("<gps></gps>", storage.getGPSData());
	}

	@Test
	public void withGpsOffTheNotificationOpensTheLocationSettings() {
		gps(false, 12.25);
		run();
		assertEquals("<gps></gps>", storage.getGPSData());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GPSSettingsLauncherActivity.class.getName(), tap.getComponent().getClassName());

		GPSSettingsLauncherActivity launcher = Robolectric.buildActivity(GPSSettingsLauncherActivity.class, tap).setup().get();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
		assertTrue(launcher.isFinishing());
	}
}
