/*
 * Builds the results list once, on creation, from the round the application's controller holds. It
 * passes the adapter the sorted words and the round's translations map. Nothing in this screen
 * refreshes the list afterwards.
 */
package com.alnorel.wordfindlib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The words of the current round, longest first, each shown by its translation when it has one.
 * With no round the list is empty.
 */
public class MyResults extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump step into view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_results);
        // Requires the application object to be a GameApplication, or the cast throws.
        GameController controller = ((GameApplication) getApplicationContext()).getController();
        GameState game = controller.getGame();
        ArrayList<String> words = new ArrayList<String>();
        HashMap<String, String> translations = null;
        // Without a round, the adapter gets an empty list and a null translations map.
        if (game != null) {
            words = game.getSortedWords();
            translations = game.translations;
        }
        ListView list = (ListView) findViewById(R.id.myResultsList);
        list.setAdapter(new TranslatedWordAdapter(this, R.layout.translation_item_layout, words, translations));
    }
}
