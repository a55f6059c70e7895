/*
 * Shows a full-screen message screen on top of the game. With no message extra it registers itself
 * with the controller through setDialog, so the controller can later push text through
 * setMessageText, and the back key asks for confirmation before quitting the game. With a message
 * the back key simply closes the screen. A banner is shown in adContainer on resume when the
 * controller allows ads, and the container is hidden on pause.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameDialog extends Activity {
    TextView messageView;
    private GameApplication application;
    private GameController controller;
    private LinearLayout adContainer;
    /**
     * Set in onCreate from the message extra; it is true only when no message was passed.
     */
    private boolean showExitPrompt = true;

    private void showExitConfirmation() {
        if (!showExitPrompt) {
            finish();
            return;
        }

        // Yes quits the game through the controller and then closes this screen; no only dismisses
        // the prompt.
        new AlertDialog.Builder(new ContextThemeWrapper(
                GameDialog.this, StyleRes.dialogTheme))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(StringRes.confirmTitle))
                .setMessage(getString(StringRes.confirmMessage))
                .setPositiveButton(getString(StringRes.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                controller.quitGame();
                                finish();
                            }
                        })

                .setNegativeButton(getString(StringRes.no), null).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped so the Calligraphy interceptor installed by GameApplication applies to the views
        // inflated here.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    protected void releaseReferences() {
        controller = null;
        application = null;
    }

    public void setMessageText(final String text) {
        // Posted to the UI thread so that callers on other threads can still update the text view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageView.setText(text);
            }
        });
    }

    @Override

    public void onBackPressed() {
        showExitConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.gameDialog);

        application = (GameApplication) getApplicationContext();

        controller = application.getController();
        // The controller is initialized before anything else uses it.
        controller.initialize();

        String message = null;

        Intent intent = getIntent();

        message = intent.getStringExtra("message");

        // without a message the dialog asks for confirmation before leaving
        if (message == null || message.isEmpty()) {
            controller.setDialog(this);
            showExitPrompt = true;
        } else {
            showExitPrompt = false;
        }

        getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        messageView = (TextView) findViewById(IdRes.messageText);
        messageView.setText(message);

        Typeface regular = application.getSemiBoldTypeface();
        messageView.setTypeface(regular);
        adContainer = (LinearLayout) findViewById(IdRes.adContainer);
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
    protected void onPause() {
        super.onPause();
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller.isAdsEnabled()) {
            // Passes this activity and the container id to AppUtils, which fills in the banner.
            AppUtils.showBanner(controller, this, IdRes.adContainer,false);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
