package com.renvovia.plugins.call;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class Call extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		try {
			if(action.equals("call")){
				String url = "tel:" + data.getString(0);
				// ACTION_CALL places the call directly.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				cordova.getActivity().startActivity(intent);
				callbackContext.success();
				return true;
			}
		}catch (Exception e) {
			callbackContext.error(e.getMessage());
			return true;
		}
		return false;
	}

}
