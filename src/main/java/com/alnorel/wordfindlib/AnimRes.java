package com.alnorel.wordfindlib;

/**
 * Constant animation ids pointing at R.
 */
public final class AnimRes {
    public static final int pulse = R.anim.pulse;
    public static final int slideDown = R.anim.slide_down;
}
