/*
 * Checks swipe rules on a sixteen-tile board in a 400 by 400 view. Each test builds a fresh view
 * whose listener appends scored words and deselected tiles to words. It then either asks Angles
 * and findNode directly or drives touches through Swipes, and reads words back by position.
 */
package com.alnorel.wordswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnorel.wordfindlib.AppTestRunner;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules a swipe rests on: octants, findNode's moves, and prefix and suffix tiles.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {
    private MySurfaceView view;
    /**
     * JUnit makes a new instance for each test method, so this starts empty every time. Entries
     * read "word score xlevel" or "-index letter".
     */
    private final ArrayList<String> words = new ArrayList<>();

    @Before
    public void board() {
        view = new MySurfaceView(RuntimeEnvironment.getApplication(), null);
        view.listener = new GameEventListener() {
            public void onComplete() {}
            public void onLetterDeselected(int tileIndex, String letter) {
                words.add("-" + tileIndex + " " + letter);
            }
            public void onLetterSelected(int tileIndex, String letter) {}
            public void onSelectionReset() {}
            public void onTileCleared(int mode) {}
            public void onWordChanged(String word) {}
            public int scoreWord(String word, int score, int maxLevel, ArrayList<Integer> indices) {
                words.add(word + " " + score + " x" + maxLevel);
                return 0;
            }
        };
        // Gives the view a size before drawing, since Swipes.draw makes a bitmap of the view's
        // width and height.
        view.layout(0, 0, 400, 400);
        // Both int arrays are equal, so each tile has the same figure in either one; tile 3, m,
        // has 3 in both.
        view.onPermissionsResult(new String[]{"ka-", "l", "e", "m", "r", "a", "s", "i", "d", "e", "n", "-ler", "ş", "i", "z", "k"},
                new int[]{1, 2, 1, 3, 1, 2, 1, 1, 3, 1, 2, 1, 1, 2, 3, 1},
                new int[]{1, 2, 1, 3, 1, 2, 1, 1, 3, 1, 2, 1, 1, 2, 3, 1});
        Swipes.draw(view);
    }

    @Test
    public void octantsFollowTheDirectionsTable() {
        // Index i is the octant expected for that step, with y growing downward: 0 is straight up,
        // then counter-clockwise through up-left and left on to 7, up-right.
        float[][] moves = {{0, -1}, {-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0}, {1, -1}};
        for (int i = 0; i < moves.length; i++) {
            assertEquals(i, Angles.octant(moves[i][0], moves[i][1]));
        }
    }

    @Test
    public void findNodeMovesOnlyToTheNeighbourInTheTouchedDirection() {
        Tile[] nodes = view.grid.nodes;
        assertEquals(5, view.grid.findNode((int) nodes[5].centerX, (int) nodes[5].centerY, null).index);
        assertNull(view.grid.findNode(-5, -5, null));
        // a touch far off towards the bottom right still only reaches the diagonal neighbour
        assertEquals(5, view.grid.findNode((int) nodes[15].centerX, (int) nodes[15].centerY, nodes[0]).index);
        // nearer the last tile than the next one: no move
        assertNull(view.grid.findNode((int) nodes[0].centerX + 5, (int) nodes[0].centerY, nodes[0]));
        // off the board's edge there is no neighbour
        assertNull(view.grid.findNode((int) nodes[3].centerX + 200, (int) nodes[3].centerY, nodes[3]));
    }

    @Test
    public void prefixOnlyBeginsAndSuffixEndsAWord() throws Exception {
        Swipes.swipe(view, 0, 1, 2, 3);
        Swipes.swipe(view, 1, 0);
        Swipes.swipe(view, 9, 10, 11, 7);
        // Tiles 0 to 3 carry 1, 2, 1 and 3: the sum is 7 and the highest is 3.
        assertEquals("kalem 7 x3", words.get(0));
        // The prefix tile does not follow l, so the word stays l alone: 2 points, level 2.
        assertEquals("l 2 x2", words.get(1));
        // The move to tile 7 after the suffix tile is not taken, so e, n, -ler give 1 + 2 + 1 = 4,
        // highest 2.
        assertEquals("enler 4 x2", words.get(2));
    }

    /** Stepping back takes off the tile left behind, and a suffix taken off frees the word again. */
    @Test
    public void steppingBackOffASuffixTakesItOff() throws Exception {
        Swipes.touch(view, android.view.MotionEvent.ACTION_DOWN, 9);
        Swipes.touch(view, android.view.MotionEvent.ACTION_MOVE, 10);
        Swipes.touch(view, android.view.MotionEvent.ACTION_MOVE, 11);
        Swipes.touch(view, android.view.MotionEvent.ACTION_MOVE, 10);
        Swipes.touch(view, android.view.MotionEvent.ACTION_MOVE, 7);
        Swipes.touch(view, android.view.MotionEvent.ACTION_UP, 7);
        // Going back from 11 to 10 deselects 11 before any word is scored, so this entry comes
        // first; then i joins, and e, n, i give 1 + 2 + 1 = 4.
        assertEquals("-11 -ler", words.get(0));
        assertEquals("eni 4 x2", words.get(1));
    }
}
