/*
 * Handles a batch of actions; ActionManagerImpl processes them in array order.
 */
package com.alvaren.sdk.manager;

import com.alvaren.sdk.model.Action;

public interface ActionManager {
	public void performActions(final Action[] actions);
}
