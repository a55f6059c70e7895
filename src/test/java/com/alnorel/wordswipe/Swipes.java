package com.alnorel.wordswipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Swipes over a board's tiles as a finger would: touch events into the view, then the loop's own
 * touch step, which Robolectric's surface-less holder never runs.
 */
final class Swipes {
    private Swipes() {
    }

    /** Draws the board once, which lays it out and registers its tiles. */
    static void draw(MySurfaceView view) {
        view.onDraw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Down on the first tile, over the others, and up on the last. */
    static void swipe(MySurfaceView view, int... tiles) throws Exception {
        for (int i = 0; i < tiles.length; i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, tiles[i]);
        }
        touch(view, MotionEvent.ACTION_UP, tiles[tiles.length - 1]);
    }

    static void touch(MySurfaceView view, int action, int tile) throws Exception {
        Tile node = view.grid.nodes[tile];
        long now = SystemClock.uptimeMillis();
        view.onTouch(view, MotionEvent.obtain(now, now, action, node.centerX, node.centerY, 0));
        Method step = GameLoopThread.class.getDeclaredMethod("processTouch");
        step.setAccessible(true);
        while (view.ticker.peekId() != -1) {
            step.invoke(view.renderThread);
        }
        if (action == MotionEvent.ACTION_UP) {
            // as the loop does: the lift's animation frames, then the board starts afresh
            view.renderThread.frameElapsed = 1000;
            for (int frame = 0; frame < 10 && view.drawState != 2; frame++) {
                draw(view);
            }
            Method restart = GameLoopThread.class.getDeclaredMethod("restartGame");
            restart.setAccessible(true);
            restart.invoke(view.renderThread);
        }
    }
}
