/*
 * Draws a 16-tile board, four tiles across, onto a Canvas, pre-rendering letter, point-number and
 * level-icon bitmaps so each frame only passes them to Tile.draw. The first draw call runs
 * setupLayout to size tiles from the view, build paints and the number and icon bitmaps, and
 * register every tile with the BoardGrid. setLetters only queues new words; the next draw or
 * animation frame turns them into letter bitmaps on the drawing thread. drawAnimatedFrame either
 * spins the whole board a quarter turn or lets pressed tiles animate, and reports when it is done.
 * releaseBitmaps recycles everything and detaches the view, after which no further drawing is
 * possible.
 */
package com.alnorel.wordswipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import game.res.drawable.images.TileImages;

public class BoardRenderer {

    private MySurfaceView view;
    /**
     * In this class only its stroke width is read, in setupLayout, to shrink the board inside the
     * view edges; a new Paint starts with width 0.
     */
    Paint outlinePaint;
    // Viewport geometry
    private int offsetX, offsetY, tileSize;
    /**
     * View size minus padding and stroke on both sides; half of each is also the pivot for the
     * phase-1 rotation.
     */
    private int boardWidth, boardHeight;

    // Paints
    private Paint whitePaint;
    private Paint letterPaint;
    private Paint numberPaint;
    private Paint bitmapPaint;

    // Typefaces
    private Typeface letterTypeface;
    private Typeface activeTypeface;
    Typeface regularTypeface;
    Typeface boldTypeface;

    // Measurement helpers
    private Rect tempBounds;
    private Rect letterBounds;
    /**
     * Base letter size, three fifths of tileSize; numbers use a third of it and words of three or
     * more characters shrink from it.
     */
    private int letterTextSize;
    /**
     * Passed to every Tile.draw as both x and y padding, and subtracted twice from each board
     * dimension.
     */
    private int padding = 2;

    // Letter pre-render cache
    private Canvas offscreenCanvas;
    /**
     * Hand-off from setLetters: the words wait here until the start of the next drawBoard or
     * drawAnimatedFrame, after setupLayout has created the paints and canvas.
     */
    private String[] pendingWords;
    private boolean wordsPending;
    /**
     * Per-tile vertical adjustment from buildLetterBitmaps, passed to Tile.draw with the letter
     * bitmap at the same node index.
     */
    public int[] letterOffsets = new int[16];

    // Animation
    float rotationAngle;
    float rotationSpeed;

    // Bitmap caches
    Bitmap[] letterBitmaps;
    Bitmap[] numberBitmaps;
    Bitmap[] iconBitmaps;

    // State
    boolean initialized = false;
    int frameCount = 0;
    private BoardGrid board;

    /**
     * Only the outline paint and fonts are set here; everything size-dependent waits for
     * setupLayout, which reads view.getWidth and getHeight.
     */
    public BoardRenderer(MySurfaceView v) {
        board = null;
        wordsPending = false;
        rotationAngle = 0.0f;
        view = v;

        outlinePaint = new Paint();
        outlinePaint.setColor(0xffff0000);
        outlinePaint.setStyle(Paint.Style.STROKE);

        // If either font fails to load, the exception is swallowed and that typeface stays null;
        // buildLetterBitmaps then keeps the regular font for letters.
        try {
            boldTypeface = Typeface.createFromAsset(
                    view.getContext().getAssets(), "fonts/ErcuSemiBold.ttf");
            regularTypeface = Typeface.createFromAsset(
                    view.getContext().getAssets(), "fonts/OpenSansRegular.ttf");
        } catch (Exception e) {
        }
    }

    // -------------------------------------------------------------------------
    // Icon bitmaps
    // -------------------------------------------------------------------------

