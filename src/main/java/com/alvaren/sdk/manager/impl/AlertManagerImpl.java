/*
 * Checks a DialogListener's content and starts AlertActivity in a new task, passing the content as
 * intent extras. It uses the context stored in the SDK handler. A rejection throws DialogException
 * before any activity is started.
 */
package com.alvaren.sdk.manager.impl;

import android.content.Intent;

import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.exception.DialogException;
import com.alvaren.sdk.listener.DialogListener;
import com.alvaren.sdk.manager.AlertManager;
import com.alvaren.sdk.ui.AlertActivity;

class AlertManagerImpl implements AlertManager {
	
	protected AlertManagerImpl() {
	}
	
	@Override
	public void displayDialog(DialogListener listener) throws DialogException {
		final Intent i = new Intent(AlvarenSDK.getAlvarenHandler().getContext(), AlertActivity.class);
		
		// Checks run in this order: title, then a URL if there is a confirm text, then dismiss
		// text. The first missing value throws its reason, and no activity starts.
		if (listener.getTitle() != null) {
			i.putExtra("title", listener.getTitle());
			
			if (listener.getMessage() != null) {
				i.putExtra("message", listener.getMessage());
			} else {
				i.putExtra("message", "");
			}
			
			if (listener.getConfirmText() != null) {
				i.putExtra("confirmText", listener.getConfirmText());
				i.putExtra("inapp", listener.getInapp());
				
				if (listener.getUrl() != null) {
					i.putExtra("url", listener.getUrl());
				} else {
					throw new DialogException("A dialog must have a url.");
				}
			}
			
			if (listener.getDismissText() != null) {
				i.putExtra("dismissText", listener.getDismissText());
				// FLAG_ACTIVITY_NEW_TASK is required because the handler's context may not be an
				// Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AlvarenSDK.getAlvarenHandler().getContext().startActivity(i);
			} else {
				throw new DialogException("A dialog must have a dismiss button text.");
			}
		} else {
			throw new DialogException("A dialog must have a title.");
		}
	}

}
