package com.alnorel.wordswipe;

/**
 * Direction helpers for the board, in screen coordinates where y grows downward.
 */
public class Angles {

    /**
     * The octant that the vector (dx, dy) points into, numbered as BoardGrid's directions table:
     * 0 = left, 1 = left-up, 2 = up, 3 = up-right, 4 = right, 5 = right-down, 6 = down,
     * 7 = down-left. Right is 0 degrees and left 180, so rounding degrees / 45 gives -4..4 and
     * adding 4 turns left (-180) into 0 and 180 into 8, which wraps to 0.
     */
    public static int octant(float dy, float dx) {
        double degrees = Math.toDegrees(Math.atan2(dy, dx));
        return (int) ((Math.round(degrees / 45.0) + 4) % 8);
    }
}
