/*
 * Runs on each alarm tick and starts GoBizMoLocationService while a wake lock is held, as long as
 * the location service is still enabled.
 */
package org.jalvarex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jalvarex.locationservice.GoBizMoLocationService;
import org.jalvarex.util.Storage;

public class SchedularReceiverDeligate extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Storage storage = new Storage( context );
        // The alarm can outlive the setting, so the flag is checked again on every tick.
        if( storage.isEnabledLocationService() ) {
            // Start the service, keeping the device awake while it is launching.
            Intent i = new Intent( context, GoBizMoLocationService.class);
            // The lock is taken before startService so the device cannot sleep before the service
            // begins running.
            WakefulIntentService.acquireStaticLock( context );
            context.startService( i );
        }
    }
}
