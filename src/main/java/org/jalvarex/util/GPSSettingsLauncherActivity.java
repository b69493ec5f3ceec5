/*
 * Opens the system location-source settings screen and finishes at once, so this activity serves
 * only as a launch target and shows nothing itself.
 */
package org.jalvarex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class GPSSettingsLauncherActivity extends Activity {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
        finish();
    }
}
