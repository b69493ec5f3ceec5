package com.spencersretail.liquor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.renvovia.plugins.DeviceIMSIId.DeviceIMSIInfo;
import com.renvovia.plugins.DeviceId.DeviceInfo;
import com.renvovia.plugins.call.Call;
import com.renvovia.plugins.filefortable.FileForTablePlugin;
import com.renvovia.plugins.files.FilePlugin;
import com.renvovia.plugins.pg.PaymentGatewayPlugin;
import com.renvovia.plugins.registerpush.RegisterPush;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class MainTest extends AppTestBase {

	@Test
	public void startRegistersThePlugInsAndLoadsTheLaunchPage() {
		assertTrue(plugin("DeviceInfo") instanceof DeviceInfo);
		assertTrue(plugin("DeviceIMSIInfo") instanceof DeviceIMSIInfo);
		assertTrue(plugin("Call") instanceof Call);
		assertTrue(plugin("FileForTablePlugin") instanceof FileForTablePlugin);
		assertTrue(plugin("FilePlugin") instanceof FilePlugin);
		assertTrue(plugin("PaymentGatewayPlugin") instanceof PaymentGatewayPlugin);
		assertTrue(plugin("RegisterPush") instanceof RegisterPush);
		assertEquals("https://localhost/index.html",
				shadowOf((SystemWebView) main.findViewById(100)).getLastLoadedUrl());
	}

	@Test
	public void imeiNumberAnswersTheDeviceIdElseTheWifiMacAddress() throws Exception {
		TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		assertEquals("356938035643809", exec("DeviceInfo", "imeiNumber").next().getStrMessage());

		shadowOf(telephony).setDeviceId(null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:12:34:56");
		shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("02:00:00:12:34:56", exec("DeviceInfo", "imeiNumber").next().getStrMessage());
	}

	@Test
	public void imsiNumberAnswersTheSubscriberId() throws Exception {
		TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("404450123456789");
		assertEquals("404450123456789", exec("DeviceIMSIInfo", "imsiNumber").next().getStrMessage());
	}

	@Test
	public void callDialsTheNumber() throws Exception {
		assertTrue(exec("Call", "call", "9876543210").handled);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:9876543210", dial.getDataString());
	}
}
