package com.alnorel.wordfindlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alnorel.wordswipe.MySurfaceView;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stand-in server behind the app's url setting, waiting on the main looper, and
 * pictures of screens.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the stand-in server and points the application at it. */
    public static GameServer serve(int roundSeconds, int breakSeconds) throws Exception {
        GameServer server = new GameServer(roundSeconds, breakSeconds);
        server.start();
        app().setUrl(server.getUrl());
        return server;
    }

    public static GameApplication app() {
        return (GameApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    public static MySurfaceView board(View view) {
        if (view instanceof MySurfaceView) {
            return (MySurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MySurfaceView found = board(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the activity's window into target/screens/NAME.png. A board surface, which its own
     * thread draws on a device, is drawn in place.
     */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        root.draw(canvas);
        MySurfaceView board = board(root);
        if (board != null && board.getWidth() > 0) {
            Bitmap surface = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
            board.onDraw(new Canvas(surface));
            int[] at = new int[2];
            board.getLocationInWindow(at);
            canvas.drawBitmap(surface, at[0], at[1], null);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
