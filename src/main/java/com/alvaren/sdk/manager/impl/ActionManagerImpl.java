/*
 * Turns each received Action into UI or a callback, choosing by its type string. A "message" or
 * "browser" action becomes an in-app dialog through AlertManager while an activity is visible.
 * Otherwise it becomes a system notification, and tapping it opens AlertActivity with the action's
 * fields as extras. Any other type goes, with its custom data, to the app's CustomActionListener
 * if one is set. Both collaborators are taken once in the constructor from the shared singletons.
 */
package com.alvaren.sdk.manager.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvaren.sdk.AlvarenHandler;
import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.exception.DialogException;
import com.alvaren.sdk.listener.DialogListener;
import com.alvaren.sdk.manager.ActionManager;
import com.alvaren.sdk.manager.AlertManager;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.ui.AlertActivity;

class ActionManagerImpl implements ActionManager {
	
	/**
	 * Shared instances, captured once at construction from ManagerFactory and AlvarenSDK.
	 */
	private AlertManager alertManager;
	private AlvarenHandler alvarenHandler;
	
	protected ActionManagerImpl() {
		this.alertManager = ManagerFactory.getAlertManager();
		this.alvarenHandler = AlvarenSDK.getAlvarenHandler();
	}
	
	@Override
	public void performActions(final Action[] actions) {
		// A null array throws NullPointerException and an empty one does nothing; actions are
		// handled one at a time in index order.
		for (int i = 0; i < actions.length; i++) {
			final Action action = actions[i];
			
			// getActionType must not be null, because equals is called on it. The match is exact
			// and case-sensitive, so "Message" falls through to the custom branch.
			if (action.getActionType().equals("message")) {
				// Visible means the handler has counted more activity starts than stops.
				if (this.alvarenHandler.isApplicationVisible()) {
					try {
						this.alertManager.displayDialog(new DialogListener() {

							@Override
							public String getTitle() {
								return action.getTitle();
							}

							@Override
							public String getMessage() {
								return action.getMessage();
							}
							
							@Override
							public String getDismissText() {
								return action.getDismissText();
							}

							// A message dialog never gets a confirm button, so AlertManagerImpl
							// never asks it for a URL. A missing title or dismiss text still makes
							// displayDialog throw.
							@Override
							public String getConfirmText() {
								return null;
							}

							@Override
							public String getUrl() {
								return null;
							}

							@Override
							public int getInapp() {
								return 0;
							}});
					} catch (DialogException e) {
						// The rejected action is dropped; if logging is on, the reason is logged.
						if (this.alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Dialog cannot be shown. Reason: " + e.getMessage());
					}
				} else {
					// Background path: nothing is rejected here. Missing fields get defaults so
					// the notification is still posted.
					Intent resultIntent = new Intent(this.alvarenHandler.getContext(), AlertActivity.class);
					if (action.getTitle() != null) {
						resultIntent.putExtra("title", action.getTitle());
					} else {
						// Title falls back to "-" and message to an empty string, so AlertActivity
						// always receives both extras.
						resultIntent.putExtra("title", "-");
					}
					if (action.getMessage() != null) {
						resultIntent.putExtra("message", action.getMessage());
					} else {
						resultIntent.putExtra("message", "");
					}
					// inapp and url are added only together with a confirm text. A confirm text
					// with no URL gets a fixed default URL instead of an error.
					if (action.getConfirmText() != null) {
						resultIntent.putExtra("confirmText", action.getConfirmText());
						resultIntent.putExtra("inapp", action.getInapp());
						
						if (action.getUrl() != null) {
							resultIntent.putExtra("url", action.getUrl());							
						} else {
							resultIntent.putExtra("url", "http://www.google.com");
						}
					}
					if (action.getDismissText() != null) {
						resultIntent.putExtra("dismissText", action.getDismissText());
					} else {
						resultIntent.putExtra("dismissText", "Dismiss");
					}
					
					// The notification=true extra tells AlertActivity it was opened from this
					// path; AlertManagerImpl never sets it.
					resultIntent.putExtra("notification", true);
					
					// Adds AlertActivity's declared parent activities beneath it, so that back
					// navigation after the tap leads into the app.
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.alvarenHandler.getContext());
					stackBuilder.addParentStack(AlertActivity.class);
					stackBuilder.addNextIntent(resultIntent);
					
					// Request code 0 with FLAG_UPDATE_CURRENT: every notification shares one
					// PendingIntent and the extras are replaced. A tap on an older notification
					// therefore opens the newest action's content.
					PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this.alvarenHandler.getContext());

					builder.setAutoCancel(true);
					builder.setContentIntent(resultPendingIntent);
					builder.setContentTitle(action.getTitle());
					
					// Any exception from setting the stored icon id is ignored and building
					// continues.
					try {
						builder.setSmallIcon(this.alvarenHandler.getNotificationIcon());
					} catch (Exception e) {
						//use default Android icon
					}
					
					builder.setContentText(action.getMessage());

					Notification notification = builder.build();
					// Assigning defaults overrides what the builder set; the next line adds
					// vibration, so both sound and vibration are on.
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					
					NotificationManager mgr = (NotificationManager) this.alvarenHandler.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// Fixed id 1: each new notification replaces the previous one, so only the
					// latest action stays visible.
					mgr.notify(1, notification);
				}
			} else if (action.getActionType().equals("browser")) {
				if (this.alvarenHandler.isApplicationVisible()) {
					try {
						// The browser dialog passes the confirm text, URL and inapp value through.
						// If confirm text is present without a URL, the dialog is rejected, nothing
						// is shown and the reason is logged.
						this.alertManager.displayDialog(new DialogListener() {

							@Override
							public String getTitle() {
								return action.getTitle();
							}

							@Override
							public String getMessage() {
								return action.getMessage();
							}

							@Override
							public String getDismissText() {
								return action.getDismissText();
							}

							@Override
							public String getConfirmText() {
								return action.getConfirmText();
							}

							@Override
							public String getUrl() {
								return action.getUrl();
							}

							@Override
							public int getInapp() {
								return action.getInapp();
							}});
					} catch (DialogException e) {
						if (this.alvarenHandler.isLoggingMode()) Log.i("AlvarenSDK", "Dialog cannot be shown. Reason: " + e.getMessage());
					}
				} else {
					// This background path matches the message branch field for field, including
					// the default URL when a confirm text comes without a URL.
					Intent resultIntent = new Intent(this.alvarenHandler.getContext(), AlertActivity.class);
					if (action.getTitle() != null) {
						resultIntent.putExtra("title", action.getTitle());
					} else {
						resultIntent.putExtra("title", "-");
					}
					if (action.getMessage() != null) {
						resultIntent.putExtra("message", action.getMessage());
					} else {
						resultIntent.putExtra("message", "");
					}
					if (action.getConfirmText() != null) {
						resultIntent.putExtra("confirmText", action.getConfirmText());
						resultIntent.putExtra("inapp", action.getInapp());
						
						if (action.getUrl() != null) {
							resultIntent.putExtra("url", action.getUrl());							
						} else {
							resultIntent.putExtra("url", "http://www.google.com");
						}
					}
					if (action.getDismissText() != null) {
						resultIntent.putExtra("dismissText", action.getDismissText());
					} else {
						resultIntent.putExtra("dismissText", "Dismiss");
					}
					
					resultIntent.putExtra("notification", true);
					
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.alvarenHandler.getContext());
					stackBuilder.addParentStack(AlertActivity.class);
					stackBuilder.addNextIntent(resultIntent);
					
					PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this.alvarenHandler.getContext());

					builder.setAutoCancel(true);
					builder.setContentIntent(resultPendingIntent);
					builder.setContentTitle(action.getTitle());
					
					try {
						builder.setSmallIcon(this.alvarenHandler.getNotificationIcon());
					} catch (Exception e) {
						//use default Android icon
					}
					
					builder.setContentText(action.getMessage());

					Notification notification = builder.build();
					notification.defaults = Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					
					NotificationManager mgr = (NotificationManager) this.alvarenHandler.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.notify(1, notification);
				}
			} else {
				//custom action
				if (this.alvarenHandler.getCustomActionListener() != null) {
					// The listener receives the raw type string and the action's custom map; with
					// no listener set, the action is dropped.
					this.alvarenHandler.getCustomActionListener().customActionReceived(action.getActionType(), action.getCustom());
				}
			}
		}
		
	}
}
