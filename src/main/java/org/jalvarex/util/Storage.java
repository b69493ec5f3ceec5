/*
 * Keeps the app's settings in one private SharedPreferences file: names and ids, working-day
 * hours, a weekly schedule, location and push settings, a logging flag and a growing GPS log. Each
 * setter opens an editor, writes one key and commits it synchronously, so the value is saved
 * before the call returns. Getters fall back to defaults when a key is absent. The weekly schedule
 * also has extra state: it is written as text and, once parsed, cached in the static
 * Constants.weekly_calender_value, which each setWeeklyCalender call clears.
 */
package org.jalvarex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Calendar;

public class Storage {

	/**
	 * Every Storage built with the same preference name reads and writes the same underlying file.
	 */
	private SharedPreferences preferences;

	public Storage(Context context) {
		preferences = context.getSharedPreferences(Constants.STORAGE_SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	// also used as its own preference key
	private static final String locationPostUrl = "http://www.fieldapp.example/Handlers/GpsInformation.ashx";
	/**
	 * Getters and setters are paired through these key strings, so changing one string orphans any
	 * value already saved under the old key.
	 */
	private static final String appName = "APP_NAME";
	private static final String appId = "APP_ID";
	private static final String companyId = "COMP_ID";
	private static final String userId = "USER_ID";
	private static final String appFolderName = "APP_FOLDER_NAME";
	private static final String dayStart = "DAY_START";
	private static final String dayEnd = "DAY_END";
	private static final String weeklyCalender = "WEEKLY_CALENDER";
	private static final String enableLoging = "ENABLE_LOGGING";
	private static final String GPSINTERVAL = "GPS_INTERVAL";

	private static final String LocationServiceStatus = "LOCATION_SERVICE_STATUS";

	private static final String deviceId = "DEVICE_ID";
	private static final String msisdn = "USER_MSISDN";
	private static final String userName = "USER_NAME";

	private static final String gpsData = "GPS_DATA";

	/* push notification variables */
	private static final String pushRegistrationID = "PUSH_REGISTRATION_ID";
	private static final String pushRegistrationSentStatus = "PUSH_REGISTRATION_SENT_STATUS";
	private static final String spencerPushRegistrationID = "SPENCER_PUSH_REGISTRATION_ID";
	private static final String pushRegistrationUrl = "PUSH_REGISTRATION_URL";

	public String getAppName() {
		String defaultAppName = "fieldapp";
		return preferences.getString(appName, defaultAppName);
	}

	public void setAppName(String appName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.appName, appName);
		editor.commit();
	}

	/**
	 * Unlike the name and folder getters, the ids default to null when never set, so callers must
	 * check for null.
	 */
	public String getAppId() {
		return preferences.getString(appId, null);
	}

	public void setAppId(String appId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.appId, appId);
		editor.commit();
	}

	public String getCompanyId() {
		return preferences.getString(companyId, null);
	}

