/*
 * Serializable holder of a word's text, score, translation and hint, so word lists can travel
 * inside PlayerProgress bundles; the constructor takes the translation before the hint.
 */
package com.alnorel.wordfindlib;

import java.io.Serializable;

/**
 * Word entity holder.
 */
public class Word implements Serializable {

    String text = "";
    int score = 0;
    String hint = "";
    String translation = "";


    public Word(String text, int score, String translation, String hint) {
        this.text = text;
        this.translation = translation;
        this.score = score;
        this.hint = hint;
    }

    public String getHint() {
        return this.hint;
    }

    public String getText() {
        return this.text;
    }

    public String getTranslation() {
        return this.translation;
    }
}
