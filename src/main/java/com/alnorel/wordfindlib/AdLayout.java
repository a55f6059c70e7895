/*
 * LinearLayout subclass that can be inflated from XML through the two-argument constructor, with
 * measuring left to LinearLayout.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {
  public AdLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
