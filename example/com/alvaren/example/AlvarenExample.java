/*
 * Runs the SDK the way an app would, under Robolectric and against the PortalStub server, and
 * prints each step. After the handler is configured and initialized, Bluetooth is enabled, and the
 * VLBeaconService that startAlvarenMonitoring asked for is built and bound by hand. Two 5 s scan
 * windows feed hand-made advertisements to the scan callback. The portal's answers show up first
 * as notification 1 and custom actions, then as a started activity. Stopping has to end every
 * session before the portal's records are printed.
 */
package com.alvaren.example;

import static android.os.Looper.getMainLooper;
import static com.alvaren.sdk.SdkTestCase.await;
import static com.alvaren.sdk.SdkTestCase.iBeacon;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.alvaren.sdk.AlvarenHandler;
import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.listener.AlvarenStatusListener;
import com.alvaren.sdk.protocol.VLBeaconService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/**
 * The SDK run as an app runs it, with Robolectric as Android and the portal stand-in as the portal:
 * mvn -q test -Dtest=AlvarenExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AlvarenExample {

    /**
     * Action types handed to the custom action listener. The first window's await needs this list
     * to be non-empty, so at least one custom action must come back from the portal.
     */
    private final List<String> customActions = new ArrayList<>();

    @Test
    public void run() throws Exception {
        PortalStub portal = PortalStub.start();
        System.out.println("Portal stand-in listening at " + System.getProperty("alvaren.portal"));

        // The app's part, as its Application.onCreate would do it.
        Application app = RuntimeEnvironment.getApplication();
        AlvarenHandler alvaren = AlvarenSDK.getAlvarenHandler();
        // Registering the handler for activity lifecycle callbacks is how it learns whether an
        // activity is on screen. That decides between a notification (window 1) and a started
        // activity (window 2).
        app.registerActivityLifecycleCallbacks(alvaren);
        alvaren.setNotificationIcon(android.R.drawable.ic_dialog_info);
        alvaren.setAlvarenStatusListener(new AlvarenStatusListener() {
            @Override
            public void info(String message) {
                System.out.println("Status: " + message);
            }

            @Override
            public void error(String message) {
                System.out.println("Status error: " + message);
            }
        });
        alvaren.setCustomActionListener((actionType, custom) -> {
            System.out.println("Custom action '" + actionType + "': " + custom);
            customActions.add(actionType);
        });
        // initialize has to come before startAlvarenMonitoring, because an uninitialized handler
        // refuses to start and schedules nothing.
        alvaren.initialize("example-secret-key", app, Activity.class);

        // Android's part: Bluetooth is on, and the service that the SDK asks for is created.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This returns true only because Bluetooth was enabled just above. A start asks Android to
        // start VLBeaconService and schedules its 30 s alarm, but Robolectric only records that
        // request.
        System.out.println("startAlvarenMonitoring: " + alvaren.startAlvarenMonitoring());
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        System.out.println("Service started: " + serviceIntent.getComponent().getClassName());
        VLBeaconService service = Robolectric.buildService(VLBeaconService.class, serviceIntent).create().startCommand(0, 1).get();
        // Makes bindService for this component return the built service's messenger binder. The
        // message 7 sent by stopAlvarenMonitoring then reaches this service and closes the
        // session.
        shadowOf(app).setComponentNameAndServiceForBindService(serviceIntent.getComponent(), service.onBind(serviceIntent));

        System.out.println("\nScan window 1, no activity on screen:");
        // With a measured power of -59 dBm, -50 dBm gives 10^((-59+50)/20) ≈ 0.36 m, which is
        // Immediate; -80 dBm gives 10^(21/20) ≈ 11 m, which is Far.
        advertise(100, 1, -50, "Immediate");
        advertise(100, 3, -80, "Far");
        System.out.println("  an advertisement that is not an iBeacon");
        // readIBeacon walks the two AD structures, finds no manufacturer data and returns null, so
        // this scan adds no reading.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(null, -60, new byte[] { 2, 1, 6, 3, 3, (byte) 0xAA, (byte) 0xFE });
        // Advancing 5 s runs the end of the window: the scan stops, both beacons (each seen for
        // the first time) are sent as entries, and the service stops itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(1) != null && !customActions.isEmpty());
        Notification notification = shadowOf(notifications).getNotification(1);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        System.out.println("\nScan window 2, started as the 30 s alarm starts it, with an activity on screen:");
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildService(VLBeaconService.class, serviceIntent).create().startCommand(0, 2);
        // 10^((-59+65)/20) ≈ 2.0 m is under 4, so beacon 100/2 reads Near.
        advertise(100, 2, -65, "Near");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The activity set up above is on screen, so the portal's action arrives as an activity
        // start instead of a notification.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        System.out.println("Started " + alert.getComponent().getClassName() + " with:");
        for (String key : alert.getExtras().keySet()) {
            System.out.println("  " + key + " = " + alert.getExtras().get(key));
        }

        System.out.println();
        alvaren.stopAlvarenMonitoring();
        // Closing the session happens asynchronously. Waiting until every session is ended keeps
        // the printout below complete.
        await(() -> portal.sessions.values().stream().allMatch(session -> session.ended));

        System.out.println("\nWhat the portal recorded:");
        for (PortalStub.Session session : portal.sessions.values()) {
            System.out.println("  session " + session.id + " for device " + session.serial + ", ended: " + session.ended);
        }
        for (Map<String, Object> entry : portal.entries) {
            System.out.println("  entry " + entry);
        }
        portal.stop();
    }

    private static void advertise(int major, int minor, int rssi, String proximity) {
        System.out.println("  iBeacon " + major + "/" + minor + " at " + rssi + " dBm (measured power -59 dBm: " + proximity + ")");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(null, rssi, iBeacon(major, minor, -59));
    }
}
