/*
 * Runs a payment for an order id in PaymentTransactionActivity and reports its outcome to the web
 * layer. execute stores the callback and starts the activity for a result. Cordova then routes the
 * result to onActivityResult. There, RESULT_OK with the matching request code replies with the
 * transaction id, and every other case replies with an error.
 */
package com.renvovia.plugins.pg;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGatewayPlugin extends CordovaPlugin {
	
	public static final String ACTION_PROCESS = "PROCESS_PAYMENT";
	// the host, an androidx FragmentActivity, takes only request codes of 16 bits
	public static final int REQUEST_CODE = 49390; 
    private CallbackContext callbackContext;
    private String orderId;
	
	@Override
	public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		try{
			// The order id is read before the action is checked, so a missing argument gives
			// "Invalid Order Id" for any action.
			orderId = inputs.getString(0);
		}catch(Exception e){
			callbackContext.error("Invalid Order Id");
			return true;
		}
		if(action.equals(ACTION_PROCESS)){
			processPaymentGateway(orderId);
		}else{
			return false;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == REQUEST_CODE){
			if (resultCode == Activity.RESULT_OK) {
				// With no TRANSACTION_ID extra, the value is null and the reply object carries no
				// transactionId key.
				String transactionId = intent.getStringExtra("TRANSACTION_ID");
				JSONObject obj = new JSONObject();
				try {
					obj.put("transactionId", transactionId);
				} catch (JSONException e1) {}
				callbackContext.success(obj);
			}else{
				callbackContext.error("Unable to complete transaction");
			}
		}else{
			callbackContext.error("Unable to complete transaction");
		}
	}
	
	public void processPaymentGateway(String orderId){
		Activity activity = cordova.getActivity();
		Intent intent = new Intent(activity, PaymentTransactionActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("orderId", orderId);
		// Passing this plugin makes Cordova deliver the activity's result to its onActivityResult.
		cordova.startActivityForResult(this, intent, REQUEST_CODE);
	}

}