    private void buildIconBitmaps() {
        // Rebuilds the level icons at a third of the tile side, for example 31 by 31 for a 95 px
        // tile, by drawing the source image into fresh bitmaps. The old icons in slots 1 and 2 are
        // recycled first. Needs offscreenCanvas, tileSize and bitmapPaint from setupLayout.
        if (iconBitmaps != null) {
            if (iconBitmaps[1] != null) {
                iconBitmaps[1].recycle();
            }
            iconBitmaps[1] = null;
            if (iconBitmaps[2] != null) {
                iconBitmaps[2].recycle();
            }
            iconBitmaps[2] = null;
        }
        // getIconBitmap reads slots 1 and 2 and returns null for any other level.
        iconBitmaps = new Bitmap[5];

        // Index 1: icon for tiles of level 2
        Bitmap bmp = Bitmap.createBitmap(tileSize / 3, tileSize / 3, Bitmap.Config.ARGB_8888);
        offscreenCanvas.setBitmap(bmp);
        offscreenCanvas.drawBitmap(
                view.assets.getBitmap(TileImages.levelTwoIcon, tileSize / 3, tileSize / 3),
                0, 0, bitmapPaint);
        iconBitmaps[1] = bmp;

        // Index 2: icon for tiles of level 3
        bmp = Bitmap.createBitmap(tileSize / 3, tileSize / 3, Bitmap.Config.ARGB_8888);
        offscreenCanvas.setBitmap(bmp);
        offscreenCanvas.drawBitmap(
                view.assets.getBitmap(TileImages.levelThreeIcon, tileSize / 3, tileSize / 3),
                0, 0, bitmapPaint);
        iconBitmaps[2] = bmp;
    }

    // -------------------------------------------------------------------------
    // Number bitmaps — one per value 1-12
    // -------------------------------------------------------------------------

    private void buildNumberBitmaps() {
        // Pre-renders the point values 1 to 12 as tightly cropped bitmaps so numberBitmaps[n - 1]
        // shows n. The previous set is recycled first, and every slot is filled, so none is null.
        int[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        if (numberBitmaps != null) {
            for (Bitmap b : numberBitmaps) {
                b.recycle();
            }
        }
        numberBitmaps = new Bitmap[numbers.length];
        int i = 0;
        for (int n : numbers) {
            numberPaint.getTextBounds("" + n, 0, ("" + n).length(), tempBounds);

            // Crop size comes from the text bounds: left 1, right 11, top -14 and bottom 0 give a
            // 10 by 14 bitmap.
            int w = Math.abs(tempBounds.right - tempBounds.left);
            int h = Math.abs(tempBounds.top - tempBounds.bottom);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0x00000000);
            offscreenCanvas.setBitmap(bmp);
            // Shifting x by -left and drawing at height minus bottom, which equals -top, puts the
            // glyph's top-left at the bitmap origin; with top -14 and bottom 0 the baseline lands
            // at y 14.
            offscreenCanvas.drawText(
                    "" + n,
                    -tempBounds.left,
                    tempBounds.height() - tempBounds.bottom,
                    numberPaint);

            numberBitmaps[i] = bmp;
            i++;
        }
    }

    // -------------------------------------------------------------------------
    // Core draw pass (no animation)
    // -------------------------------------------------------------------------

    private void drawBoard(BoardGrid board2, Canvas canvas, boolean[] pressed) {
        // The first call sizes the layout before anything reads tileSize or the paints, and
        // pending words are rendered here so the bitmap work happens on the drawing thread. In
        // this class letterBitmaps is only filled by buildLetterBitmaps, so letters must be set
        // before the first draw. The board's monitor is held for the whole pass.
        if (!initialized) {
            setupLayout(board2);
        }

        if (wordsPending) {
            buildLetterBitmaps(pendingWords);
            wordsPending = false;
        }

        synchronized (board2) {
            if (board2 != null) {
                Tile[] nodes = board2.getNodes();
                int idx = 0;

                for (Tile node : nodes) {
                    int points = node.points;

                    // Points outside 1 to 12 fall back to the bitmap for 1: 5 points uses index 4,
                    // while 0 or 13 use index 0.
                    Bitmap numberBmp = (points < 1 || points > numberBitmaps.length)
                            ? numberBitmaps[0]
                            : numberBitmaps[points - 1];

                    // Pressed tiles get the pressed background and all others the normal one, both
                    // requested at tileSize; the two calls differ only in that image.
                    if (pressed[idx]) {
                        node.draw(canvas,
                                padding, padding, tileSize, tileSize,
                                offsetX, offsetY,
                                pressed[idx],
                                view.assets.getBitmap(TileImages.tilePressed, tileSize, tileSize),
                                letterBitmaps[idx],
                                numberBmp,
                                getIconBitmap(node.level),
                                letterOffsets[idx]);
                    } else {
                        node.draw(canvas,
                                padding, padding, tileSize, tileSize,
                                offsetX, offsetY,
                                pressed[idx],
                                view.assets.getBitmap(TileImages.tileNormal, tileSize, tileSize),
                                letterBitmaps[idx],
                                numberBmp,
                                getIconBitmap(node.level),
                                letterOffsets[idx]);
                    }

                    // Each tile is registered with the grid only during the first pass, right
                    // after it is drawn.
                    if (!initialized) {
                        registerTile(board2, idx, node);
                    }

                    idx++;
                }
            }

            // Set after the loop so every tile of the first pass is registered before later calls
            // skip setup.
            if (!initialized) {
                initialized = true;
            }
        }
    }

