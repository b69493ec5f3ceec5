package org.jalvarex.locationservice;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.jalvarex.service.WakefulIntentService;
import org.jalvarex.util.GPSSettingsLauncherActivity;
import org.jalvarex.util.HTTPUtil;
import org.jalvarex.util.LogUtil;
import org.jalvarex.util.NotificationConfiguration;
import org.jalvarex.util.NotificationUtil;
import org.jalvarex.util.Storage;

/**
 * Started by SchedularReceiverDeligate on every alarm. In working days and hours it records the
 * last GPS fix and posts every stored position to the location URL; with GPS off it asks the user,
 * by a notification, to turn it on.
 */
public class GoBizMoLocationService extends WakefulIntentService {

	// Storage's key for the appended positions
	private static final String GPS_DATA_KEY = "GPS_DATA";

	public GoBizMoLocationService() {
		super("GoBizMoLocationService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Storage storage = new Storage(this);

		Calendar now = Calendar.getInstance();
		String time = new SimpleDateFormat("HHmm").format(now.getTime());
		if (!Arrays.asList(storage.getWeeklyCalender()).contains(now.get(Calendar.DAY_OF_WEEK))
				|| time.compareTo(storage.getDayStart()) < 0 || time.compareTo(storage.getDayEnd()) > 0) {
			LogUtil.writeLog("Location not recorded: outside working time", storage);
			return;
		}

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			NotificationConfiguration config = new NotificationConfiguration(this);
			config.setMessage("Turn on GPS so that your location can be recorded.");
			Intent settings = new Intent(this, GPSSettingsLauncherActivity.class);
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationUtil.sendNotification(config, this,
					NotificationUtil.getNewNotificationID("GPS", false), settings, "GPS is off");
			LogUtil.writeLog("Location not recorded: GPS is off", storage);
			return;
		}

		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			storage.setGPSData("<location><latitude>" + location.getLatitude() + "</latitude><longitude>"
					+ location.getLongitude() + "</longitude><time>"
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()))
					+ "</time></location>");
		}

		try {
			String data = HTTPUtil.formData("userId", storage.getUserId(), "deviceId",
					storage.getDeviceId(), "gpsData", storage.getGPSData());
			new HTTPUtil().openHttpConnection(storage.getLocationPostUrl(), data).close();
			storage.setDataForKey(GPS_DATA_KEY, "");
			LogUtil.writeLog("Locations posted", storage);
		} catch (Exception e) {
			LogUtil.writeLog("Locations kept, post failed: " + e.getMessage(), storage);
		}
	}

}
