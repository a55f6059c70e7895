/*
 * Custom view that renders a ring split into a colored arc, a short white marker and a gray
 * remainder, with a label and the level number centered inside. onDraw recomputes the ring bounds
 * and text sizes only when the view size changes, then draws arcs and labels from minutes and
 * levelNo. setMinutes and setStart update the calendar state and request a redraw, while touches
 * are consumed with no effect. onMeasure limits the height to 70% of the available width.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Custom View that draws a ring with a colored arc and the level number in its center.
 */
public final class ClockSlider extends View {
  /**
   * Size at the last bounds computation; a mismatch makes onDraw recompute everything.
   */
  private int lastWidth;
  private int lastHeight;

  private int centerX;
  private int centerY;
  private int radius;

  /**
   * Stays null until the first onDraw, which drawArc checks before drawing.
   */
  private RectF outerRect;
  private RectF innerRect;
  private RectF volumeRect;
  private RectF labelRect;

  private final Path arcPath = new Path();

  /**
   * Never changed in this class; getVolume returns it as is.
   */
  private float volume = 0.8f;

  private Paint trackPaint = new Paint();
  private Paint arcPaint = new Paint();
  private Paint highlightPaint = new Paint();
  private Paint textPaint = new Paint();
  private Paint labelPaint = new Paint();
  private Paint secondaryTextPaint = new Paint();
  private Paint leftTextPaint = new Paint();
  private Paint shadowPaint = new Paint();

  private Calendar startCalendar = new GregorianCalendar();

  /**
   * Canvas arc angle in degrees, where 0 points to three o'clock and arcs sweep clockwise.
   * setStart always resets it to 0.
   */
  private int startAngle = 0;
  private Calendar endCalendar = new GregorianCalendar();

  /**
   * Drives the colored arc: its sweep is minutes / 2 − 1 degrees.
   */
  private int minutes = 0;

  int levelNo = 1;

  public ClockSlider(Context context, AttributeSet attrs) {
    super(context, attrs);

    trackPaint.setColor(Color.rgb(0x73, 0x73, 0x73));
    trackPaint.setAntiAlias(true);
    arcPaint.setColor(Color.rgb(0xff, 0x00, 0xa5));
    arcPaint.setAntiAlias(true);

    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setAntiAlias(true);

    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    textPaint.setSubpixelText(true);
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);

    // These copies inherit textPaint's bold face, centering and white color before their own
    // overrides.
    labelPaint = new Paint(textPaint);
    labelPaint.setTypeface(Typeface.SANS_SERIF);

    secondaryTextPaint = new Paint(textPaint);
    secondaryTextPaint.setColor(trackPaint.getColor());

    leftTextPaint = new Paint(textPaint);
    leftTextPaint.setTextAlign(Paint.Align.LEFT);
    leftTextPaint.setColor(trackPaint.getColor());

