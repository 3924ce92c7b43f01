/*
 * Checks the boot receiver. A boot-completed broadcast starts the service named by its action and
 * schedules a repeating alarm whose immutable pending intent carries that same action; any other
 * action only schedules the alarm.
 */
package com.alvaren.sdk.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.alvaren.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class BootReceiverTest extends SdkTestCase {

    private static final String SERVICE_ACTION = "com.alvaren.sdk.protocol.VLBeaconService";

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void bootStartsTheServiceByItsActionAndSetsTheAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the queued broadcast; without it the receiver has not
        // run yet when the asserts read the started service and the alarm.
        shadowOf(getMainLooper()).idle();
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());
        assertEquals(30000, alarm().getIntervalMs());
        assertEquals(SERVICE_ACTION, shadowOf(alarm().operation).getSavedIntent().getAction());
        assertTrue(shadowOf(alarm().operation).isImmutable());
    }

    @Test
    public void anotherActionOnlySetsTheAlarm() {
        // Calling onReceive directly skips broadcast delivery, so no looper idle is needed here.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(30000, alarm().getIntervalMs());
    }
}
