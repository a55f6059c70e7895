package com.alnorel.wordfindlib;

/**
 * Constant animation ids pointing at R.
 */
public final class AnimIds {
    public static final int profileEnter = R.anim.profile_enter;
    public static final int profileExit = R.anim.profile_exit;
}
