package com.alnorel.wordfindlib;

/**
 * Constant animation ids pointing at R.
 */
public final class AnimRes {
    public static final int c = R.anim.pulse;
    public static final int e = R.anim.slide_down;
}
