package com.alvaren.sdk.manager.impl;

import android.os.Handler;
import android.os.Looper;

import com.alvaren.sdk.manager.SessionManager;
import com.alvaren.sdk.service.impl.ServiceFactory;

/**
 * Holds the portal session id. While the timer runs, the session is pinged every 60 s on the main
 * looper; sending entries postpones the next ping by a full interval.
 */
class SessionManagerImpl implements SessionManager {
	
	/**
	 * Sixty seconds, in milliseconds.
	 */
	private static final long PING_INTERVAL = 60000; //Miliseconds
	
	private String sessionId;
	private boolean timerRunning;
	private Handler handler;
	
	/**
	 * The ping reposts itself, so once started it repeats until stopTimer removes it.
	 */
	private Runnable ping = new Runnable() {
		@Override
		public void run() {
			ServiceFactory.getRestService().ping();
			handler.postDelayed(this, PING_INTERVAL);
		}
	};
	
	protected SessionManagerImpl() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void startTimer() {
		// Removing the pending ping first keeps at most one ping scheduled when the timer is
		// started twice.
		this.handler.removeCallbacks(this.ping);
		this.handler.postDelayed(this.ping, PING_INTERVAL);
		this.timerRunning = true;
	}

	@Override
	public void stopTimer() {
		this.handler.removeCallbacks(this.ping);
		this.timerRunning = false;
	}

	@Override
	public void postponeTimer() {
		// Sending entries after the timer has stopped does not start pinging again.
		if (this.timerRunning) {
			this.startTimer();
		}
	}

	@Override
	public String getSessionId() {
		return this.sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
