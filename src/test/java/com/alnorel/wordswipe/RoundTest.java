package com.alnorel.wordswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alnorel.wordfindlib.AppTestRunner;
import com.alnorel.wordfindlib.GameController;
import com.alnorel.wordfindlib.IdRes;
import com.alnorel.wordfindlib.MainActivity;
import com.alnorel.wordfindlib.R;
import com.alnorel.wordfindlib.Screens;
import com.alnorel.wordfindlib.WordGameMultiplayerActivity;
import com.alnorel.wordfindlib.WordGameResult;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A multiplayer round on the stand-in server, from MainActivity's game button to the results.
 * The stand-in's board: ka- l e m / r a s i / d e n -ler / ş i z k, levels 1213 1211 3121 1231.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {

    @Test
    public void roundFromTheMenuToTheResults() throws Exception {
        GameServer server = Screens.serve(8, 2);
        try {
            GameController controller = Screens.app().getController();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menuPlay).performClick();
            Intent play = shadowOf(main).getNextStartedActivity();
            WordGameMultiplayerActivity screen = Robolectric.buildActivity(WordGameMultiplayerActivity.class, play).setup().get();
            Screens.until(() -> controller.getGame() != null && screen.surfaceView.grid.nodes[15].text.equals("k"));
            MySurfaceView board = screen.surfaceView;
            Swipes.draw(board);
            Screens.shot(screen, "02-round");
            assertEquals("ka-", board.grid.nodes[0].text);
            assertEquals(4, screen.playerAdapter.getCount());

            // kalem: (1+2+1+3) points times the highest level 3
            Swipes.swipe(board, 0, 1, 2, 3);
            Screens.until(() -> screen.flowLayout.getChildCount() == 1);
            assertTrue(board.ready);
            assertEquals("21", ((TextView) screen.findViewById(IdRes.scoreCountText)).getText().toString());
            assertEquals(2, screen.playerAdapter.getItem(2).getRemaining());

            Swipes.swipe(board, 0, 1, 2, 3);
            assertTrue(board.selecting);
            Swipes.swipe(board, 4, 5);
            assertTrue(!board.ready && !board.selecting);
            Screens.until(() -> true);
            assertEquals(1, screen.flowLayout.getChildCount());
            assertEquals("21", ((TextView) screen.findViewById(IdRes.scoreCountText)).getText().toString());

            // stepping back from e to l takes the e off again
            Swipes.touch(board, android.view.MotionEvent.ACTION_DOWN, 0);
            Swipes.touch(board, android.view.MotionEvent.ACTION_MOVE, 1);
            Swipes.touch(board, android.view.MotionEvent.ACTION_MOVE, 2);
            Swipes.touch(board, android.view.MotionEvent.ACTION_MOVE, 1);
            Screens.until(() -> screen.captionView.getText().toString().equals("kal"));
            Swipes.touch(board, android.view.MotionEvent.ACTION_UP, 1);

            CharSequence time = ((TextView) screen.findViewById(IdRes.timerText)).getText();
            Screens.until(() -> !((TextView) screen.findViewById(IdRes.timerText)).getText().equals(time));

            // the list button slides in the per-length counts; the board redraws meanwhile
            screen.findViewById(IdRes.listToggleButton).performClick();
            Screens.shot(screen, "02-round-list");
            Screens.until(() -> board.drawState == 7);
            View list = screen.findViewById(IdRes.countsList);
            slideToTheEnd(list);
            Screens.until(() -> list.getVisibility() == View.VISIBLE);
            Screens.shot(screen, "02-round-list");

            // pressed again the list slides out; a third press shows it as it slides back in
            screen.findViewById(IdRes.listToggleButton).performClick();
            slideToTheEnd(list);
            Screens.until(() -> list.getVisibility() == View.GONE);
            screen.findViewById(IdRes.listToggleButton).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
            slideToTheEnd(list);
            Screens.until(() -> true);

            // the menu button spins the board a quarter turn and its letters turn with it
            screen.menuButton.performClick();
            for (int frame = 0; frame < 4; frame++) {
                board.onDraw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(board.getWidth(), board.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
            assertEquals("ş", board.grid.nodes[0].text);
            assertEquals("ka-", board.grid.nodes[3].text);

            // the back key, down and up, asks once
            int shown = ShadowDialog.getShownDialogs().size();
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(ask);
            ask.dismiss();

            // at 0 the round's words go to the server and the results screen opens, even when
            // the screen gets to it only after the controller has stopped signalling (5 s)
            while (controller.running) {
                Thread.sleep(20);
            }
            Thread.sleep(5500);
            Screens.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent results = shadowOf(screen).getNextStartedActivity();
            assertEquals(WordGameResult.class.getName(), results.getComponent().getClassName());
            assertNotEquals(-1, results.getIntExtra("totalUsers", -1));
        } finally {
            server.stop();
        }
    }

    private static void slideToTheEnd(View list) {
        long now = android.os.SystemClock.uptimeMillis();
        list.getAnimation().getTransformation(now, new android.view.animation.Transformation());
        list.getAnimation().getTransformation(now + 1000, new android.view.animation.Transformation());
    }
}
