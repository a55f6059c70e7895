package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The start screen: a menu that opens the game, the stats, the player's own profile, the login
 * and the help. Each start counts a launch for the rate prompt, records the run time for the
 * reminder service and arms that service.
 */
public class MainActivity extends Activity {
    /**
     * Request code of the Google sign-in flow that Login starts.
     */
    public static final int RC_SIGN_IN = 9001;
    static final int RC_LOGIN = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((GameApplication) getApplication()).getController().initialize();
        RateAppHelper.shouldShowRatePrompt(this);
        // CheckRecentRun compares this time with now to decide whether to remind.
        getSharedPreferences("PrefsTimer", Context.MODE_PRIVATE).edit().putLong("lastRun", System.currentTimeMillis()).apply();
        startService(new Intent(this, CheckRecentRun.class).putExtra("firstRun", true));

        findViewById(R.id.menuPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WordGameMultiplayerActivity.class));
            }
        });
        findViewById(R.id.menuStats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StatsActivity.class));
            }
        });
        // No "nick" extra: Profile shows the player's own profile.
        findViewById(R.id.menuProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Profile.class));
            }
        });
        findViewById(R.id.menuLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, Login.class), RC_LOGIN);
            }
        });
        findViewById(R.id.menuHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help = new Intent(MainActivity.this, Help.class);
                help.putExtra("title", getString(R.string.screen_help_title));
                help.putExtra("url", "help.html");
                startActivity(help);
            }
        });
    }
}
