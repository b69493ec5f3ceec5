/*
 * Collects the notification options (sound, light and vibration, each on by default) and the
 * message text. It turns them into a NotificationCompat builder for a given title. Callers set the
 * options and message first, then call getNotificationBuilder and post the returned builder
 * themselves, because nothing is posted here.
 */
package org.jalvarex.util;

import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.spencersretail.liquor.R;

public class NotificationConfiguration {

    private Context context = null;

    private boolean enableSound = true;

    private boolean enableLight = true;

    private boolean enableVibration = true;

    /**
     * If setMessage is never called, the ticker, text and expanded text are all empty.
     */
    private String message = "";

    public NotificationConfiguration(Context context) {
        this.context = context;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound( final boolean enableSound ) {
        this.enableSound = enableSound;
    }

    public boolean isEnableLight() {
        return enableLight;
    }

    public void setEnableLight( final boolean enableLight ) {
        this.enableLight = enableLight;
    }

    public boolean isEnableVibration() {
        return enableVibration;
    }

    public void setEnableVibration( final boolean enableVibration ) {
        this.enableVibration = enableVibration;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage( final String message ) {
        this.message = message;
    }

    public NotificationCompat.Builder getNotificationBuilder( final String notificationTitle ) {

        NotificationCompat.Builder builder;

        // Each call builds a new builder, so setter changes made later do not reach builders
        // already returned. The message fills the ticker, the collapsed text and the big-text
        // style, and auto-cancel removes the notification once it is tapped.
        builder = new NotificationCompat.Builder( this.context )
            .setSmallIcon(R.drawable.icon)
            .setContentTitle( notificationTitle )
            .setStyle( new NotificationCompat.BigTextStyle().bigText( this.message ) )
            .setAutoCancel( true )
            .setTicker( this.message )
            .setContentText( this.message );

        if( this.enableSound ) {
            Uri alarmSound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
            builder.setSound( alarmSound );
        }
        if( this.enableLight ) {
            // The white light stays on for 500 ms, then off for 500 ms, and repeats.
            builder.setLights( Color.WHITE, 500, 500 );
        }
        if( this.enableVibration ) {
            // The pattern gives off and on times in ms: it starts at once, vibrates 100, pauses
            // 200, then vibrates 300.
            builder.setVibrate( new long[] { 0 , 100, 200, 300 } );
        }

        return builder;

    }
}
