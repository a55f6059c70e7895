package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The rate prompt for platforms without the in-app review: rate now opens the store page, later
 * just closes, never stops RateAppHelper from asking again.
 */
public class RateDialog extends Activity {
    /**
     * The app's name as the server knows it; every request carries it.
     */
    public static String appS = "kelimebul-android";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        findViewById(R.id.rateNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
            }
        });
        findViewById(R.id.rateLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rateNever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same file and flag RateAppHelper reads.
                SharedPreferences.Editor editor = getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                finish();
            }
        });
    }
}
