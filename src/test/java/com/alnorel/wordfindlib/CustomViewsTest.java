package com.alnorel.wordfindlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The custom views: where the layouts place them, and what the unplaced ones draw or measure.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    /** The game's surface is a WordGameSurface, the found words sit in the FlowLayout, every ad panel is an AdLayout. */
    @Test
    public void placedWhereTheCodeLooksThemUp() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View game = inflater.inflate(R.layout.activity_game, null);
        assertTrue(game.findViewById(IdRes.gameSurface) instanceof WordGameSurface);
        assertTrue(game.findViewById(IdRes.foundWordsFlow) instanceof FlowLayout);
        for (int layout : new int[]{R.layout.activity_game, R.layout.activity_game_dialog, R.layout.activity_game_result,
                R.layout.activity_stats, R.layout.activity_stat_detail}) {
            assertTrue(inflater.inflate(layout, null).findViewById(R.id.ad_container) instanceof AdLayout);
        }
    }

    /** Every row goes down by the tallest chip, so the measured height reaches the last row's bottom. */
    @Test
    public void flowLayoutMeasuresTheRowsItLaysOut() {
        FlowLayout flow = new FlowLayout(context, null);
        for (int height : new int[]{20, 20, 40}) {
            View chip = new View(context);
            chip.setMinimumHeight(height);
            flow.addView(chip, new FlowLayout.FlowLayoutParams(0, 0));
        }
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        assertEquals(120, flow.getChildAt(2).getBottom());
        assertEquals(120, flow.getMeasuredHeight());
    }

    /** At most 70% of the width high; from 3 o'clock half a degree per minute in colour, the rest grey. */
    @Test
    public void clockSliderMeasuresAndDrawsItsArc() {
        ClockSlider clock = new ClockSlider(context, null);
        clock.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        assertEquals(280, clock.getMeasuredHeight());
        clock.setMinutes(120);
        // the ring's centre is (200, 140) and its band 117..134 px out: 50 degrees is in the 59 degree arc, 90 is not
        Bitmap picture = draw(clock, 400, 280);
        assertEquals(Color.rgb(0xff, 0x00, 0xa5), picture.getPixel(280, 236));
        assertEquals(Color.rgb(0x73, 0x73, 0x73), picture.getPixel(200, 265));
    }

    @Test
    public void lineViewDrawsItsLine() {
        LineView line = new LineView(context);
        line.setLine(10, 10, 90, 10);
        Bitmap picture = draw(line, 100, 20);
        assertEquals(Color.parseColor("#ea764b"), picture.getPixel(50, 10));
        assertEquals(0, picture.getPixel(50, 16));
    }

    /** A filled blue circle whose centre lies one radius down, touching the top edge. */
    @Test
    public void circleTouchesTheTopEdge() {
        CircleE circle = new CircleE(context, null);
        circle.radius = 10;
        circle.centerX = 30;
        Bitmap picture = draw(circle, 60, 30);
        assertEquals(Color.BLUE, picture.getPixel(30, 10));
        assertEquals(Color.BLUE, picture.getPixel(30, 1));
        assertEquals(0, picture.getPixel(30, 21));
    }

    /** The glyphs are drawn over a one pixel cut-out halo: around them the background is cleared. */
    @Test
    public void typeFaceTextViewCutsAHaloAroundItsText() {
        TypeFaceTextView text = new TypeFaceTextView(context, Robolectric.buildAttributeSet().build());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        text.setTextColor(Color.BLACK);
        text.setText("H");
        text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Bitmap picture = Bitmap.createBitmap(text.getMeasuredWidth(), text.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        text.layout(0, 0, picture.getWidth(), picture.getHeight());
        text.draw(new Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertTrue(IntStream.of(pixels).anyMatch(p -> p == Color.BLACK));
        assertTrue(IntStream.of(pixels).anyMatch(p -> p == 0));
    }

    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }
}
