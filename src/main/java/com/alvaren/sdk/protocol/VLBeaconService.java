package com.alvaren.sdk.protocol;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.listener.ServiceListener;
import com.alvaren.sdk.manager.SessionManager;
import com.alvaren.sdk.manager.impl.ManagerFactory;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.model.Alvaren;
import com.alvaren.sdk.model.Entry;
import com.alvaren.sdk.service.event.ServiceResponse;
import com.alvaren.sdk.service.impl.ServiceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans for iBeacon advertisements in 5 s windows. Each start (the app, the 30 s alarm or the boot
 * receiver) runs one window, reports the beacons whose proximity changed to the portal as entries
 * and stops the service. Message 7, sent through the binder, ends monitoring and the session.
 */
public class VLBeaconService extends Service {

    public static final int MSG_STOP_MONITORING = 7;

    private static final long SCAN_WINDOW = 5000; //Miliseconds

    /**
     * Everything here runs on the main looper, including the end of the window.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is true only while a window's scan is registered with the adapter.
     */
    private boolean scanning;

    /**
     * Newest proximity of each beacon read in the current window, keyed by major (high 16 bits)
     * and minor (low 16 bits).
     */
    private final Map<Integer, String> readings = new LinkedHashMap<Integer, String>();

    /**
     * Scan results may arrive on another thread, so every access to the readings holds the lock.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            int[] beacon = readIBeacon(scanRecord);
            if (beacon != null) {
                synchronized (readings) {
                    // A later reading of the same beacon replaces the earlier one. For example,
                    // major 100 and minor 1 give the key 6553601.
                    readings.put((beacon[0] << 16) | beacon[1], proximity(rssi, beacon[2]));
                }
            }
        }
    };

    private final Runnable endWindow = new Runnable() {
        @Override
        public void run() {
            stopScan();
            report();
            stopSelf();
        }
    };

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 7 drops the pending window without reporting, because stopScan removes
            // endWindow.
            if (msg.what == MSG_STOP_MONITORING) {
                ServiceFactory.getRestService().closeSession();
                SessionManager sessionManager = ManagerFactory.getSessionManager();
                sessionManager.stopTimer();
                sessionManager.setSessionId(null);
                stopScan();
            } else {
                super.handleMessage(msg);
            }
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            log("Bluetooth is not available, no scan started.");
            stopSelf();
        } else if (!scanning) {
            // Each window starts empty, so only beacons heard in this window are reported.
            synchronized (readings) {
                readings.clear();
            }
            scanning = adapter.startLeScan(scanCallback);
            if (scanning) {
                handler.postDelayed(endWindow, SCAN_WINDOW);
            } else {
                log("Beacon scan could not be started.");
                stopSelf();
            }
        }
        // The service is not recreated if the system kills it. The next alarm starts the next
        // window.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Destroying the service mid-window unregisters the callback and cancels the end of the
        // window.
        stopScan();
        super.onDestroy();
    }

    private void stopScan() {
        handler.removeCallbacks(endWindow);
        if (scanning) {
            // The flag is cleared first, so stopScan can be called several times but stops the
            // adapter only once.
            scanning = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
        }
    }

    /**
     * Hands each beacon read in the window to its Alvaren and sends an entry for each one whose
     * proximity is to be updated.
     */
    private void report() {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        synchronized (readings) {
            for (Map.Entry<Integer, String> reading : readings.entrySet()) {
                // The unsigned shift restores majors of 32768 and above, whose key has the sign
                // bit set.
                int major = reading.getKey() >>> 16;
                int minor = reading.getKey() & 0xFFFF;
                Alvaren alvaren = ManagerFactory.getAlvarenManager().getAlvaren(major, minor);
                alvaren.updateProximity(reading.getValue());
                if (alvaren.shouldUpdate()) {
                    entries.add(new Entry(major, minor, System.currentTimeMillis(), alvaren.getProximity(), alvaren.getOldProximity()));
                }
            }
        }

        if (!entries.isEmpty()) {
            log("Sending " + entries.size() + " entries.");
            ServiceFactory.getRestService().entries(entries, new ServiceListener<Action[]>() {
                @Override
                public void onCompleted(ServiceResponse<Action[]> response) {
                    // A reply without a body performs no actions.
                    if (response.getBody() != null) {
                        ManagerFactory.getActionManager().performActions(response.getBody());
                    }
                }
            });
            // Sending entries counts as activity, so the next ping waits a full interval from now.
            ManagerFactory.getSessionManager().postponeTimer();
        }
    }

    /**
     * Reads an advertisement as an iBeacon: manufacturer data (AD type 0xFF) whose payload after
     * the two company id bytes starts 0x02 0x15, then the 16 byte proximity UUID, major, minor and
     * measured power.
     * @return {major, minor, measuredPower}, or null for any other advertisement
     */
    static int[] readIBeacon(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            // The structure's last byte is at i + length. If that byte is at or past the end of
            // the record, parsing stops.
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            // Here p points at the first payload byte after the length byte and the type byte.
            int p = i + 2;
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && length >= 26
                    && scanRecord[p + 2] == 0x02 && scanRecord[p + 3] == 0x15) {
                int major = ((scanRecord[p + 20] & 0xFF) << 8) | (scanRecord[p + 21] & 0xFF);
                int minor = ((scanRecord[p + 22] & 0xFF) << 8) | (scanRecord[p + 23] & 0xFF);
                // The measured power is read as a signed byte, so 0xC5 gives -59.
                return new int[] { major, minor, scanRecord[p + 24] };
            }
            i += length + 1;
        }
        return null;
    }

    /**
     * Distance in metres is 10^((measuredPower - rssi) / 20): under 0.5 is "Immediate", under 4
     * "Near", beyond that "Far"; an rssi of 0 is "Unknown".
     */
    static String proximity(int rssi, int measuredPower) {
        // An rssi of 0 is treated as "no reading" rather than as a distance.
        if (rssi == 0) {
            return "Unknown";
        }
        // For example, with measuredPower -59 and rssi -53, the result is 10^(-0.3), about 0.501
        // m, which is just Near.
        double distance = Math.pow(10, (measuredPower - rssi) / 20.0);
        if (distance < 0.5) {
            return "Immediate";
        }
        return distance < 4 ? "Near" : "Far";
    }

    private static void log(String message) {
        if (AlvarenSDK.getAlvarenHandler().isLoggingMode()) Log.i("AlvarenSDK", message);
    }
}
