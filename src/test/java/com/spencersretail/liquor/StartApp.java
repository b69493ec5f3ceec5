package com.spencersretail.liquor;

import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does, with Robolectric as the device, and prints what Main loaded
 * and which plug-ins it registered. Not one of the tests: run it with mvn -q test -Dtest=StartApp
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		SystemWebView view = (SystemWebView) main.findViewById(100);
		System.out.println("Main loaded " + shadowOf(view).getLastLoadedUrl());
		PluginManager plugins = view.getCordovaWebView().getPluginManager();
		for (PluginEntry entry : plugins.getPluginEntries()) {
			System.out.println("plug-in " + entry.service + ": " + plugins.getPlugin(entry.service).getClass().getName());
		}
	}
}
