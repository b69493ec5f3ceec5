package com.spencersretail.liquor;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.jalvarex.util.HTTPUtil;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Starts Main as the launcher does and reaches its plug-ins through its own PluginManager. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Main main;
	protected HttpServer server;

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	/** Starts the app's server stand-in over the folder and answers its base URL. */
	protected String startServer(File folder) throws Exception {
		server = AppServer.start(0, folder);
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** What the server stand-in gives back on a GET of the URL: the posts to it, one a line. */
	public static String posted(String url) throws Exception {
		return new Scanner(new HTTPUtil().openHttpConnection(url, null), "UTF-8").useDelimiter("\\A").next();
	}

	protected CordovaPlugin plugin(String feature) {
		return ((SystemWebView) main.findViewById(100)).getCordovaWebView().getPluginManager().getPlugin(feature);
	}

	/** Runs the action as the web page's cordova.exec would; the results come from the Callback. */
	protected Callback exec(String feature, String action, Object... args) throws Exception {
		Callback callback = new Callback();
		callback.handled = plugin(feature).execute(action, new JSONArray(args), callback);
		return callback;
	}

	protected static class Callback extends CallbackContext {
		final LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();
		boolean handled;

		Callback() {
			super("test", null);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			results.add(result);
		}

		/** The next result, waiting for a plug-in thread to send it. */
		public PluginResult next() throws InterruptedException {
			PluginResult result = results.poll(10, TimeUnit.SECONDS);
			assertNotNull("no result", result);
			return result;
		}
	}
}
