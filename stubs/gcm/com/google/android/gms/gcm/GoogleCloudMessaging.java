/*
 * Stand-in for Google Cloud Messaging's client (Google Play services), which no registry here
 * serves. It holds only what RegisterPush calls: register() hands out a new registration id, as
 * Google's service would, without reaching any server; no push ever arrives.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}

}
