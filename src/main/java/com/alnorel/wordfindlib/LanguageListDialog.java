/*
 * Shows a full-screen list of two fixed language names. Back, whether it arrives through
 * onBackPressed or onKeyDown, sets RESULT_CANCELED and closes the screen, and tapping a row also
 * closes it.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class LanguageListDialog extends Activity {
    ListView languageList;
    private GameController controller;
    private GameApplication application;

    private void cancel() {
        // The result is set before finish so that the starting activity receives it.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override

    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.languageListDialog);

        application = (GameApplication) getApplicationContext();
        controller = application.getController();
        controller.initialize();

        // Fixed display names, shown in this order.
        ArrayList<String> languages = new ArrayList<String>();
        languages.add("English");
        languages.add("Turkish");

        getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        languageList = (ListView) findViewById(IdRes.languageList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(), android.R.layout.simple_list_item_1,
                languages);
        languageList.setAdapter(adapter);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Closes without reading position or setting a result, so the caller gets the
                // activity's default result code.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to onBackPressed, so both paths cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
