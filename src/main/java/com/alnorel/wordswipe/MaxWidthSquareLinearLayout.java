/*
 * Measures a RelativeLayout against the width spec for both dimensions, so its height follows the
 * available width, then caps the width at maxWidth or otherwise narrows it by 10 dp; with density
 * 2 and a measured width of 720 px it ends at 700 px.
 */
package com.alnorel.wordswipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class MaxWidthSquareLinearLayout extends RelativeLayout {

    private int maxWidth = 400;
    private float density;

    public MaxWidthSquareLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaxWidthSquareLinearLayout);
        // Without the attribute maxWidth becomes Integer.MAX_VALUE, so only the 10 dp reduction
        // ever applies.
        maxWidth = ta.getDimensionPixelSize(R.styleable.MaxWidthSquareLinearLayout_maxWidth, Integer.MAX_VALUE);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        if (getMeasuredWidth() > maxWidth) {
            setMeasuredDimension(maxWidth, getMeasuredHeight());
        } else {
            setMeasuredDimension(getMeasuredWidth() - (int) (10f * density), getMeasuredHeight());
        }
    }
}
