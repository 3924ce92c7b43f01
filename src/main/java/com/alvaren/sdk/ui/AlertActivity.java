/*
 * Shows a full-screen alert built entirely in code from intent extras: a title bar, a centered
 * message and a bottom bar holding either one dismiss button or a confirm and dismiss pair.
 * setupUI must run first because onCreate then fills in and wires the views it creates. A missing
 * "confirmText" selects the single-button layout. Otherwise confirm opens the "url" extra in
 * BrowserActivity or in the system browser, depending on "inapp". Dismissing starts the handler's
 * main class when "notification" is true, and otherwise goes back and finishes.
 */
package com.alvaren.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaren.sdk.AlvarenSDK;

public class AlertActivity extends Activity
{
    private TextView title;
    private TextView message;
    private RelativeLayout twoButton;
    private RelativeLayout oneButton;
    private Button dismissButton;
    private Button confirmButton;
    private Button singleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setupUI adds any content, since Android rejects window feature requests
        // after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setupUI();

        String titleText = getIntent().getStringExtra("title");
        String messageText = getIntent().getStringExtra("message");
        final String dismissText = getIntent().getStringExtra("dismissText");
        final String confirmText = getIntent().getStringExtra("confirmText");
        // "notification" defaults to false, so an alert started without it is dismissed by going
        // back.
        final boolean notification = getIntent().getBooleanExtra("notification", false);

        title.setText(titleText);
        message.setText(messageText);

