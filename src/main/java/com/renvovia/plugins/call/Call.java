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
				// ACTION_CALL places the call directly. No callback is sent, and false is returned
				// either way.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				cordova.getActivity().startActivity(intent);
			}
		}catch (Exception e) {}
		return false;
	}

}
