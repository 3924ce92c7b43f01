/*
 * Holds the SDK's configuration and monitoring state, and drives a background beacon service.
 * initialize stores the key, context and main class, and builds the service intent plus an
 * immutable PendingIntent that wraps it. startAlvarenMonitoring checks Bluetooth and the running
 * flag, then starts the service and schedules an alarm that re-delivers the same intent every 30
 * seconds. stopAlvarenMonitoring cancels that alarm, binds once to send the service a stop
 * message, and stops it. The activity lifecycle callbacks keep start and stop counts that decide
 * whether the app counts as visible.
 */
package com.alvaren.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.alvaren.sdk.listener.CustomActionListener;
import com.alvaren.sdk.listener.AlvarenStatusListener;
import com.alvaren.sdk.protocol.VLBeaconService;

import java.util.Calendar;

/**
 * Single handler state for the SDK, created lazily through AlvarenSDK. initialize must run before
 * monitoring can start or stop; until then both calls only log.
 */
class AlvarenHandlerImpl implements AlvarenHandler {
	
	/**
	 * Main launching class passed to initialize; in this class it is only returned by
	 * getMainClass.
	 */
	private Class clazz;
	/**
	 * Built once in initialize from serviceIntent; stopService cancels the repeating alarm by
	 * passing this same PendingIntent to AlarmManager.
	 */
	private PendingIntent pendingIntent;
	
	private String secretKey;
	//通知栏上显示的图标id
	private int drawableId;

	//boolean 代表是否开启 logs。
	private boolean clientLogging;
	/**
	 * Set by initialize and never reset to false; the public start and stop calls and both private
	 * service helpers check it first.
	 */
	private boolean initialized;
	private Context context;
	/**
	 * Explicit intent for VLBeaconService, null until initialize; the same object both starts and
	 * stops the service.
	 */
	private Intent serviceIntent = null;
	private CustomActionListener customActionListener;
	private AlvarenStatusListener statusListener;
	/**
	 * True after a start that passed every check, until stopAlvarenMonitoring; it blocks a second
	 * start and reports a stop while idle.
	 */
	private boolean monitoringActive;
	