        // Only confirmText decides the layout; a missing dismissText just leaves the button label
        // empty.
        if(confirmText == null)
        {
            oneButton.setVisibility(View.VISIBLE);
            twoButton.setVisibility(View.GONE);
            singleButton.setText(dismissText);

            singleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // From a notification, the host app's main class is opened in place of this
                    // alert instead of going back.
                    if(notification)
                    {
                        Intent i = new Intent(AlertActivity.this, AlvarenSDK.getAlvarenHandler().getMainClass());
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        onBackPressed();
                        finish();
                    }
                }
            });
        }
        else
        {
            oneButton.setVisibility(View.GONE);
            twoButton.setVisibility(View.VISIBLE);

            confirmButton.setText(confirmText);
            dismissButton.setText(dismissText);

            final String url = getIntent().getStringExtra("url");
            // "inapp" defaults to 0, which sends the url to the system browser.
            final int inapp = getIntent().getIntExtra("inapp", 0);

            dismissButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(notification)
                    {
                        Intent i = new Intent(AlertActivity.this, AlvarenSDK.getAlvarenHandler().getMainClass());
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        onBackPressed();
                        finish();
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Only the value 1 picks the in-app browser; any other value uses ACTION_VIEW.
                    // Both intents are started through the handler's context, so
                    // FLAG_ACTIVITY_NEW_TASK is set, as Android requires when that context is not
                    // an Activity.
                    if (inapp == 1)
                    {
                        //opens browser inside application
                        Intent browserIntent = new Intent(AlvarenSDK.getAlvarenHandler().getContext(), BrowserActivity.class);
                        browserIntent.putExtra("url",url);
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        AlvarenSDK.getAlvarenHandler().getContext().startActivity(browserIntent);
                        finish();
                    } else
                    {
                        //opens url in system browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Unlike the in-app branch, this one does not finish, so the alert is
                        // still there when the user comes back from the browser.
                        AlvarenSDK.getAlvarenHandler().getContext().startActivity(browserIntent);
                    }
                }
            });
        }
    }

    /**
     * Builds the view tree: a 50dp top bar holding the title, a padded message area, and a 50dp
     * bottom bar in which both button groups are stacked so onCreate only has to pick which one is
     * visible. Every size is given in dp or sp and converted to pixels with the display metrics.
     */
    private void setupUI()
    {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(parentParams);

        LinearLayout topBar = new LinearLayout(this);
        // The bar height converts 50dp to pixels and truncates; at density 2.0 that is 100px.
        topBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50F, getResources().getDisplayMetrics())));
        topBar.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        topBar.setGravity(Gravity.CENTER);
            title = new TextView(this);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            title.setTextColor(getResources().getColor(android.R.color.white));
            title.setSingleLine();
            title.setGravity(Gravity.CENTER);
            // 10sp is converted to pixels and applied as pixels, so the user's font scale still
            // counts; at a scaled density of 3.0 that is 30px.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10F,
                    getResources().getDisplayMetrics()));
            title.setTypeface(null, Typeface.BOLD);
            topBar.addView(title);

        RelativeLayout bottomBar = new RelativeLayout(this);
        RelativeLayout.LayoutParams bottomBarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, getResources().getDisplayMetrics()));
        bottomBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar.setLayoutParams(bottomBarParam);
            bottomBar.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
            twoButton = new RelativeLayout(this);
            twoButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            twoButton.setVisibility(View.GONE);
                LinearLayout separator = new LinearLayout(this);
                // A 1dp separator centered in the bar; its generated id must be set before the
                // confirm and dismiss rules read it.
                RelativeLayout.LayoutParams separatorParam = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, getResources().getDisplayMetrics()), RelativeLayout.LayoutParams.MATCH_PARENT);
                separatorParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                    separator.setLayoutParams(separatorParam);
                    separator.setBackgroundColor(getResources().getColor(android.R.color.white));
                    separator.setId(View.generateViewId());

                confirmButton = new Button(this);
                RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Confirm takes the left half: from the parent's left edge up to the separator.
                confirmParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                confirmParam.addRule(RelativeLayout.LEFT_OF, separator.getId());
                    confirmButton.setLayoutParams(confirmParam);
                    confirmButton.setTextColor(getResources().getColor(android.R.color.white));
                    confirmButton.setTypeface(null, Typeface.BOLD);
                    int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getResources().getDisplayMetrics());
                    confirmButton.setPadding(padding, padding, padding, padding);
                    confirmButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                dismissButton = new Button(this);
                RelativeLayout.LayoutParams dismissParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                          RelativeLayout.LayoutParams.MATCH_PARENT);
                // Dismiss takes the right half: from the separator to the parent's right edge.
                dismissParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                dismissParam.addRule(RelativeLayout.RIGHT_OF, separator.getId());
                    dismissButton.setLayoutParams(dismissParam);
                    dismissButton.setTextColor(getResources().getColor(android.R.color.white));
                    dismissButton.setTypeface(null, Typeface.BOLD);

                    padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getResources().getDisplayMetrics());
                    dismissButton.setPadding(padding, padding, padding, padding);
                    dismissButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                twoButton.addView(separator);
                twoButton.addView(confirmButton);
                twoButton.addView(dismissButton);

            oneButton = new RelativeLayout(this);
            oneButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            oneButton.setVisibility(View.VISIBLE);
                singleButton = new Button(this);
                singleButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                singleButton.setTextColor(getResources().getColor(android.R.color.white));
                singleButton.setTypeface(null, Typeface.BOLD);

                padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, getResources().getDisplayMetrics());
                singleButton.setPadding(padding, padding, padding, padding);
                singleButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                oneButton.addView(singleButton);

            // Both groups share the bottom bar; twoButton starts hidden and oneButton visible
            // until onCreate chooses.
            bottomBar.addView(twoButton);
            bottomBar.addView(oneButton);

        message = new TextView(this);
        RelativeLayout.LayoutParams messageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The message sits between the title bar and the button bar.
        topBar.setId(View.generateViewId());
        bottomBar.setId(View.generateViewId());
        // Both bars have ids by now, which these rules need to place the message between them.
        messageParam.addRule(RelativeLayout.BELOW, topBar.getId());
        messageParam.addRule(RelativeLayout.ABOVE, bottomBar.getId());
            message.setLayoutParams(messageParam);
            padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, getResources().getDisplayMetrics());
            message.setPadding(padding, padding, padding, padding);
            message.setGravity(Gravity.CENTER);

        layout.addView(topBar);
        layout.addView(message);
        layout.addView(bottomBar);

        addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }
}
