/*
 * Shows a small in-app web browser: a top bar with the page title and a refresh or stop button,
 * above a WebView that loads the "url" extra. A WebViewClient swaps the two buttons as each load
 * starts and finishes, and sets the title when a page is done. Every code path hides one of
 * refresh and cancel while showing the other, so only one appears at a time. setupUI must run
 * before onCreate touches any of the views.
 */
package com.alvaren.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserActivity extends Activity
{
    private WebView webView;
    private ImageButton refresh;
    private ImageButton cancel;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setupUI adds content, as Android requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setupUI();

        String url = getIntent().getStringExtra("url");

        // Without a "url" extra the page falls back to a fixed default address.
        if(url == null) url = "http://www.google.com/";

        webView.loadUrl(url);

        // Starts in the loading state, with stop shown and refresh hidden, because a load has just
        // been requested; the client below reverses this when a page finishes.
        refresh.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);

        // Setting a WebViewClient also keeps followed links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                refresh.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);

                // The title stays empty until the first page finishes loading.
                title.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                refresh.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reloading fires onPageStarted again, which switches the bar back to the stop
                // button.
                webView.reload();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                webView.stopLoading();
            }
        });
    }

    private void setupUI()
    {
        LinearLayout baseLayout = new LinearLayout(this);
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout bar = new LinearLayout(this);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                bar.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
                bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                LinearLayout titleLayout = new LinearLayout(this);
                // Weight 1 lets the title take all remaining width, which pushes the buttons to
                // the end of the bar.
                titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
                LinearLayout buttonLayout = new LinearLayout(this);
                buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    title = new TextView(this);
                    title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // Padding is 15dp for the title, 14dp for refresh and 10dp for cancel, each
                    // converted to pixels.
                    int pad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, getResources().getDisplayMetrics());
                    title.setPadding(pad, pad, pad, pad);
                    title.setTextColor(getResources().getColor(android.R.color.white));
                    title.setTypeface(null, Typeface.BOLD);
                    title.setSingleLine();
                    refresh = new ImageButton(this);
                    refresh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    pad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14F, getResources().getDisplayMetrics());
                    refresh.setPadding(pad, pad, pad, pad);
                    refresh.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    refresh.setImageDrawable(getResources().getDrawable(android.R.drawable.stat_notify_sync));
                    cancel = new ImageButton(this);
                    cancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    pad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics());
                    cancel.setPadding(pad, pad, pad, pad);
                    cancel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    cancel.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_delete));
                    // Cancel starts hidden here, but onCreate shows it straight away for the first
                    // load.
                    cancel.setVisibility(View.GONE);
                titleLayout.addView(title);
                buttonLayout.addView(refresh);
                buttonLayout.addView(cancel);
                bar.addView(titleLayout);
                bar.addView(buttonLayout);
            webView = new WebView(this);
            // Placed after the wrap-content bar in a vertical layout, the WebView fills the
            // remaining height.
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        baseLayout.addView(bar);
        baseLayout.addView(webView);

        addContentView(baseLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }
}
