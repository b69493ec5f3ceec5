/*
 * Registers the device for Google Cloud Messaging from the web layer. Every execute replies OK at
 * once, even if setup throws, so the reply says nothing about registration. If this instance has
 * no registration id yet, registerInBackground asks GCM for one off the main thread. It then
 * stores the id, copies it to GCMUtil.deviceid and sends it on through GCMUtil. If an id is
 * already held, the registration info is sent again only when Storage says the device is not yet
 * registered.
 */
package com.renvovia.plugins.registerpush;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.jalvarex.gcm.GCMUtil;
import org.jalvarex.util.Storage;

public class RegisterPush extends CordovaPlugin{
	
	public GoogleCloudMessaging gcm;
	public String regId = "";
	public Context context;
	
	@Override 
	public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
		try{
			context = this.cordova.getActivity();
			gcm = GoogleCloudMessaging.getInstance(cordova.getActivity());
			Storage storage = new Storage(context);
			// regId starts empty for each plugin instance and is filled only by the background
			// task.
			if(TextUtils.isEmpty(regId)){
				registerInBackground();
			}else{
				if (!storage.isRegisteredForPush()) {
					GCMUtil gcmUtil = new GCMUtil();
					gcmUtil.sendRegistrationInfo(context);
				}
			}
		}catch (Exception ex) {
		}
    	PluginResult result = new PluginResult(PluginResult.Status.OK);
    	callbackContext.sendPluginResult(result);
        return true;
    }
	
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = regId;
					// The id is also put in GCMUtil's static deviceid before the registration info
					// is sent.
					GCMUtil.deviceid = regId;
					Storage storage = new Storage(context);
					storage.setPushRegistrationId(regId);
					GCMUtil gcmUtil = new GCMUtil();
					gcmUtil.sendRegistrationInfo(context);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}
	
}