	private AlarmManager alarmManager;
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Logging is on by default. A null Bluetooth adapter means the device has no Bluetooth, and
	 * startAlvarenMonitoring reports that as an error.
	 */
	protected AlvarenHandlerImpl() {
		clientLogging = true;
		initialized = false;
		monitoringActive = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public int getNotificationIcon() {
		return this.drawableId;
	}

	@Override
	public void setNotificationIcon(int drawableId) {
		this.drawableId = drawableId;
	}

	@Override
	public String getSecretKey() {
		return this.secretKey;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void initialize(String secretKey, Context context, Class clazz) {
		// A second initialize call replaces the key, context, class and both intents but leaves
		// monitoringActive as it was.
		this.initialized = true;
		this.secretKey = secretKey;
		this.context = context;
		this.clazz = clazz;
		// context must be non-null, because getSystemService is called on it directly.
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.serviceIntent = new Intent(this.context, VLBeaconService.class);
		// Request code 0 with FLAG_IMMUTABLE; PendingIntent.getService hands back the existing
		// PendingIntent when an equal one is already registered.
		this.pendingIntent = PendingIntent.getService(this.context, 0, this.serviceIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public boolean startAlvarenMonitoring() {
		if (this.initialized) {
			// The checks run in a fixed order: no adapter, adapter disabled, already running. The
			// first one that fails logs if logging is on, tells the status listener, and returns
			// false with no state changed.
			if (this.bluetoothAdapter == null) {
				if (this.clientLogging) {
					Log.i("AlvarenSDK", "Device does not support bluetooth");
				}
				if (this.statusListener != null) {
					this.statusListener.error("Device does not support bluetooth");
				}
				return false;
			}
			
			if (!this.bluetoothAdapter.isEnabled()) {
				if (this.clientLogging) {
					Log.i("AlvarenSDK", "Bluetooth is disabled.");
				}
				if (this.statusListener != null) {
					this.statusListener.error("Bluetooth is disabled");
				}
				return false;
			}
			
			if (this.monitoringActive) {
				if (this.clientLogging) {
					Log.i("AlvarenSDK", "Alvaren monitoring is already running.");
				}
				if (this.statusListener != null) {
					this.statusListener.error("Alvaren monitoring is already running");
				}
				return false;
			}
			
			// The flag is set before startService runs; startService clears it again if its own
			// initialized check fails.
			this.monitoringActive = true;
			return this.startService();
		} else {
			if (this.clientLogging) {
				Log.i("AlvarenSDK","Please first call configure method.");
			}
			return false;
		}
	}

	@Override
	public void stopAlvarenMonitoring() {
		if (this.initialized) {
			if (this.monitoringActive) {
				this.monitoringActive = false;
				this.stopService();
			} else {
				if (this.clientLogging) {
					Log.i("AlvarenSDK", "Alvaren monitoring is not running.");
				}
				if (this.statusListener != null) {
					this.statusListener.error("Alvaren monitoring is not running");
				}
			}
			
		} else {
			if (this.clientLogging) {
				Log.i("AlvarenSDK","Please first call configure method.");
			}
		}		
	}

	@Override
	public boolean isMonitoringActive() {
		return this.monitoringActive;
	}

	@Override
	public void setLoggingMode(boolean loggingMode) {
		this.clientLogging = loggingMode;
	}

	@Override
	public boolean isLoggingMode() {
		return this.clientLogging;
	}

	@Override
	public void setCustomActionListener(CustomActionListener listener) {
		this.customActionListener = listener;
	}

	@Override
	public void setAlvarenStatusListener(AlvarenStatusListener listener) {
		this.statusListener = listener;
		
	}

	@Override
	public CustomActionListener getCustomActionListener() {
		return this.customActionListener;
	}

	@Override
	public Class getMainClass() {
		return this.clazz;
	}

	//	start service method
	private boolean startService() {
		if (this.initialized) {
			this.context.startService(this.serviceIntent);
			// The Calendar only turns the current time back into millis, so the trigger time
			// equals System.currentTimeMillis().
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// RTC_WAKEUP alarm, due now and then every 30000 ms (30 s). Each firing delivers
			// serviceIntent through the PendingIntent and wakes the device if needed.
			this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), 30000, this.pendingIntent);
			if (this.statusListener != null) {
				this.statusListener.info("Alvaren monitoring started");
			}
			return true;
		} else {
			if (this.statusListener != null) {
				this.statusListener.error("Please first call configure method.");
			}
			
			// Keeps the running flag false when the start could not happen.
			this.monitoringActive = false;
			return false;
		}
	}
	
	// stop service method
	private void stopService() {
		if (this.initialized) {
			// The repeating alarm is cancelled first, so that it cannot start the service again
			// after the stopService call below.
			this.alarmManager.cancel(this.pendingIntent);
			
			Intent intent = new Intent(this.context, VLBeaconService.class);
			// The bind exists only to deliver MSG_STOP_MONITORING to the service. The connection
			// callback unbinds right after sending it.
			this.context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			// stopService is issued right after the bind. With BIND_AUTO_CREATE, Android keeps a
			// bound service alive until it is unbound, so the service ends only after mConnection
			// unbinds.
			this.context.stopService(this.serviceIntent);
			if (this.statusListener != null) {
				this.statusListener.info("Alvaren monitoring stopped");
			}
		} else {
			if (this.statusListener != null) {
				this.statusListener.error("Please first call configure method.");
			}
		}
	}
	
	/**
	 * Messenger for the bound beacon service. It is set on connect, cleared on disconnect, and
	 * only used to send the stop message.
	 */
	Messenger mService = null;
	
	// sends MSG_STOP_MONITORING to the beacon service once bound, then unbinds
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        mService = new Messenger(service);
	        
	        // Message whose what is MSG_STOP_MONITORING; arg1 and arg2 are 0 and it has no target
	        // handler.
	        Message msg = Message.obtain(null, VLBeaconService.MSG_STOP_MONITORING, 0, 0);
	        try {
	            mService.send(msg);
	        } catch (RemoteException e) {
	            e.printStackTrace();
	        }
	        // The unbind runs whether or not send threw, which ends the one-shot bind.
	        context.unbindService(mConnection);
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	        mService = null;
	    }
	};
	
	/**
	 * Lifetime totals of activity lifecycle events. They only grow, so start and stop counts pair
	 * up only if every activity start and its matching stop are both delivered here.
	 */
	private int resumed;
    private int paused;
    private int started;
    private int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
    	this.started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    	this.resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    	this.paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    	this.stopped++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public boolean isApplicationVisible() {
        // Example: two activities started and one stopped gives 2 > 1, so the app is visible; once
        // both have stopped, 2 > 2 is false.
        return this.started > this.stopped;
    }
}
