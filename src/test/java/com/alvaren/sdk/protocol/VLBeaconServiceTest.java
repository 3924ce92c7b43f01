/*
 * Exercises VLBeaconService against the PortalStub server. A 5 s window sends its readings as
 * entries and performs the returned action. Message 7 closes the session, stops the scan and
 * cancels the ping. An open session is pinged after 60 s. Static tests pin down readIBeacon's
 * parsing and the proximity thresholds. A window with Bluetooth off registers no scan callback.
 */
package com.alvaren.sdk.protocol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.alvaren.sdk.SdkTestCase;
import com.alvaren.sdk.manager.SessionManager;
import com.alvaren.sdk.manager.impl.ManagerFactory;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VLBeaconServiceTest extends SdkTestCase {

    /**
     * Builds a new service and runs onStartCommand once, which starts one window when Bluetooth is
     * on.
     */
    private VLBeaconService startWindow(boolean bluetoothOn) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        return Robolectric.buildService(VLBeaconService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void beaconsReadInAWindowReachThePortalAndTheActionIsPerformed() throws Exception {
        startWindow(true);
        BluetoothAdapter.LeScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // The same beacon is read twice in one window and only the newest reading is kept. -70 dBm
        // (≈3.5 m, Near) is replaced by -50 dBm (≈0.36 m, Immediate), so one Immediate entry is
        // sent.
        callback.onLeScan(null, -70, iBeacon(100, 1, -59));
        callback.onLeScan(null, -50, iBeacon(100, 1, -59));
        // The 5 s advance ends the window, which stops the scan, reports and stops the service.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Welcome", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, portal.entries.size());
        assertEquals("Immediate", portal.entries.get(0).get("proximity"));
        // No scan callback remains after the window, so the scan really stopped.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void message7EndsTheSessionAndTheScanAndNoPingFollows() throws Exception {
        // The open session has a ping timer running, so message 7 must cancel it.
        String id = openSession();
        VLBeaconService service = startWindow(true);
        new Messenger(service.onBind(null)).send(Message.obtain(null, VLBeaconService.MSG_STOP_MONITORING));
        await(() -> portal.sessions.get(id).ended);

        SessionManager sessions = ManagerFactory.getSessionManager();
        assertNull(sessions.getSessionId());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // Two minutes would cover two 60 s pings if the timer were still running.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        // No ping is left scheduled: nothing waits on the main looper beyond now.
        assertTrue(shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    }

    @Test
    public void anOpenSessionIsPingedAfterTheInterval() throws Exception {
        String id = openSession();
        // One 60 s interval fires exactly one ping; the ping reschedules itself for another 60 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> portal.sessions.get(id).pings == 1);
    }

    @Test
    public void onlyIBeaconManufacturerDataIsRead() {
        // iBeacon places major at bytes 25–26, minor at 27–28 and power at 29, after flags, length
        // 26, type 0xFF, two company bytes and the 0x02 0x15 prefix.
        assertArrayEquals(new int[] { 100, 2, -59 }, VLBeaconService.readIBeacon(iBeacon(100, 2, -59)));
        byte[] otherPrefix = iBeacon(100, 2, -59);
        // Byte 8 is the second prefix byte, so the prefix no longer reads 0x02 0x15.
        otherPrefix[8] = 0x16;
        assertNull(VLBeaconService.readIBeacon(otherPrefix));
        byte[] serviceData = iBeacon(100, 2, -59);
        // Byte 4 is the AD type, so the structure is no longer manufacturer data.
        serviceData[4] = 0x16;
        assertNull(VLBeaconService.readIBeacon(serviceData));
    }

    @Test
    public void proximityBoundariesAreHalfAMetreAndFourMetres() {
        // At -59 dBm, -52 gives 10^(-0.35) ≈ 0.447 m (Immediate) and -53 gives ≈ 0.501 m (Near).
        // -71 gives ≈ 3.98 m (Near) and -72 gives ≈ 4.47 m (Far).
        assertEquals("Immediate", VLBeaconService.proximity(-52, -59));
        assertEquals("Near", VLBeaconService.proximity(-53, -59));
        assertEquals("Near", VLBeaconService.proximity(-71, -59));
        assertEquals("Far", VLBeaconService.proximity(-72, -59));
        assertEquals("Unknown", VLBeaconService.proximity(0, -59));
    }

    @Test
    public void bluetoothOffStartsNoScan() {
        // With Bluetooth off, onStartCommand stops the service before any scan starts.
        startWindow(false);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
