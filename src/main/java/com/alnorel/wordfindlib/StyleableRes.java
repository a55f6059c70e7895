/*
 * Holds the attribute ids and index that WordGameSurface reads for its maximum width.
 */
package com.alnorel.wordfindlib;

public final class StyleableRes {
    public static final int maxWidthIndex = 0;
    public static final int[] attributeIds = new int[]{2130903588, 2130903591};
}