	public void setCompanyId(String companyId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.companyId, companyId);
		editor.commit();
	}

	public String getUserId() {
		return preferences.getString(userId, null);
	}

	public void setUserId(String userId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.userId, userId);
		editor.commit();
	}

	public String getAppFolderName() {
		String defaultAppFolderName = "fieldapp";
		return preferences.getString(appFolderName, defaultAppFolderName);
	}

	public void setAppFolderName(String appFolderName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.appFolderName, appFolderName);
		editor.commit();
	}

	public String getDayStart() {
		// Times are kept as four-digit strings, such as "0930" for the default start; nothing here
		// checks the format that the setters store.
		String defDayStart = "0930";
		return preferences.getString(dayStart, defDayStart);
	}

	public void setDayStart(String dayStart) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.dayStart, dayStart);
		editor.commit();
	}

	public String getDayEnd() {
		String defDayEnd = "1830";
		return preferences.getString(dayEnd, defDayEnd);
	}

	public void setDayEnd(String dayEnd) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.dayEnd, dayEnd);
		editor.commit();
	}

	public Integer[] getWeeklyCalender() {

		// A cached schedule wins over preferences; setWeeklyCalender clears it.
		if (Constants.weekly_calender_value != null) {
			// Callers receive the cached array itself, so changing its elements changes what later
			// calls return.
			return Constants.weekly_calender_value;
		}

		String weekValue = preferences.getString(weeklyCalender, null);

		if (weekValue == null) {
			// The default is Monday to Saturday, Calendar constants 2 through 7; this default is
			// not cached.
			return new Integer[] { Calendar.MONDAY, Calendar.TUESDAY,
					Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
					Calendar.SATURDAY };
		} else {
			// stored in Arrays.toString form, e.g. "[2, 3, 4]"
			int i = 0;
			// Trace: "[2, 3, 4]" loses its brackets to become "2, 3, 4", splits into "2", " 3" and
			// " 4", and each piece is trimmed and parsed to give 2, 3, 4. The stored text must
			// begin and end with a bracket.
			String[] days = weekValue.substring(1, weekValue.length() - 1)
					.trim().split(",");
			// An empty schedule is stored as "[]", which leaves one empty piece after the split;
			// this turns it into a zero-length array so parseInt never sees an empty string.
			if (days[0].isEmpty()) days = new String[0];
			Integer[] allDays = new Integer[days.length];

			for (i = 0; i < days.length; i++) {
				allDays[i] = Integer.parseInt(days[i].trim());
			}

			// Caches the parsed schedule so that later calls skip the parsing.
			Constants.weekly_calender_value = allDays;
			return allDays;
		}
	}

	public void setWeeklyCalender(Integer[] weeklyCalendarSchedule) {
		SharedPreferences.Editor editor = preferences.edit();
		// Arrays.toString writes the bracketed, comma-and-space form the getter parses. Pass a
		// non-null array, possibly empty: a null array is written as "null", which the getter
		// cannot parse.
		editor.putString(Storage.weeklyCalender,
				Arrays.toString(weeklyCalendarSchedule));
		editor.commit();
		// Clearing the cache after the commit makes the next getWeeklyCalender read and parse the
		// new value.
		Constants.weekly_calender_value = null;
	}

	public String getLocationPostUrl() {
		// The URL is both the key and the default, so the built-in URL comes back until
		// setLocationPostUrl stores another value under the same key.
		return preferences.getString(Storage.locationPostUrl, locationPostUrl);
	}

	public void setLocationPostUrl(String locationPostUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.locationPostUrl, locationPostUrl);
		editor.commit();
	}

	public boolean isEnableLoging() {
		// Logging, and the location service below, stay off until they are explicitly enabled.
		return preferences.getBoolean(enableLoging, false);
	}

	public void setEnableLoging(boolean enableLoging) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Storage.enableLoging, enableLoging);
		editor.commit();
	}

	public long getGPSInterval() {
		// The default is 10000 * 60 = 600,000.
		return preferences.getLong(GPSINTERVAL, 10000 * 60);
	}

	public void setGPSInterval(long gpsInterval) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(Storage.GPSINTERVAL, gpsInterval);
		editor.commit();
	}

	public boolean isEnabledLocationService() {
		return preferences.getBoolean(LocationServiceStatus, false);
	}

	public void setEnabledLocationService(boolean locationServiceStatus) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Storage.LocationServiceStatus, locationServiceStatus);
		editor.commit();
	}

	public boolean isRegisteredForPush() {
		// This records only whether the registration was sent; the registration id is kept under
		// its own key.
		return preferences.getBoolean(pushRegistrationSentStatus, false);
	}

	public void setRegisteredForPush(boolean status) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(pushRegistrationSentStatus, status);
		editor.commit();
	}

	public String getDeviceId() {
		return preferences.getString(deviceId, null);
	}

	public void setDeviceId(String deviceId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.deviceId, deviceId);
		editor.commit();
	}

	public String getUserMSISDN() {
		return preferences.getString(msisdn, null);
	}

	public void setUserMSISDN(String msisdn) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.msisdn, msisdn);
		editor.commit();
	}

	public String getUserName() {
		return preferences.getString(userName, null);
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.userName, userName);
		editor.commit();
	}

	public String getPushRegistrationId() {
		// The push ids default to an empty string rather than null, unlike the user and device
		// ids, so check them for emptiness.
		return preferences.getString(pushRegistrationID, "");
	}

	public void setPushRegistrationId(String pushRegistrationID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.pushRegistrationID, pushRegistrationID);
		editor.commit();
	}

	public String getSpencerPushRegistrationId() {
		return preferences.getString(spencerPushRegistrationID, "");
	}

	public void setSpencerPushRegistrationId(String spencerPushRegistrationID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.spencerPushRegistrationID,
				spencerPushRegistrationID);
		editor.commit();
	}

	public String getPushRegistrationUrl() {
		// Default registration endpoint, used until another one is stored.
		String defPushRegistrationUrl = "http://www.fieldapp.example/Handlers/DeviceRegistration.ashx";
		return preferences.getString(pushRegistrationUrl, defPushRegistrationUrl);
	}

	public void setPushRegistrationUrl(String pushRegistrationUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Storage.pushRegistrationUrl, pushRegistrationUrl);
		editor.commit();
	}

	/**
	 * Generic access by any key in the same file as the named settings, so a key equal to one of
	 * the constants above reads or overwrites that setting. A key holding a boolean or long, such
	 * as "ENABLE_LOGGING", makes getString throw ClassCastException; a missing key gives an empty
	 * string.
	 */
	public String getDataForKey(String key) {
		return preferences.getString(key, "");
	}

	public void setDataForKey(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getGPSData() {
		// Wraps the accumulated positions in a gps element; with nothing stored the result is
		// "<gps></gps>".
		return "<gps>" + preferences.getString(gpsData, "") + "</gps>";
	}

	// appends to the positions already stored
	public void setGPSData(String newPosition) {
		// Read, append, write: positions pile up with no separator, and nothing in this class
		// clears them. For example, "a" then "b" gives "<gps>ab</gps>", and a null newPosition
		// appends the text "null".
		String value = preferences.getString(gpsData, "");
		StringBuffer buffer = new StringBuffer(value);
		buffer.append(newPosition);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(gpsData, buffer.toString());
		editor.commit();
	}

}