    /**
     * Maps level 2 to slot 1 and level 3 to slot 2; any other level gets no icon.
     */
    private Bitmap getIconBitmap(int type) {
        if (type == 2) return iconBitmaps[1];
        if (type == 3) return iconBitmaps[2];
        return null;
    }

    // -------------------------------------------------------------------------
    // Layout setup — called once on first draw
    // -------------------------------------------------------------------------

    private void setupLayout(BoardGrid board2) {
        // Derives every size from the view. With a 400 px wide view, padding 2 and stroke 0,
        // boardWidth is 396 and tileSize is 396 / 4 - 4 = 95, giving a grid margin of 47, letter
        // size 57 and number size 19. The stroke width is cast to int before it is doubled.
        offsetX = 2;
        offsetY = 2;
        boardWidth = view.getWidth() - padding * 2 - (int) outlinePaint.getStrokeWidth() * 2;
        boardHeight = view.getHeight() - padding * 2 - (int) outlinePaint.getStrokeWidth() * 2;
        tileSize = boardWidth / 4 - offsetX * 2;
        // The grid gets half a tile as its margin and the board's top-left inset as its minimum
        // coordinates.
        board2.margin = tileSize / 2;
        board2.minX = (float) padding + outlinePaint.getStrokeWidth();
        board2.minY = (float) padding + outlinePaint.getStrokeWidth();
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(0xFFFFFFFF);
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setColor(Color.parseColor("#535353"));
        letterTypeface = regularTypeface;
        activeTypeface = regularTypeface;
        whitePaint.setTypeface(regularTypeface);
        letterPaint.setTypeface(letterTypeface);
        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(Color.parseColor("#535353"));
        numberPaint.setTypeface(activeTypeface);
        letterBounds = new Rect();
        // Flags 7 turn on anti-aliasing, bitmap filtering and dithering for the bitmap draws.
        bitmapPaint = new Paint(7);
        tempBounds = new Rect();
        new Rect();
        letterTextSize = tileSize * 3 / 5;
        numberPaint.setTextSize(letterTextSize / 3);
        whitePaint.setTextSize(letterTextSize / 3);
        offscreenCanvas = new Canvas();
        // Requests the tile and overlay images at tileSize before the first frame; the returned
        // bitmaps are not kept here.
        view.assets.getBitmap(TileImages.tileNormal, tileSize, tileSize);
        view.assets.getBitmap(TileImages.tileAlternate, tileSize, tileSize);
        view.assets.getBitmap(TileImages.overlayAlert, tileSize, tileSize);
        view.assets.getBitmap(TileImages.overlayHint, tileSize, tileSize);
        // Both builders need the paints, text sizes, tileSize and offscreenCanvas set above, so
        // they must come after them.
        buildNumberBitmaps();
        buildIconBitmaps();
        view.listener.onSelectionReset();
        // Degrees per frame for the spin: with frameDelay 50 this is 10.8. drawAnimatedFrame
        // recomputes it for its own 20 ms delay.
        rotationSpeed = 540.0f / (view.renderThread.frameDelay * 1L * 1.0f);
    }

