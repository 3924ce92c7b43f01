/*
 * Checks how AlvarenHandler starts and stops monitoring. A start starts VLBeaconService and
 * schedules it every 30 s through an immutable pending intent. A stop sends message 7 to the bound
 * service, cancels the alarm and stops the service. Each accepted or refused call sends one line
 * to the status listener. The @Before method records those lines, keeps a shadow of AlarmManager
 * for inspecting alarms, and enables Bluetooth so that a start can succeed.
 */
package com.alvaren.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.alvaren.sdk.listener.AlvarenStatusListener;
import com.alvaren.sdk.protocol.VLBeaconService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlvarenHandlerImplTest extends SdkTestCase {

    private final List<String> status = new ArrayList<>();
    private ShadowAlarmManager alarms;

    @Before
    public void listen() {
        handler.setAlvarenStatusListener(new AlvarenStatusListener() {
            @Override
            public void info(String message) {
                status.add("info: " + message);
            }

            @Override
            public void error(String message) {
                status.add("error: " + message);
            }
        });
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void startRunsTheServiceEvery30sAndStopSendsMessage7AndStopsIt() {
        List<Integer> received = new ArrayList<>();
        // Records the what of each message it receives. Binding VLBeaconService's component
        // returns this binder, so the stop message lands here instead of in a real service.
        Messenger service = new Messenger(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        ComponentName name = new ComponentName(app, VLBeaconService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.getBinder());

        assertTrue(handler.startAlvarenMonitoring());
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent());
        // peekNextScheduledAlarm is read three times; it keeps the alarm in place, so each read
        // sees the same repeating alarm.
        assertEquals(30000, alarms.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(name, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent());
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());

        handler.stopAlvarenMonitoring();
        // The message is delivered through the main looper, so it must be idled before received is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(7, (int) received.get(0));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
        assertEquals("[info: Alvaren monitoring started, info: Alvaren monitoring stopped]", status.toString());
    }

    @Test
    public void startBeforeInitializeStartsNothing() {
        // A fresh AlvarenHandlerImpl that was never initialized, unlike the handler from
        // SdkTestCase.
        assertFalse(new AlvarenHandlerImpl().startAlvarenMonitoring());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void eachRefusedStartOrStopTellsTheStatusListener() {
        // The order matters for the expected list: a stop before any start is refused, then a
        // start with Bluetooth off, then a real start, then a second start while already running.
        handler.stopAlvarenMonitoring();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(handler.startAlvarenMonitoring());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(handler.startAlvarenMonitoring());
        assertFalse(handler.startAlvarenMonitoring());
        assertEquals("[error: Alvaren monitoring is not running, error: Bluetooth is disabled, "
                + "info: Alvaren monitoring started, error: Alvaren monitoring is already running]", status.toString());
    }
}
