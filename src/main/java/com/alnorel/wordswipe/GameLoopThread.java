/*
 * Runs the game's input and draw loop on its own thread. Each pass, under the view's lock, it
 * takes at most one touch event from view.ticker, turns moves into tile selections that grow a
 * word and score, and on a lift hands the word to the listener for scoring. State is shared
 * through the view: pressed flags, drawState, mode, grid, ticker and listener. When needsRedraw is
 * set and the surface is valid, it locks the canvas and calls view.draw, then sleeps to keep to
 * frameInterval. setRunning(true) must come before start, because the loop exits as soon as
 * running is false.
 */
package com.alnorel.wordswipe;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class GameLoopThread extends Thread {

    /**
     * Set by BoardRenderer.setLetters to force a pass with no queued touch; run clears it at the
     * end of that pass.
     */
    public boolean redrawRequested = false;

    // Touch
    int touchX, touchY;

    // Game state
    int currentScore = 0;
    int maxLevel = 1;
    ArrayList<Integer> selectedIndices = new ArrayList<>();

    // Frame timing
    static long frameDelay = 50L;
    /**
     * Sleep target per pass in ms, 1000 / 50 = 20, taken from frameDelay once when the thread
     * object is built.
     */
    long frameInterval = 1000L / frameDelay;
    long lastFrameTime = 0L;
    /**
     * Milliseconds since the previous worked pass, updated just before processTouch runs.
     */
    public long frameElapsed = 0L;
    long frameStartTime;
    long sleepRemaining;

    /**
     * Gates locking and drawing the canvas; touch changes set it, and a draw clears it unless
     * drawState is 1.
     */
    public boolean needsRedraw = true;
    /**
     * Cleared after a suffix tile is added so nothing can follow it; a back-step off that tile or
     * a lift sets it again.
     */
    boolean canAddLetters = true;

    // Word building
    StringBuilder wordBuilder;
    String lastLetter = "";

    // Dependencies
    private MySurfaceView view;
    private SurfaceHolder surfaceHolder;
    private volatile boolean running;

    public GameLoopThread(MySurfaceView v, SurfaceHolder holder) {
        surfaceHolder = holder;
        view = v;
        running = false;
        wordBuilder = new StringBuilder();
        SystemClock.uptimeMillis();
    }

    // -------------------------------------------------------------------------
    // Game lifecycle
    // -------------------------------------------------------------------------

    private void restartGame() {
        resetGame();
    }

    /**
     * Clears every pressed flag, the word, score, level and selection, puts drawState back to 0,
     * and reports the current mode to the listener; run calls it when drawState is 2.
     */
    private void resetGame() {
        synchronized (view) {
            for (int i = 0; i < view.pressed.length; i++) {
                view.pressed[i] = false;
            }
            view.drawState = 0;
            wordBuilder.setLength(0);
            needsRedraw = true;
            currentScore = 0;
            maxLevel = 1;
            selectedIndices.clear();
            view.listener.onTileCleared(view.mode);
        }
    }

    // -------------------------------------------------------------------------
    // Touch processing
    // -------------------------------------------------------------------------

    private void processTouch() {
        // Handles only the head event of view.ticker and pops it; an empty queue returns before
        // popping. Id 1 is a lift that scores the word, and any other id is a move to the event's
        // x and y.
        synchronized (view) {
            if (view.ticker.peekId() == -1) {
                return;
            }

            if (view.ticker.peekId() == 1) {
                // Finger lifted — score the word
                view.drawState = 1;
                // maxLevel only grows here: with selected levels 1, 3 and 2 it becomes 3, and only
                // resetGame brings it back to 1.
                view.mode = 0;
                for (int nodeIdx : selectedIndices) {
                    int level = view.grid.nodes[nodeIdx].level;
                    if (level > maxLevel) {
                        maxLevel = level;
                    }
                }
                int result = view.listener.scoreWord(wordBuilder.toString(), currentScore, maxLevel, selectedIndices);
                // A scoreWord result of 1 sets ready and 2 sets selecting; any other value clears
                // both.
                view.ready = (result == 1);
                view.selecting = (result == 2);
                needsRedraw = true;
                canAddLetters = true;

            } else {
                // Finger moving — track tile under touch point
                touchX = (int) view.ticker.peekX();
                touchY = (int) view.ticker.peekY();

                Tile prevNode = null;
                // Index of the last selected tile, or -1 when none is selected, in which case
                // prevNode stays null.
                int lastSelectedIdx = selectedIndices.size() - 1;
                if (selectedIndices.size() > 0) {
                    int prevIndex = selectedIndices.get(lastSelectedIdx);
                    prevNode = view.grid.nodes[prevIndex];
                }

                Tile currentNode = view.grid.findNode(touchX, touchY, prevNode);

                lastLetter = "";

                if (currentNode != null) {
                    if (!view.pressed[currentNode.index]) {
                        // Node not yet selected
                        boolean skipPrefix = false;
                        // A tile of two or more characters flagged isPrefix is refused once the
                        // word has begun, and no redraw is requested.
                        if (currentNode.text.length() >= 2
                                && wordBuilder.length() != 0
                                && currentNode.isPrefix) {
                            Log.d("letter", "isPrefix Yes");
                            needsRedraw = false;
                            skipPrefix = true;
                        }
                        if (!skipPrefix && canAddLetters) {
                            view.pressed[currentNode.index] = true;
                            selectedIndices.add(currentNode.index);

                            // A prefix tile contributes its text minus the last character. A
                            // suffix tile contributes its text minus the first character and
                            // blocks further letters until the finger lifts or steps back off it.
                            if (currentNode.isPrefix) {
                                lastLetter = currentNode.text.substring(0, currentNode.text.length() - 1);
                            } else if (currentNode.isSuffix) {
                                lastLetter = currentNode.text.substring(1, currentNode.text.length());
                                canAddLetters = false;
                            } else {
                                lastLetter = currentNode.text;
                            }

                            wordBuilder.append(lastLetter);
                            if (view.listener != null) {
                                view.listener.onLetterSelected(currentNode.index, lastLetter);
                            }
                            needsRedraw = true;
                            currentScore += currentNode.points;
                        }

                    } else if (selectedIndices.size() >= 2) {
                        // Node already selected — allow backtrack if it is the previous node
                        int secondLastIdx = selectedIndices.get(selectedIndices.size() - 2);
                        // Moving back onto the second-to-last tile drops the last one, while
                        // moving onto any other selected tile does nothing. prevNode is set here,
                        // because the selection holds at least two entries.
                        if (currentNode.index == secondLastIdx) {
                            // Back-step: deselect the previous node
                            view.pressed[prevNode.index] = false;
                            selectedIndices.remove(lastSelectedIdx);

                            int removeLen;
                            if (prevNode.isPrefix) {
                                removeLen = prevNode.text.substring(0, prevNode.text.length() - 1).length();
                            } else if (prevNode.isSuffix) {
                                removeLen = prevNode.text.substring(1, prevNode.text.length()).length();
                                canAddLetters = true;
                            } else {
                                removeLen = prevNode.text.length();
                            }

                            // Truncates by the same piece the tile added: a suffix tile "es" added
                            // "s", so one character is removed. The listener still receives the
                            // tile's full text.
                            wordBuilder.setLength(wordBuilder.length() - removeLen);
                            currentScore -= prevNode.points;
                            if (view.listener != null) {
                                view.listener.onLetterDeselected(prevNode.index, prevNode.text);
                            }
                            needsRedraw = true;
                        }
                    }
                }
            }

            // A lift (drawState 1) has scored the word; reporting it again would cover the score.
            if (needsRedraw && view.listener != null && view.drawState == 0) {
                view.listener.onWordChanged(wordBuilder.toString());
            }

            view.ticker.pop();
        }
    }

    // -------------------------------------------------------------------------
    // Utility
    // -------------------------------------------------------------------------

    public int maxLevelOf(int[] nodeIndices) {
        // Highest level among the given tiles, never below 1; an empty array gives 1.
        int max;
        synchronized (view) {
            max = 1;
            for (int idx : nodeIndices) {
                int level = view.grid.nodes[idx].level;
                if (level > max) {
                    max = level;
                }
            }
        }
        return max;
    }

    // -------------------------------------------------------------------------
    // Main loop
    // -------------------------------------------------------------------------

    public void setRunning(boolean r) {
        // Clearing the volatile flag ends run after its current pass and sleep.
        running = r;
    }

    /**
     * Each pass locks the view, works only when there is a queued event, a redraw request, or
     * drawState 1 or 2, then sleeps for the rest of frameInterval. processTouch and restartGame
     * take the same view lock again, which Java monitors allow for the thread that already holds
     * it.
     */
    @Override
    public void run() {
        lastFrameTime = System.currentTimeMillis();

        while (running) {
            frameStartTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                synchronized (view) {
                    // Only work when there is touch input, a redraw request,
                    // or drawState is 1 or 2
                    boolean hasInput = (view.ticker.peekId() != -1)
                            || redrawRequested
                            || view.drawState == 1
                            || view.drawState == 2;

                    if (hasInput) {
                        long now = System.currentTimeMillis();
                        // lastFrameTime later takes the reading made just before this one, so
                        // processTouch's own time counts toward the next pass.
                        frameElapsed = System.currentTimeMillis() - lastFrameTime;
                        processTouch();
                        lastFrameTime = now;

                        if (view.drawState == 2) {
                            // drawState 2 resets the game in the same pass, before drawing, and
                            // leaves drawState at 0.
                            restartGame();
                        }

                        if (surfaceHolder.getSurface().isValid() && needsRedraw) {
                            canvas = surfaceHolder.lockCanvas(null);
                            synchronized (surfaceHolder) {
                                view.draw(canvas);
                                // While drawState is 1, needsRedraw stays set, so every following
                                // pass draws again.
                                if (view.drawState != 1) {
                                    needsRedraw = false;
                                }
                            }
                        }

                        if (redrawRequested) {
                            redrawRequested = false;
                        }
                    }
                }
            } catch (NoSuchElementException e) {
            } finally {
                // The canvas is posted in finally, so a locked canvas is released even when
                // drawing throws.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                // Sleeps for what is left of frameInterval: a 5 ms pass with an interval of 20
                // sleeps 15, and an overrun still sleeps 10 ms.
                sleepRemaining = frameInterval - (System.currentTimeMillis() - frameStartTime);
                if (sleepRemaining > 0L) {
                    try {
                        Thread.sleep(sleepRemaining);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
