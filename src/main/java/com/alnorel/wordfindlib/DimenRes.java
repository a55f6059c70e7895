/*
 * Holds one fixed resource id as a compile-time constant.
 */
package com.alnorel.wordfindlib;

public final class DimenRes {
    public static final int id = 2131492865;
}
