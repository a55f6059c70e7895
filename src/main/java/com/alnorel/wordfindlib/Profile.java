package com.alnorel.wordfindlib;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A player's profile: the "nick" extra names the player, none means the own profile. While open
 * it takes the controller's listener, asks for the profile and, when it arrives, shows the
 * profile and its found words on two tabs. The previous listener is put back on destroy.
 */
public class Profile extends FragmentActivity {
    GameApplication app;
    GameController controller;
    ViewPager pager;
    PageIndicator indicator;
    private FragmentTabAdapter adapter;
    private String nick;
    private GameController.GameListener oldListener;

    // only the profile reply is handled here
    GameController.GameListener callback = new GameController.GameListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onShowResults() {
        }

        @Override
        public void onRoundStarted() {
        }

        @Override
        public void onTimeChanged(int time) {
        }

        @Override
        public void onSecondsLeft(int seconds) {
        }

        @Override
        public void onWaiting(int seconds) {
        }

        @Override
        public void onGameFinished(int players) {
        }

        @Override
        public void onScoreChanged(int score, int words) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onSubject(String subject) {
        }

        @Override
        public void onPlayersUpdated(ArrayList<CountedItem> items) {
        }

        @Override
        public void onLoginResult(boolean success, String message) {
        }

        @Override
        public void onCheckResult(final boolean success, final String message) {
            // The nick change reply: the new nick (the controller put it in the session) or the refusal.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success)
                        ((TextView) findViewById(R.id.profileTitle)).setText(app.getSession().getNick());
                    else
                        AppUtils.showToast(Profile.this, message, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onLogin(boolean newUser, String login, String nick) {
        }

        @Override
        public void onBoardChanged(ArrayList<Word> levelWords, ArrayList<Word> foundWords, int level, int percent, boolean nickChangeAllowed) {
            // Called from the network thread; the tabs are built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTabs();
                }
            });
        }

        @Override
        public void onStatsList(ArrayList<Word> list) {
        }

        @Override
        public void onStatsDetail(ArrayList<StatsDetail> stats) {
        }

        @Override
        public void onTextUpdated(String key, String text) {
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        app = (GameApplication) getApplicationContext();
        controller = app.getController();
        nick = getIntent().getStringExtra("nick");

        TextView title = (TextView) findViewById(R.id.profileTitle);
        title.setText(nick != null ? nick : getString(R.string.screen_profile_title));
        pager = (ViewPager) findViewById(R.id.profilePager);
        indicator = (TabPageIndicator) findViewById(R.id.profileIndicator);

        // Saved before setting our callback, so it can be restored on destroy.
        oldListener = controller.getListener();
        controller.setListener(callback);
        controller.loadProfile(nick);
    }

    /**
     * Both tabs get the progress the controller holds from the profile reply.
     */
    private void showTabs() {
        if (isFinishing())
            return;
        PlayerProgress progress = controller.getProgress();

        Bundle profileArgs = new Bundle();
        profileArgs.putSerializable(ProfileFragment.profileInfoKey, progress);
        profileArgs.putBoolean("anotherUser", nick != null);
        Bundle wordsArgs = new Bundle();
        wordsArgs.putSerializable(ProfileWordsFragment.profileInfoKey, progress);

        adapter = new FragmentTabAdapter(this);
        adapter.addTab(ProfileFragment.class, profileArgs);
        adapter.addTab(ProfileWordsFragment.class, wordsArgs);
        adapter.setTitles(new String[]{getString(R.string.screen_profile_tab), getString(R.string.screen_profile_words_tab)});
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.setListener(oldListener);
        oldListener = null;
    }
}
