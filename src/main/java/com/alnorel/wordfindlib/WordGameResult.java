/*
 * Activity that shows the game scoreboard and a result list, driven by the application's
 * GameController. onCreate wires the views, registers itself with the controller and starts it
 * last. The controller then pushes time, score, counter, bonus and result updates through public
 * methods, each of which moves onto the UI thread. Back presses open an exit dialog that quits the
 * game, and the pause button toggles the controller's paused state. While the activity is resumed,
 * a banner ad fills the ad container if ads are enabled.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class WordGameResult extends Activity {
    private FrameLayout loadingView;
    GameApplication gameApp;
    GameController gameController;
    TextView countView;
    TextView scoreView;
    TextView bonusView;
    private TextView timeView;
    private TextView levelView;
    private TextView wordsView;
    private TextView wordView;
    private ListView resultList;

    private LinearLayout panel;
    private ArrayList<LanguageInfo> results;
    private ResultAdapter resultAdapter;

    /**
     * Confirming quits the game through the controller before finishing the activity; cancelling
     * only closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, StyleRes.dialogTheme)).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(getString(StringIds.exitTitle)).setMessage(getString(StringIds.exitMessage)).setPositiveButton(getString(StringIds.exitConfirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gameController.quitGame();
                finish();
            }
        }).setNegativeButton(getString(StringIds.exitCancel), null).show();
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity passes through
     * its interceptors.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The update methods may be called off the main thread, so each one posts its view work with
     * runOnUiThread.
     */
    public void updateScoreboard(final int time, final int words, final int score, final String word) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The time is always shown; the rest is redrawn only when the word count or score
                // changed.
                timeView.setText("" + time);
                // The check compares against the displayed text. With time 42, 5 words and score
                // 120 already shown, a second call with the same words and score updates only the
                // time view.
                if (!(wordsView.getText().equals("" + words) && scoreView.getText().equals("" + score))) {
                    scoreView.setText("" + score);
                    wordsView.setText("" + words);
                    // Upper-casing uses an English locale, so the language code does not depend on
                    // the device locale.
                    levelView.setText("" + gameApp.getSession().getLanguage().toUpperCase(Locale.ENGLISH));
                    if (word != null) {
                        wordView.setText(word.toLowerCase(gameApp.getLocale()));
                    }
                }
            }
        });
    }

    public void showTimeBonus(final int bonus) {
        runOnUiThread(new Runnable() {
            public void run() {
                int b = bonus;
                // Negative bonuses are clamped to 0, and a zero bonus leaves whatever text the
                // bonus view already shows.
                if (b < 0) {
                    b = 0;
                }
                if (b != 0) {
                    bonusView.setText(getString(StringIds.bonusLabel) + " " + b + " " + getString(StringIds.bonusUnit));
                }
            }
        });
    }

    public void updateCounter(final int count) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Zero and negative counts are ignored, as is a count equal to the one already
                // shown.
                if (count > 0 && !countView.getText().equals("" + count)) {
                    countView.setText("" + count);
                }
            }
        });
    }

    public void addResults(final ArrayList<LanguageInfo> items) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Results only accumulate here, and the loading overlay is hidden as soon as any
                // batch arrives.
                results.addAll(items);
                resultAdapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void onBackPressed() {
        showExitDialog();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(1);
        getWindow().setLayout(-1, -1);
        getWindow().getDecorView().setSystemUiVisibility(1);
        setContentView(LayoutIds.resultScreen);

        loadingView = (FrameLayout)findViewById(ViewIds.loadingFrame);
        loadingView.setVisibility(View.VISIBLE);

        gameApp = (GameApplication) getApplicationContext();
        gameController = gameApp.getController();
        gameController.initialize();
        gameController.setResultScreen(this);

        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fonts"
                + "/FontAwesome.otf");
        TextView clockIcon = (TextView)findViewById(ViewIds.countIcon);
        clockIcon.setTypeface(fontAwesome);
        clockIcon.setText("\uF0C0");
        countView = (TextView)findViewById(ViewIds.countText);
        timeView = (TextView)findViewById(ViewIds.timeText);

        resultList = (ListView)findViewById(ViewIds.resultList);
        results = new ArrayList<>();
        resultAdapter = new ResultAdapter(getApplicationContext(), LayoutIds.resultItem, results);
        // Clicking a result opens the Profile activity for that entry's nick, passed as the nick
        // extra, with a custom transition.
        if (resultList != null && resultAdapter != null) {
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String playerNick = results.get(position).getNick();
                    Intent showProfile = new Intent(getApplicationContext(), Profile.class);
                    showProfile.putExtra("nick", playerNick);
                    startActivity(showProfile);
                    overridePendingTransition(AnimIds.profileEnter, AnimIds.profileExit);
                }
            });
        }


        final LinearLayout gameMenu = (LinearLayout) findViewById(ViewIds.gameMenu);

        scoreView = (TextView) findViewById(ViewIds.scoreText);
        levelView = (TextView) findViewById(ViewIds.levelText);
        wordsView = (TextView) findViewById(ViewIds.wordsText);
        wordView = (TextView) findViewById(ViewIds.wordText);

        levelView.setTypeface(gameApp.getSemiBoldTypeface());
        wordsView.setTypeface(gameApp.getSemiBoldTypeface());
        scoreView.setTypeface(gameApp.getSemiBoldTypeface());

        final Button pauseButton = (Button) findViewById(ViewIds.pauseButton);
        pauseButton.setTypeface(fontAwesome);
        pauseButton.setText("\uF04C");
        gameController.attachActivity(this);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The controller's paused flag decides which way the toggle goes. Pausing also
                // sets messageShown and notifies the controller with this activity, while resuming
                // only swaps the icon back.
                if (!gameController.paused) {
                    gameController.pause();
                    pauseButton.setText("\uf04b");
                    gameController.messageShown = true;
                    Toast.makeText(WordGameResult.this, StringIds.pausedMessage, Toast.LENGTH_LONG).show();
                    gameController.notifyPaused(WordGameResult.this);
                } else {
                    gameController.resume();
                    pauseButton.setText("\uf04c");
                }
            }
        });

        bonusView = (TextView)findViewById(ViewIds.bonusText);

        panel = (LinearLayout)findViewById(ViewIds.adContainer);

        // start runs last, once every view field that the update methods read has been assigned.
        gameController.start();
    }

    /**
     * Unregistering the screen keeps the controller from calling back into a destroyed activity,
     * and clearing the fields drops this activity's references.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (gameController != null) {
            gameController.setResultScreen(null);
        }
        gameController = null;
        gameApp = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the exit dialog and consumed, so back never closes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which shows the banner again in the same container when ads are
        // enabled.
        AppUtils.clearLayout(this, ViewIds.adContainer);
    }

    protected void onResume() {
        super.onResume();
        // When ads are off, the panel is set to GONE so it takes no layout space.
        if (gameController.isAdsEnabled()) {
            AppUtils.showBanner(gameController, this, ViewIds.adContainer, false);
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }
    }

}
