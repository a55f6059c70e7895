/*
 * View that draws a single filled blue circle centered at (centerX, radius) with that radius, so
 * the circle touches the view's top edge. Both fields default to 0 until assigned.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleE extends View {
  int radius;
  int centerX;

  Paint paint;
  public CircleE(Context context, AttributeSet attrs) {
    super(context, attrs);

    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(Color.BLUE);
    // The stroke settings have no effect, because onDraw switches the paint to FILL.
    paint.setStrokeWidth(10);
    paint.setStyle(Paint.Style.STROKE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The style is forced to FILL on every draw, overriding the STROKE set in initPaint.
    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(centerX, radius, radius, paint);
  }

  public CircleE(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }
}
