/*
 * Sets up the full-screen word board screen: it loads the layout, wires a game listener that
 * writes progress into a single score TextView, and then hands the board's letters, points and
 * levels from resources to the surface view. Each callback posts its text through runOnUiThread so
 * the change is made on the UI thread, and each update replaces whatever the previous one wrote.
 */
package com.alnorel.wordswipe;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivitySquare extends Activity {

    private MySurfaceView surfaceView;
    private TextView scoreText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_square);
        surfaceView = (MySurfaceView) findViewById(R.id.surface_view);
        scoreText = (TextView) findViewById(R.id.score_text);
        // Assigned straight to the public field; the view swaps it for a no-op listener while its
        // surface is destroyed and hands it back afterwards.
        surfaceView.listener = new GameEventListener() {
            @Override
            public void onLetterSelected(int score, String word) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        scoreText.setText(score + "");
                    }
                });

            }

            @Override
            public void onTileCleared(int score) {

            }

            @Override
            public void onLetterDeselected(int score, String word) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A deselection shows the score with a leading minus, so 12 appears as
                        // "-12".
                        scoreText.setText("-" + score);
                    }
                });
            }

            @Override
            public void onWordChanged(String word) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scoreText.setText(word);
                    }
                });
            }

            @Override
            public int scoreWord(final String word, final int score, int multiplier, ArrayList<Integer> tileBonusValues) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the word and its score separated by a space; multiplier and
                        // tileBonusValues are not used here.
                        scoreText.setText(word + " " + score);
                    }
                });
                // Always returns 0 to the caller, whatever the word.
                return 0;
            }

            @Override
            public void onSelectionReset() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivitySquare.this, "Basla", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        };
        surfaceView.setActivity(this);
        // The board draws nothing until it has its letters; these come from the module's arrays.
        String[] letters = getResources().getStringArray(R.array.board_letters);
        int[] points = getResources().getIntArray(R.array.board_points);
        int[] levels = getResources().getIntArray(R.array.board_levels);
        surfaceView.onPermissionsResult(letters, points, levels);
    }
}
