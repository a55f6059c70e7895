/*
 * Draws the word board on a transparent SurfaceView above the window and turns touches into queued
 * events for a separate loop thread. Touch handling drops small and out-of-bounds moves and all
 * input while an animated draw state is active, and pushes the rest into a ring buffer. onDraw
 * clears the surface and delegates to BoardRenderer, either as the static board or as animated
 * frames. The surface lifecycle drives the rest: surfaceDestroyed stops the thread, releases
 * bitmaps and installs a no-op listener, and surfaceCreated restarts the thread and, when they
 * were released, rebuilds the renderer and cache from the tiles.
 */
package com.alnorel.wordswipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private Paint fillPaint;
    Context context;
    Paint clearPaint = new Paint();
    /**
     * One flag per tile, handed to every draw call of the renderer.
     */
    public boolean[] pressed = new boolean[16];
    /**
     * Starts far outside the view so the first MOVE never falls inside the touch slop of an
     * earlier point.
     */
    float downX = -1000;
    float downY = -1000;
    int touchSlop = 2;
    public GameLoopThread renderThread;
    float touchX = 0;
    float touchY = 0;
    int originX, originY;
    /**
     * 0 draws the board as it stands; any other value makes onDraw run animated frames, storing 2
     * once the renderer reports done and 1 otherwise, and touches are ignored while it is above 0.
     */
    public int drawState = 0;
    public boolean ready = false;
    /**
     * No-op listener that surfaceDestroyed installs so callbacks made without a surface still have
     * a target.
     */
    public GameEventListener nullListener = new GameEventListener() {
        @Override
        public void onLetterSelected(int score, String word) {

        }

        @Override
        public void onTileCleared(int score) {

        }

        @Override
        public void onLetterDeselected(int score, String word) {

        }

        @Override
        public void onWordChanged(String word) {

        }

        @Override
        public int scoreWord(String word, int score, int multiplier, ArrayList<Integer> tileBonusValues) {
            return 0;
        }

        @Override
        public void onSelectionReset() {

        }

        @Override
        public void onComplete() {

        }
    };
    public GameEventListener listener;
    /** The listener surfaceDestroyed swapped out, handed back by the next surfaceCreated. */
    private GameEventListener savedListener;
    /**
     * initialized gates onDraw and onPermissionsResult; it turns false in surfaceDestroyed and
     * true again at the end of init or in surfaceCreated.
     */
    public boolean selecting, initialized = false;
    private int screenWidth;
    private int screenHeight;
    public int mode = 0;

    public BitmapCache assets;

    EventRingBuffer ticker;
    BoardRenderer game ;
    BoardGrid grid;

    public MySurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaxWidthSquareLinearLayout);
        ta.getDimensionPixelSize(R.styleable.MaxWidthSquareLinearLayout_maxWidth, Integer.MAX_VALUE);
        ta.recycle();
    }

    private void init(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = -1;
        try {
            rotation = display.getRotation();
        } catch (NoSuchMethodError e) { // fall back where getRotation() is unavailable
            rotation = display.getOrientation();
        }

        if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            int thirdWidth = screenWidth / 3;
        }
        assets = new BitmapCache(context);
        // Touch queue sized for 1000 entries, fed only through queueTouch.
        ticker = new EventRingBuffer(1000);
        game = new BoardRenderer(this);
        grid = new BoardGrid();
        game.setBoard(grid);


        int[] viewCoords = new int[2];
        getLocationOnScreen(viewCoords);
        // Screen position of the view, against which onTouch checks whether a MOVE has left the
        // view.
        originX = viewCoords[0];
        originY = viewCoords[1];

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        RectF backRect = new RectF(0, 0, metrics.widthPixels, metrics.heightPixels);

        getHolder().addCallback(this);
        setFocusable(true);
        // Placed on top of the window with an RGBA surface, so clearPaint's CLEAR mode wipes
        // pixels to transparent and whatever lies under the view shows through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // Created here but only started from surfaceCreated through startThread.
        renderThread = new GameLoopThread(this, getHolder());
        setOnTouchListener(this);

        fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setColor(Color.BLACK);

        initialized = true;
    }

    public void queueTouch(int action, float x, float y) {
        ticker.push(action, x, y);
    }

    /**
     * Letters passed before init finishes or while the surface is destroyed are dropped, since
     * initialized is false or game is null then.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults, int[] rscResults) {
        if (!initialized) return;
        if (game != null) {
            game.setLetters(permissions, grantResults, rscResults);
        }
    }

    /**
     * A Java thread can be started only once, so a terminated loop is replaced by a new one on the
     * same holder before starting.
     */
    public void startThread() {
        if (renderThread.getState() == Thread.State.TERMINATED) {
            renderThread = new GameLoopThread(this, getHolder());
        }
        renderThread.setRunning(true);
        renderThread.start();
    }

    public void stopThread() {
        boolean retry = true;
        // The flag is cleared first so the loop can end; join is retried after each interruption,
        // so this returns only once the thread has finished.
        renderThread.setRunning(false);
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) return;
        if (!initialized) return;
        // Every frame starts from a fully transparent surface.
        canvas.drawPaint(clearPaint);

        if (game == null) return;

        if (drawState == 0) {
            game.draw(canvas, pressed);
        } else {
            boolean done = game.drawAnimatedFrame(canvas, pressed, ready, selecting, mode, renderThread.frameElapsed);
            drawState = done ? 2 : 1;
            // Keeps the loop drawing as long as an animated state is set.
            renderThread.needsRedraw = true;
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent me) {
        touchX = me.getX();
        touchY = me.getY();

        // Only DOWN, UP and MOVE are handled and consumed; any other action returns false.
        if (me.getAction() == MotionEvent.ACTION_DOWN
                || me.getAction() == MotionEvent.ACTION_UP
                || me.getAction() == MotionEvent.ACTION_MOVE) {

            if (me.getAction() == MotionEvent.ACTION_MOVE) {
                // A MOVE less than touchSlop pixels from the last queued point on both axes is
                // swallowed: with touchSlop 2, going from (100,100) to (101,101) is ignored, while
                // (102,100) is queued.
                if (downX - me.getX() < touchSlop
                        && downX - me.getX() > -touchSlop
                        && downY - me.getY() < touchSlop
                        && downY - me.getY() > -touchSlop)
                    return true;
            }
            // Dragged outside layout area
            if (me.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves more than 10 pixels beyond the view's bounds are consumed without being
                // queued.
                if (touchX < (originX - 10) || touchY < (originY - 10) || touchX > (originX  + this.getWidth() + 10)
                        || touchY > (originY  + this.getHeight() + 10)) return true;
            }

            if (drawState > 0) return true;

            // Becomes the reference point for the next slop check.
            downX = me.getX();
            downY = me.getY();
            queueTouch(me.getAction(), me.getX(), me.getY());

            try {
                // Blocks the thread delivering touch events for 16 ms after each queued event.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Log.v("App: ", "Error 2");
            }
        } else {
            if (me.getAction() == MotionEvent.ACTION_UP) {
                downX = -1000;
                downY = -1000;
            }
            return false;
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // The loop starts before the renderer is rebuilt; onDraw returns early meanwhile because
        // initialized is still false after surfaceDestroyed.
        startThread();
        // Back after surfaceDestroyed: a new renderer and cache, the tiles' letters queued again
        // for the new loop thread, and the listener set aside there handed back.
        synchronized (this) {
            // game is null only after surfaceDestroyed, so on first creation the renderer built in
            // init is kept.
            if (game == null) {
                assets = new BitmapCache(context);
                game = new BoardRenderer(this);
                game.setBoard(grid);
                Tile[] nodes = grid.getNodes();
                String[] words = new String[nodes.length];
                int[] points = new int[nodes.length];
                int[] levels = new int[nodes.length];
                for (int i = 0; i < nodes.length; i++) {
                    words[i] = nodes[i].text;
                    points[i] = nodes[i].points;
                    levels[i] = nodes[i].level;
                }
                // Letters are sent again only when the first tile has text.
                if (!words[0].isEmpty()) game.setLetters(words, points, levels);
                // A listener assigned while the surface was gone is kept instead of the saved one.
                if (listener == nullListener) listener = savedListener;
                initialized = true;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Cleared first so onDraw and onPermissionsResult stop using the renderer, and the thread
        // is joined before its bitmaps are released.
        initialized = false;
        stopThread();
        if (game == null) return;
        game.releaseBitmaps();
        game = null;
        if (assets != null) assets.clear();
        assets = null;
        // The real listener waits in savedListener until surfaceCreated restores it.
        savedListener = listener;
        listener = nullListener;
    }

    public void setActivity(MainActivitySquare mainActivitySquare) {
    }

    /**
     * Takes a draw state (the controller's 7 while the word list slides) and asks the loop to
     * redraw; a state other than 0 draws one animation frame and then resets the board.
     */
    public void setState(int state) {
        // Synchronizes on the view, like the rebuild in surfaceCreated, so the two never
        // interleave.
        synchronized (this) {
            drawState = state;
            renderThread.redrawRequested = true;
        }
    }
}
