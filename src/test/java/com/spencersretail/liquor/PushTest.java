package com.spencersretail.liquor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvovia.plugins.registerpush.PushRegistrationResponseParser;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.jalvarex.util.Storage;
import org.junit.Test;

import appserver.AppServer;

public class PushTest extends AppTestBase {

	/** Waits for the background registration to reach the server. */
	private String awaitPost(String url) throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				return posted(url);
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		return posted(url);
	}

	@Test
	public void registerSendsTheNewIdAndMarksItSent() throws Exception {
		String url = startServer(new File(".")) + AppServer.REGISTRATION_PATH;
		Storage storage = new Storage(main);
		storage.setPushRegistrationUrl(url);
		storage.setUserId("u7");
		storage.setDeviceId("d7");

		Callback callback = exec("RegisterPush", "register");
		assertEquals(PluginResult.Status.OK.ordinal(), callback.next().getStatus());
		String post = awaitPost(url);
		String id = storage.getPushRegistrationId();
		assertFalse(id.isEmpty());
		assertEquals("registrationId=" + id + "&userId=u7&deviceId=d7\n", post);
		for (int i = 0; i < 50 && !storage.isRegisteredForPush(); i++) Thread.sleep(100);
		assertTrue(storage.isRegisteredForPush());
	}

	@Test
	public void aFailedRegistrationIsSentAgainOnTheNextCall() throws Exception {
		String base = startServer(new File("."));
		Storage storage = new Storage(main);
		storage.setPushRegistrationUrl(base + "/Handlers/Unknown.ashx");
		exec("RegisterPush", "register");
		awaitPost(base + "/Handlers/Unknown.ashx");
		Thread.sleep(300);
		assertFalse(storage.isRegisteredForPush());

		storage.setPushRegistrationUrl(base + AppServer.REGISTRATION_PATH);
		exec("RegisterPush", "register");
		assertTrue(posted(base + AppServer.REGISTRATION_PATH).startsWith("registrationId=" + storage.getPushRegistrationId()));
		assertTrue(storage.isRegisteredForPush());
	}

	@Test
	public void onlyAWellFormedSuccessCounts() {
		assertTrue(PushRegistrationResponseParser.isPostSuccess("<device><status>SUCCESS</status></device>"));
		assertFalse(PushRegistrationResponseParser.isPostSuccess("<device><status>failure</status></device>"));
		assertFalse(PushRegistrationResponseParser.isPostSuccess("<device><status>success</device>"));
		assertFalse(PushRegistrationResponseParser.isPostSuccess(
				"<!DOCTYPE device [<!ENTITY s \"success\">]><device><status>&s;</status></device>"));
	}
}
