/*
 * Checks the in-app browser. It loads the url extra or a default page when the extra is absent,
 * and it shows the cancel control while loading, swapping it for refresh once the WebView client
 * reports the page finished.
 */
package com.alvaren.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alvaren.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class BrowserActivityTest extends SdkTestCase {

    private WebView open(Intent intent) {
        return ReflectionHelpers.getField(Robolectric.buildActivity(BrowserActivity.class, intent).setup().get(), "webView");
    }

    @Test
    public void loadsTheUrlExtraOrElseTheDefaultPage() {
        Intent intent = new Intent(app, BrowserActivity.class);
        // The same intent is reused, first without the url extra, which gives the default page,
        // then with the extra added.
        assertEquals("http://www.google.com/", shadowOf(open(intent)).getLastLoadedUrl());
        assertEquals("http://offers.example", shadowOf(open(intent.putExtra("url", "http://offers.example"))).getLastLoadedUrl());
    }

    @Test
    public void refreshAndStopSwapWhenAPageFinishes() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).setup().get();
        View refresh = ReflectionHelpers.getField(activity, "refresh");
        View cancel = ReflectionHelpers.getField(activity, "cancel");
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());

        WebView webView = ReflectionHelpers.getField(activity, "webView");
        // The page finish is triggered by hand through the registered WebViewClient, since the
        // shadow WebView only records URLs and loads nothing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.google.com/");
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
    }
}
