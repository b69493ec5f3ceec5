package org.jalvarex.gcm;

import android.content.Context;

import com.renvovia.plugins.registerpush.PushRegistrationResponseParser;

import java.io.InputStream;
import java.util.Scanner;

import org.jalvarex.util.HTTPUtil;
import org.jalvarex.util.Storage;

public class GCMUtil {

	// the push registration id that RegisterPush got last
	public static String deviceid;

	/**
	 * Posts the push registration id, user id and device id that Storage holds to the push
	 * registration URL, and marks the registration sent when the server's XML says success. Any
	 * failure leaves it unsent, so RegisterPush sends again on its next call.
	 */
	public void sendRegistrationInfo(Context context) {
		Storage storage = new Storage(context);
		boolean sent = false;
		try {
			String data = HTTPUtil.formData("registrationId", storage.getPushRegistrationId(),
					"userId", storage.getUserId(), "deviceId", storage.getDeviceId());
			InputStream input = new HTTPUtil().openHttpConnection(storage.getPushRegistrationUrl(), data);
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
			String answer = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			sent = PushRegistrationResponseParser.isPostSuccess(answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		storage.setRegisteredForPush(sent);
	}

}
