package com.alnorel.wordswipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One cell of the 4x4 board: its text, points and level, and where it was last drawn. x, y and
 * the centre are only known after the first draw.
 */
public class Tile {

    /** Milliseconds the overlay takes to fade out after a swipe. */
    private static final long FADE_TIME = 300L;

    public int index, row, column;
    /** Top-left corner and centre as last drawn. */
    public float x, y, centerX, centerY;

    public String text = "";
    public int points;
    public int level;
    /** A prefix ends with a dash ("ka-"), a suffix starts with one ("-ler"). */
    public boolean isPrefix, isSuffix;

    private boolean selected, highlighted, animating;
    private long animTime;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public Tile(int index) {
        this.index = index;
        row = index / 4;
        column = index % 4;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Setting false also rewinds the overlay fade, so the next animated draw starts it afresh.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        animTime = 0L;
    }

    public void setContent(String text, int points, int level) {
        this.text = text;
        this.points = points;
        this.level = level;
        isPrefix = text.endsWith("-");
        isSuffix = text.startsWith("-");
    }

    // -------------------------------------------------------------------------
    // Drawing
    // -------------------------------------------------------------------------

    /**
     * Draws the tile image in its cell, the letter in the middle, the number in the top-right
     * corner and the level icon in the top-left one. Each cell is w + 2 * offsetX wide, with the
     * tile inset by offsetX, so with pad 2, w 115 and offset 2 column 1 starts at x 2 + 119 + 2.
     * letterOffset moves the letter by half its value: shrunk words (negative) sit lower, clear
     * of the corners.
     */
    public void draw(Canvas canvas, int padX, int padY, int w, int h, int offsetX, int offsetY,
                     boolean pressed, Bitmap tile, Bitmap letter, Bitmap number, Bitmap icon,
                     int letterOffset) {
        x = padX + column * (w + 2 * offsetX) + offsetX;
        y = padY + row * (h + 2 * offsetY) + offsetY;
        centerX = x + w / 2;
        centerY = y + h / 2;
        selected = pressed;
        int inset = w / 12;

        if (tile != null) {
            canvas.drawBitmap(tile, x, y, paint);
        }
        if (letter != null) {
            canvas.drawBitmap(letter,
                    centerX - letter.getWidth() / 2,
                    centerY - letter.getHeight() / 2 - letterOffset / 2,
                    paint);
        }
        if (number != null) {
            canvas.drawBitmap(number, x + w - inset - number.getWidth(), y + inset, paint);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, x + inset / 2, y + inset / 2, paint);
        }
    }

    /**
     * Draws the tile as draw does, with overlay on top fading from opaque to clear over
     * FADE_TIME. The first call starts the fade, later calls add elapsed to it. Returns true once
     * the fade is over, leaving the tile ready for the next one.
     */
    public boolean drawAnimated(Canvas canvas, int padX, int padY, int w, int h, int offsetX, int offsetY,
                                boolean pressed, Bitmap tile, Bitmap letter, Bitmap number, Bitmap icon,
                                Bitmap overlay, int letterOffset, boolean hint, long elapsed) {
        // The elapsed time of the first frame counts from before the swipe ended, so it is
        // dropped.
        if (!animating) {
            animating = true;
            animTime = 0L;
        } else {
            animTime += elapsed;
        }
        highlighted = hint;

        draw(canvas, padX, padY, w, h, offsetX, offsetY, pressed, tile, letter, number, icon, letterOffset);

        if (animTime >= FADE_TIME) {
            animating = false;
            return true;
        }
        if (overlay != null) {
            paint.setAlpha((int) (255 * (FADE_TIME - animTime) / FADE_TIME));
            canvas.drawBitmap(overlay, x, y, paint);
            paint.setAlpha(255);
        }
        return false;
    }
}
