package com.renvovia.plugins.DeviceId;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class DeviceInfo extends CordovaPlugin {

	/**
	 * This is instance state, so if the lookup below throws before assigning, the previous call's
	 * value is sent.
	 */
	String imei = "";
	
	public String DeviceImeiNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals("imeiNumber")) {
				
				try {
					TelephonyManager telephonyManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					imei =  telephonyManager.getDeviceId();
					// Set to empty so the length check below cannot throw on null.
					if(imei==null)imei="";
				} catch (Exception e1) {}
				
				try {
					// The MAC lookup runs only when the device id is empty.
					if(imei.length()<1){
						// Fall back to the Wi-Fi MAC address when no device id is available
						WifiManager manager = (WifiManager) cordova.getActivity()
								.getSystemService(Context.WIFI_SERVICE);
						imei = manager.getConnectionInfo().getMacAddress();
					}
				} catch (Exception e1) {	}
				
				// This is reached even if both lookups fail.
				callbackContext.success(imei);
				
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

}
