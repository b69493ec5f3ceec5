/*
 * When a broadcast arrives and the location service is enabled in Storage, schedules a repeating
 * wake-up alarm that fires SchedularReceiverDeligate. The first firing is 30 seconds from now, and
 * later ones come every GPS interval read from Storage.
 */
package org.jalvarex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.jalvarex.util.Storage;

public class SchedularReceiver extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Storage storage = new Storage( context );

        // Returning here leaves any alarm set earlier untouched, which is why the delegate checks
        // the same flag again.
        if( !storage.isEnabledLocationService() )
            return;

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, SchedularReceiverDeligate.class);
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so only this schedule
        // stays active. setRepeating reads getGPSInterval as milliseconds.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Start the alarm 30 seconds from now.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 30);

        // Repeat at the configured GPS interval.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), storage.getGPSInterval(), pIntent);

    }

}
