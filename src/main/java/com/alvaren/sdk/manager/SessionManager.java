/*
 * Controls a session timer and stores the current session id string.
 */
package com.alvaren.sdk.manager;

public interface SessionManager {
	public void startTimer();
	public void stopTimer();
	public void postponeTimer();
	public String getSessionId();
	public void setSessionId(String sessionId);
}
