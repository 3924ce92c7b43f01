/*
 * On any broadcast it receives, builds an intent aimed at the beacon service action inside this
 * app's own package. It starts that service at once only for the boot-completed action, then
 * schedules a wake-up alarm that starts the service now and every 30 seconds after.
 */
package com.alvaren.sdk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent();
        i.setAction("com.alvaren.sdk.protocol.VLBeaconService");
        i.setPackage(context.getPackageName());

        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            context.startService(i);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 30 * 1000 is 30000 ms, and an alarm set with an equal PendingIntent replaces the earlier
        // one rather than adding another.
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 30 * 1000, PendingIntent.getService(context, 0, i, PendingIntent.FLAG_IMMUTABLE));
    }

}
