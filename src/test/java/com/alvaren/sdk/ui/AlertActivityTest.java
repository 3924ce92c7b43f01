/*
 * Checks the alert screen built from intent extras. Without confirm text a single button shows the
 * dismiss text; with it, a two-button layout shows both texts, and confirm opens the URL in the
 * in-app browser when inapp is 1 or in the system browser when it is 0. Dismissing an alert opened
 * from a notification starts another activity.
 */
package com.alvaren.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.alvaren.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AlertActivityTest extends SdkTestCase {

    /**
     * Title, dismiss text and URL are fixed; confirmText is put only when non-null, so the
     * activity sees the extra as absent, which selects the one-button layout.
     */
    private AlertActivity open(String confirmText, int inapp, boolean notification) {
        Intent intent = new Intent(app, AlertActivity.class).putExtra("title", "Hi").putExtra("dismissText", "Close")
                .putExtra("url", "http://offers.example").putExtra("inapp", inapp).putExtra("notification", notification);
        if (confirmText != null) {
            intent.putExtra("confirmText", confirmText);
        }
        return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    }

    /**
     * Reads a private view field by name through reflection; T is inferred at the call site, so a
     * field of another type fails there with a ClassCastException.
     */
    private static <T extends View> T view(AlertActivity activity, String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    @Test
    public void withoutConfirmTextOneButtonShowsTheDismissText() {
        AlertActivity activity = open(null, 0, false);
        assertEquals(View.VISIBLE, view(activity, "oneButton").getVisibility());
        assertEquals(View.GONE, view(activity, "twoButton").getVisibility());
        assertEquals("Close", ((Button) view(activity, "singleButton")).getText().toString());
    }

    @Test
    public void withConfirmTextTwoButtonsShowAndConfirmOpensTheInAppOrSystemBrowser() {
        AlertActivity activity = open("Open", 1, false);
        assertEquals(View.GONE, view(activity, "oneButton").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "twoButton").getVisibility());
        assertEquals("Open", ((Button) view(activity, "confirmButton")).getText().toString());
        assertEquals("Close", ((Button) view(activity, "dismissButton")).getText().toString());

        view(activity, "confirmButton").performClick();
        Intent inApp = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("http://offers.example", inApp.getStringExtra("url"));

        // A fresh activity with inapp 0 is opened for the second click, and the earlier started
        // intent was already taken off the queue by getNextStartedActivity.
        view(open("Open", 0, false), "confirmButton").performClick();
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("http://offers.example"), system.getData());
    }

    @Test
    public void dismissWhenOpenedFromANotificationStartsTheMainClass() {
        AlertActivity activity = open(null, 0, true);
        view(activity, "singleButton").performClick();
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
