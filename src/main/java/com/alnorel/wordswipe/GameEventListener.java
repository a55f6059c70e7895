/*
 * Callbacks the game loop and renderer raise on selection, word changes, resets and completion,
 * plus word scoring.
 */
package com.alnorel.wordswipe;

import java.util.ArrayList;

public interface GameEventListener {
    void onComplete();
    void onLetterDeselected(int tileIndex, String letter);
    void onLetterSelected(int tileIndex, String letter);
    void onSelectionReset();
    void onTileCleared(int mode);
    void onWordChanged(String word);

    int scoreWord(String word, int score, int maxLevel, ArrayList<Integer> indices);
}
