package com.renvovia.plugins.DeviceIMSIId;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class DeviceIMSIInfo extends CordovaPlugin {


	/**
	 * Fetches the subscriber id through TelephonyManager and passes on whatever getSubscriberId
	 * returns.
	 */
	public String DeviceImsiNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals("imsiNumber")) {
				callbackContext.success(this.DeviceImsiNumber());
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			callbackContext.error(e.getMessage());
			return true;
		}
	}

}