    shadowPaint.setColor(Color.argb(0x66, 0x73, 0x73, 0x73));
    shadowPaint.setAntiAlias(true);
  }

  /**
   * Builds a closed band segment by tracing the outer arc forward and the inner arc backward, so
   * the fill covers only the ring between them. Non-positive sweeps, and calls made before the
   * bounds exist, draw nothing.
   */
  private void drawArc(Canvas canvas, int startAngle, int sweepAngle, Paint paint) {
    if (sweepAngle <= 0) {
      return;
    }

    if (outerRect != null) {
      arcPath.reset();
      arcPath.arcTo(outerRect, startAngle, sweepAngle);
      arcPath.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle);
      arcPath.close();

      canvas.drawPath(arcPath, paint);
    }
  }

  private void drawArcs(Canvas canvas) {
    // Example: minutes 120 gives a 59° colored arc, a 2° marker from 59° to 61°, and a 299° gray
    // track. Below 4 minutes, drawArc's guard skips the colored arc. At 0 minutes, twoMinutes is
    // −1, so the marker starts at −1° and the track sweeps 359°.
    int twoMinutes = (minutes / 2) - 1;

    drawArc(canvas, startAngle, twoMinutes, arcPaint);
    drawArc(canvas, startAngle + twoMinutes, 2, highlightPaint);
    drawArc(canvas, startAngle + twoMinutes + 2, 360 - twoMinutes - 2, trackPaint);
  }

  private void drawLabels(Canvas canvas) {
    String localizedEndTime;
    String minutesFormat;

    long endTimeInMillis = endCalendar.getTimeInMillis();
    localizedEndTime = DateFormat.getTimeFormat(getContext()).format(endTimeInMillis);
    // The central figure is levelNo as text.
    minutesFormat = Integer.toString(levelNo);

    final String moveToNext = getResources().getString(StringIds.levelLabel);
    // With center alignment, x is the text midpoint. The label sits 0.2·radius below center and
    // the number 0.04·radius above it.
    canvas.drawText(moveToNext, centerX, centerY + radius * 0.2f, labelPaint);
    canvas.drawText(minutesFormat, centerX, centerY - radius * 0.04f, textPaint);
  }

  public Date getEnd() {
    return endCalendar.getTime();
  }

  public int getMinutes() {
    return minutes;
  }

  public Date getStart() {
    return startCalendar.getTime();
  }

  public float getVolume() {
    return volume;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (getWidth() != lastWidth || getHeight() != lastHeight) {
      // Computes all bounds.
      lastWidth = getWidth();
      lastHeight = getHeight();

      centerX = lastWidth / 2;
      centerY = lastHeight / 2;

      // Despite its name, this value is used as the ring's diameter. Example: 600×420 gives 408, a
      // 408 px square at left 96, top 6, bottom 414.
      radius = Math.min(lastWidth, lastHeight) - 12;

      // Band thickness is one fifteenth of that size, with integer division: 408 / 15 = 27.
      int hThickness = radius / 15;
      int vThickness = hThickness;

      int left = (lastWidth - radius) / 2;
      int top = (lastHeight - radius) / 2;
      int bottom = top + radius;
      outerRect = new RectF(left, top, left + radius, bottom);

      // Inset by the thickness on every side, so the inner square is 408 − 54 = 354 px.
      int innerRadius = radius - hThickness * 2;
      innerRect = new RectF(left + hThickness, top + vThickness,
          left + hThickness + innerRadius, top + vThickness + innerRadius);

      int innerRadius2 = radius - hThickness * 4;
      RectF innerRect2 = new RectF(left + hThickness * 2, top + vThickness * 2,
          left + hThickness * 2 + innerRadius2, top + vThickness * 2 + innerRadius2);

      // The label area spans the ring's width, clamped to a 12 px margin, with height half its
      // width, and is aligned to the ring's bottom.
      int labelMinX = Math.max(12, centerX - radius);
      int labelMaxX = Math.min(lastWidth - 12, centerX + radius);
      int labelHeight = (labelMaxX - labelMinX) / 2;
      labelRect = new RectF(labelMinX, bottom - labelHeight, labelMaxX, bottom);

      float volumeWidth = radius * 0.25f;
      float volumeHeight = volumeWidth / labelRect.width() * labelRect.height();
      volumeRect = new RectF(labelMinX, bottom - volumeHeight,
          labelMinX + volumeWidth, bottom);

      RectF larger = new RectF(
          volumeRect.left - volumeRect.width() * 0.25f,
          volumeRect.top - volumeRect.height() * 0.5f,
          volumeRect.right + volumeRect.width() * 0.1f,
          volumeRect.bottom + volumeRect.height() * 0.25f);

      // Text sizes scale with the ring. For 408, the number is 163.2 px and the label 81.6 px.
      textPaint.setTextSize(radius * 0.4f);
      labelPaint.setTextSize(radius * 0.2f);
      secondaryTextPaint.setTextSize(radius * 0.13f);
      leftTextPaint.setTextSize(radius * 0.08f);
    }

    drawArcs(canvas);
    drawLabels(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);

    int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Height is capped at 70% of the width and the spec mode is ignored. Example: 600 wide and
    // 1000 high gives 420.
    int final_h = (int)Math.min(desiredHeight, desiredWidth * 0.7);

    setMeasuredDimension(desiredWidth, final_h);
  }



  public void setColor(int color) {
    arcPaint.setColor(color);
  }

  public void setLevelNo(int levelNo) {
    this.levelNo = levelNo;
  }

  public void setMinutes(int minutes) {
    // An unchanged value returns early, so no redraw is requested.
    if (minutes == this.minutes) {
      return;
    }

    this.minutes = minutes;
    // End time = start + minutes × 60,000 ms. The long literal makes the final multiplication run
    // in long.
    endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + this.minutes * 60 * 1000L);

    // postInvalidate lets this be called from a non-UI thread.
    postInvalidate();
  }

  public void setStart(Date date) {
    // Only the start is stored here; endCalendar is not recomputed until setMinutes receives a
    // different value.
    startCalendar.setTime(date);

    int startMinuteOfDay = startCalendar.get(Calendar.HOUR_OF_DAY) * 60 + startCalendar.get(Calendar.MINUTE);

    if (startMinuteOfDay > 720) {
      startMinuteOfDay -= 720;
    }

    // Arcs always begin at angle 0, whatever the start time.
    startAngle = 0;
    postInvalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true consumes every touch, but the view does nothing with it.
    return true;
  }

}
