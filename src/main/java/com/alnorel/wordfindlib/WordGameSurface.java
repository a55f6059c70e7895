/*
 * A surface view whose measured width is capped by a maxWidth styled attribute and otherwise
 * shortened by a 15 dp margin.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alnorel.wordswipe.MySurfaceView;

public class WordGameSurface extends MySurfaceView {
    private int maxWidth;
    private float density;
    private GameApplication gameApp;

    public WordGameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the application context is not a GameApplication, so the cast is
        // skipped there.
        if (!isInEditMode()) {
            this.gameApp = (GameApplication) context.getApplicationContext();
            this.gameApp.getController();
        }
        this.density = context.getResources().getDisplayMetrics().density;
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.attributeIds);
        // Without the attribute the cap is Integer.MAX_VALUE, so only the margin applies.
        this.maxWidth = a.getDimensionPixelSize(StyleableRes.maxWidthIndex, Integer.MAX_VALUE);
        a.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height be measured under the
        // width's constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        if (getMeasuredWidth() > this.maxWidth) {
            setMeasuredDimension(this.maxWidth, getMeasuredHeight());
            return;
        }
        // At density 3 the margin is 45 px, so a measured width of 1080 becomes 1035; the capped
        // branch above skips this margin.
        setMeasuredDimension(getMeasuredWidth() - ((int) (15.0f * this.density)), getMeasuredHeight());
    }
}
