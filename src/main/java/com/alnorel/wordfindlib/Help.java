/*
 * Shows a page from the game server in a WebView under a title, both taken from the starting
 * intent. Back steps through the WebView history first and closes the screen only when no history
 * is left. Leaving the screen triggers onStop, which destroys the WebView and finishes the
 * activity.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class Help extends Activity {
    WebView webView;
    private TextView titleView;
    private GameController controller;
    private GameApplication application;

    private void goBackOrFinish() {
        if (webView.canGoBack() == true) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override

    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.help);


        getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        application = (GameApplication) getApplicationContext();
        controller = application.getController();
        controller.initialize();

        titleView = (TextView) findViewById(IdRes.helpTitle);

        String title = null;
        String page = null;

        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        page = intent.getStringExtra("url");
        titleView.setText(title);

        webView = (WebView) findViewById(IdRes.helpWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on, so older devices keep the
            // default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The url extra is a path under the controller's base URL; for a base B and the extra
        // help.html, the page loaded is B/help.html.
        webView.loadUrl(controller.getBaseUrl() + "/" + page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen cannot be reused after this, so it finishes itself.
        webView.destroy();
        webView = null;
        finish();
    }
}
