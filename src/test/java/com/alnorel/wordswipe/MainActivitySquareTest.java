package com.alnorel.wordswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.alnorel.wordfindlib.AppTestRunner;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The board on its own: its letters come from the wordswipe arrays, it draws, and a swipe across
 * k-a-l-e shows the word and its points.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivitySquareTest {

    @Test
    public void swipeShowsWordAndScore() throws Exception {
        MainActivitySquare activity = Robolectric.buildActivity(MainActivitySquare.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MySurfaceView board = activity.findViewById(R.id.surface_view);
        TextView score = activity.findViewById(R.id.score_text);

        Bitmap picture = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.onDraw(new Canvas(picture));
        Tile tile = board.grid.nodes[5];
        assertNotEquals(0, picture.getPixel((int) tile.centerX, (int) tile.centerY) >>> 24);

        // leaving and coming back: the surface goes and comes again, and the board with it
        board.surfaceDestroyed(board.getHolder());
        synchronized (board) {
            board.surfaceCreated(board.getHolder());
            // Robolectric's holder has no surface to draw on, so the new loop thread is stopped
            // before it tries, and the swipe's steps run here
            board.renderThread.redrawRequested = false;
            board.renderThread.setRunning(false);
        }
        board.stopThread();
        picture.eraseColor(0);
        board.onDraw(new Canvas(picture));
        assertNotEquals(0, picture.getPixel((int) tile.centerX, (int) tile.centerY) >>> 24);

        Swipes.swipe(board, 0, 1, 2, 3);
        // k, a, l, e: 1 + 1 + 1 + 1 points
        assertEquals("kale 4", score.getText().toString());

        Method shot = Class.forName("com.alnorel.wordfindlib.Screens").getDeclaredMethod("shot", Activity.class, String.class);
        shot.setAccessible(true);
        shot.invoke(null, activity, "40-square-board");
    }
}
