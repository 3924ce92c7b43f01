/*
 * Supplies the texts, URL and inapp value that AlertManagerImpl copies into dialog intent extras.
 */
package com.alvaren.sdk.listener;

public interface DialogListener {
	public String getTitle();
	public String getMessage();
	public String getDismissText();
	public String getConfirmText();
	public String getUrl();
	public int getInapp();
}
