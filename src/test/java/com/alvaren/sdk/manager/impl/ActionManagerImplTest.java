/*
 * Checks how the action manager turns portal actions into UI. With an activity on screen, a
 * message action starts AlertActivity. Off screen, it posts notification 1, whose immutable
 * content intent opens AlertActivity. A custom type such as coupon reaches the custom action
 * listener. The alert manager refuses incomplete dialogs with distinct DialogException messages.
 * Each test starts from a freshly initialized SDK, so only the test's own onActivityStarted call
 * puts an activity on screen.
 */
package com.alvaren.sdk.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alvaren.sdk.SdkTestCase;
import com.alvaren.sdk.exception.DialogException;
import com.alvaren.sdk.listener.DialogListener;
import com.alvaren.sdk.model.Action;
import com.alvaren.sdk.ui.AlertActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ActionManagerImplTest extends SdkTestCase {

    /**
     * Every action built here has the message "Hello"; the 1 passed here comes back as the inapp
     * extra in the notification test.
     */
    private static Action action(String type, String title, String url, String confirmText, String dismissText) {
        return new Action(type, title, "Hello", url, confirmText, dismissText, 1, null);
    }

    private static DialogListener dialog(final String title, final String confirmText, final String url, final String dismissText) {
        return new DialogListener() {
            public String getTitle() { return title; }
            public String getMessage() { return null; }
            public String getDismissText() { return dismissText; }
            public String getConfirmText() { return confirmText; }
            public String getUrl() { return url; }
            public int getInapp() { return 0; }
        };
    }

    private static void perform(Action action) {
        ManagerFactory.getActionManager().performActions(new Action[] { action });
    }

    @Test
    public void aMessageOnScreenStartsAlertActivityWithItsExtras() {
        // Marks an activity as on screen, so the message below starts an activity directly.
        handler.onActivityStarted(null);
        perform(action("message", "Hi", "http://offers.example", "Open", "Close"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Hi", intent.getStringExtra("title"));
        assertEquals("Hello", intent.getStringExtra("message"));
        assertEquals("Close", intent.getStringExtra("dismissText"));
        // The intent carries title, message and dismissText, but no confirmText extra, even though
        // the action has "Open".
        assertFalse(intent.hasExtra("confirmText"));
    }

    @Test
    public void aMessageOffScreenPostsNotification1OpeningAlertActivityWithPlaceholders() {
        // No activity has started in this test, so the message goes to notification 1.
        perform(action("message", "Hi", null, "Open", null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dismiss", intent.getStringExtra("dismissText"));
        assertEquals("http://www.google.com", intent.getStringExtra("url"));
        assertEquals(1, intent.getIntExtra("inapp", 0));
        assertTrue(intent.getBooleanExtra("notification", false));
    }

    @Test
    public void aCustomActionReachesTheCustomActionListener() {
        List<Object> received = new ArrayList<>();
        handler.setCustomActionListener((type, custom) -> {
            received.add(type);
            received.add(custom);
        });
        HashMap<String, Object> custom = new HashMap<>();
        // Built with the no-argument constructor, with only the type and the custom map set.
        Action coupon = new Action();
        coupon.setActionType("coupon");
        coupon.setCustom(custom);
        perform(coupon);
        assertEquals("coupon", received.get(0));
        // assertSame shows the listener gets the very map the action held, not an equal copy.
        assertSame(custom, received.get(1));
    }

    @Test
    public void incompleteDialogsAreRefusedAndShowNothing() {
        // Each row holds title, confirmText, url and dismissText as passed to dialog, then the
        // expected message. The third row shows that a confirm text with no url is refused.
        String[][] refused = {
                { null, null, null, "Close", "A dialog must have a title." },
                { "Hi", null, null, null, "A dialog must have a dismiss button text." },
                { "Hi", "Open", null, "Close", "A dialog must have a url." } };
        for (String[] d : refused) {
            try {
                ManagerFactory.getAlertManager().displayDialog(dialog(d[0], d[1], d[2], d[3]));
                fail(d[4]);
            } catch (DialogException e) {
                assertEquals(d[4], e.getMessage());
            }
        }
        // With an activity on screen, a browser action whose url is null reaches the same refusal.
        // performActions does not throw, and no activity is started.
        handler.onActivityStarted(null);
        perform(action("browser", "Hi", null, "Open", "Close"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
