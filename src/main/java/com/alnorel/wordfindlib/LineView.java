/*
 * Draws a single straight segment between two stored points, using a 4-pixel stroke in a color
 * shared by all instances.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LineView extends View {
    Paint paint;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Read only when a LineView is constructed, so changing it affects only views created
     * afterwards.
     */
    static int lineColor = Color.parseColor("#ea764b");

    public LineView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(4);
    }

    /**
     * Only stores the endpoints, in view coordinates; onDraw uses them on the next draw pass.
     */
    public void setLine(float startX,float startY,float endX,float endY){
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public void onDraw(Canvas c) {
        c.drawLine(startX, startY, endX, endY, paint);
    }
}
