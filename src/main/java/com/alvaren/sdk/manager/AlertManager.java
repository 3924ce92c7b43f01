/*
 * Shows a dialog built from a DialogListener, or throws DialogException if the content is
 * rejected.
 */
package com.alvaren.sdk.manager;

import com.alvaren.sdk.exception.DialogException;
import com.alvaren.sdk.listener.DialogListener;

public interface AlertManager {
	public void displayDialog(DialogListener listener) throws DialogException;
}