    private void registerTile(BoardGrid board2, int idx, Tile node) {
        board2.register(node);
        // The -100 sentinel mapped to row and column 0 is put again on every call, but as one key
        // it stays a single entry.
        board2.rowByY.put(Float.valueOf(-100.0f), 0);
        board2.columnByX.put(Float.valueOf(-100.0f), 0);
        // Only the sixteenth tile, index 15, adds its own y and x to the row and column lookups.
        if (idx == 15) {
            board2.rowByY.put(node.y, node.row);
            board2.columnByX.put(node.x, node.column);
        }
    }

    // -------------------------------------------------------------------------
    // Letter pre-render cache
    // -------------------------------------------------------------------------

    public void buildLetterBitmaps(String[] words) {
        // Renders each word as a cropped bitmap in node order after recycling the previous set.
        // More than 16 words would overrun the fixed arrays, and setupLayout must have run first
        // for letterPaint and offscreenCanvas. setLetters defers this call to the draw pass.
        if (letterBitmaps != null) {
            for (Bitmap b : letterBitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
        letterBitmaps = new Bitmap[16];
        int idx = 0;
        for (String word : words) {
            int size = letterTextSize;
            // Longer words shrink to fit: with base 57, a 3-letter word gets 114 / 3 = 38 and a
            // 4-letter one gets 28; shorter words keep 57.
            if (word.length() >= 3) {
                size = (letterTextSize * 2) / word.length();
            }
            letterPaint.setTextSize(size);
            // Once the bold font has loaded, it replaces the regular one for letters from here on.
            if (boldTypeface != null) {
                letterPaint.setTypeface(boldTypeface);
            }
            letterPaint.getTextBounds(word, 0, word.length(), letterBounds);
            int w = Math.abs(letterBounds.right - letterBounds.left);
            int h = Math.abs(letterBounds.top - letterBounds.bottom);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0x00000000);
            offscreenCanvas.setBitmap(bmp);
            offscreenCanvas.drawText(word, -letterBounds.left, letterBounds.height() - letterBounds.bottom, letterPaint);
            // Shrunk words shift by five thirds of the size drop: base 57 and size 38 give bottom
            // - 31, while unshrunk words use just the bottom of their bounds.
            letterOffsets[idx] = letterBounds.bottom - ((letterTextSize - size) * 5) / 3;
            letterBitmaps[idx] = bmp;
            idx++;
        }
    }

    /**
     * Recycles every pre-rendered bitmap and drops the view and offscreen canvas. After this, any
     * draw or setLetters call would dereference null, so this must be the renderer's last use.
     */
    public void releaseBitmaps() {
        if (numberBitmaps != null) {
            for (Bitmap b : numberBitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
        numberBitmaps = null;
        if (iconBitmaps != null) {
            for (Bitmap b : iconBitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
        iconBitmaps = null;
        if (letterBitmaps != null) {
            for (Bitmap b : letterBitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
        letterBitmaps = null;
        view = null;
        offscreenCanvas = null;
    }

    /**
     * Draws the board given to setBoard, which must have been called first.
     */
    public void draw(Canvas canvas, boolean[] pressed) {
        drawBoard(board, canvas, pressed);
    }

    // -------------------------------------------------------------------------
    // Animation frame
    // -------------------------------------------------------------------------

    public boolean drawAnimatedFrame(Canvas canvas, boolean[] pressed,
                                     boolean hint, boolean alert,
                                     int phase, long elapsed) {
        // Assumes draw has already run setupLayout, since tileSize, the paints and the number
        // bitmaps come from it. Phase 1 spins the board; any other phase animates the pressed
        // tiles through drawAnimated with the chosen overlay and elapsed time. Returns true when
        // the animation is done.
        if (wordsPending) {
            buildLetterBitmaps(pendingWords);
            wordsPending = false;
        }
        frameCount++;

        Bitmap overlayBmp;
        // Hint takes precedence over alert; with neither set, the default overlay is used.
        if (hint) {
            overlayBmp = view.assets.getBitmap(TileImages.overlayHint, tileSize, tileSize);
        } else if (alert) {
            overlayBmp = view.assets.getBitmap(TileImages.overlayAlert, tileSize, tileSize);
        } else {
            overlayBmp = view.assets.getBitmap(TileImages.overlayDefault, tileSize, tileSize);
        }

        boolean animComplete;

        synchronized (board) {
            if (board != null) {
                // Phase 1 shortens frames to 20 ms and turns 540 / 20 = 27 degrees per frame about
                // the board centre, so the angle passes 90 after four frames: 27, 54, 81, 108.
                if (phase == 1) {
                    view.renderThread.frameDelay = 20L;
                    rotationSpeed = 540.0f / (20L * 1L * 1.0f);
                    rotationAngle += rotationSpeed;
                    canvas.save();
                    canvas.rotate(rotationAngle, boardWidth / 2, boardHeight / 2);
                    animComplete = false;
                } else {
                    animComplete = true;
                }

                Tile[] nodes = board.getNodes();
                int idx = 0;
                for (Tile node : nodes) {
                    int points = node.points;
                    Bitmap numberBmp = (points < 1 || points > numberBitmaps.length)
                            ? numberBitmaps[0]
                            : numberBitmaps[points - 1];

                    // During the spin every tile is drawn still, inside the rotated canvas.
                    if (phase == 1) {
                        node.draw(canvas,
                                padding, padding, tileSize, tileSize,
                                offsetX, offsetY,
                                pressed[idx],
                                view.assets.getBitmap(TileImages.tileNormal, tileSize, tileSize),
                                letterBitmaps[idx],
                                numberBmp,
                                getIconBitmap(node.level),
                                letterOffsets[idx]);
                    } else if (pressed[idx]) {
                        // Each pressed tile's result overwrites animComplete, so the last pressed
                        // tile in node order decides the result. Unpressed tiles leave it
                        // unchanged, and with none pressed it stays true.
                        animComplete = node.drawAnimated(canvas,
                                padding, padding, tileSize, tileSize,
                                offsetX, offsetY,
                                pressed[idx],
                                view.assets.getBitmap(TileImages.tileNormal, tileSize, tileSize),
                                letterBitmaps[idx],
                                numberBmp,
                                getIconBitmap(node.level),
                                overlayBmp,
                                letterOffsets[idx],
                                hint,
                                elapsed);
                    } else {
                        node.draw(canvas,
                                padding, padding, tileSize, tileSize,
                                offsetX, offsetY,
                                pressed[idx],
                                view.assets.getBitmap(TileImages.tileNormal, tileSize, tileSize),
                                letterBitmaps[idx],
                                numberBmp,
                                getIconBitmap(node.level),
                                letterOffsets[idx]);
                    }

                    idx++;
                }

                // Pairs with the save above so the rotation does not carry into later drawing on
                // this canvas.
                if (phase == 1) {
                    canvas.restore();
                }

                // Once a quarter turn is reached, the angle and the 50 ms delay are restored, and
                // the listener gets onComplete before true is returned.
                if (phase == 1 && rotationAngle >= 90.0f) {
                    rotationAngle = 0.0f;
                    view.renderThread.frameDelay = 50L;
                    view.listener.onComplete();
                    animComplete = true;
                }
            } else {
                animComplete = true;
            }
        }

        return animComplete;
    }

    public void setBoard(BoardGrid board2) {
        this.board = board2;
    }

    /**
     * Clears every tile's selected, highlighted and animating flags and gives it new content from
     * the three arrays in node order, so each array needs an entry per node. Bitmap work is only
     * queued; setting both redraw flags makes the loop draw even without touch input, which builds
     * the letter bitmaps on that thread.
     */
    public void setLetters(String[] words, int[] letterInts, int[] iconTypes) {
        pendingWords = words;
        wordsPending = true;
        Tile[] nodes = board.getNodes();
        int idx = 0;
        for (Tile node : nodes) {
            node.setSelected(false);
            node.setHighlighted(false);
            node.setAnimating(false);
            node.setContent(words[idx], letterInts[idx], iconTypes[idx]);
            idx++;
        }
        view.renderThread.needsRedraw = true;
        view.renderThread.redrawRequested = true;
    }
}
