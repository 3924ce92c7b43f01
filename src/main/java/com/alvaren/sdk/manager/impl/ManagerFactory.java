/*
 * Lazily creates one instance of each manager, keeps it in a static field, and returns the same
 * object on later calls. The first getVLID call reads and writes a file through the SDK handler's
 * context, so the handler must already be initialized at that point.
 */
package com.alvaren.sdk.manager.impl;

import com.alvaren.sdk.manager.ActionManager;
import com.alvaren.sdk.manager.AlertManager;
import com.alvaren.sdk.manager.SessionManager;
import com.alvaren.sdk.manager.VLID;
import com.alvaren.sdk.manager.AlvarenManager;

public class ManagerFactory {
	private static SessionManager sessionManager;
	private static AlvarenManager alvarenManager;
	private static AlertManager alertManager;
	private static ActionManager actionManager;
	private static VLID vlid;
	
	public static SessionManager getSessionManager() {
		if (sessionManager == null) {
			sessionManager = new SessionManagerImpl();
		} 
		return sessionManager;
	}
	
	public static AlvarenManager getAlvarenManager() {
		if (alvarenManager == null) {
			alvarenManager = new AlvarenManagerImpl();
		}
		return alvarenManager;
	}
	
	public static AlertManager getAlertManager() {
		if (alertManager == null) {
			alertManager = new AlertManagerImpl();
		}
		return alertManager;
	}
	
	public static ActionManager getActionManager() {
		if (actionManager == null) {
			// ActionManagerImpl's constructor calls getAlertManager and AlvarenSDK, so both must be
			// usable before this is first called.
			actionManager = new ActionManagerImpl();
		}
		return actionManager;
	}
	
	public static VLID getVLID() {
		if (vlid == null) {
			vlid = new VLIDImpl();
		}
		return vlid;
	}
}
