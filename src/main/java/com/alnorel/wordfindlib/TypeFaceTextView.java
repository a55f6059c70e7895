/*
 * A TextView that uses a font asset named in the layout's "typeface" attribute. When drawn, it
 * first erases a one-pixel diagonal halo of its own text from whatever is behind it, then draws
 * the text normally on top.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeFaceTextView extends AppCompatTextView {
	
	private static final Paint clearPaint;	 
	static{
	    clearPaint = new Paint();
	    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public TypeFaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDrawingCacheEnabled(false);
		setTypeface(attrs);
	}

	private Typeface typeface;

	public TypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(attrs);
	}
	
	/**
	 * Translations accumulate inside the layer. After the four calls in draw, the copies sit at
	 * (-1,-1), (1,-1), (1,1) and (-1,1).
	 */
	private void drawOffset(Canvas c, int dx,int dy){
	    c.translate(dx, dy);
	    super.draw(c);//draws to the bitmap layer.
	}
	private void setTypeface(AttributeSet attrs) {
		// attrs must not be null. Without the attribute, the field stays null and null is passed
		// on; a path missing from assets makes createFromAsset throw.
		String ttf = attrs.getAttributeValue(null, "typeface");
		if (ttf != null) {
			typeface = Typeface.createFromAsset(getContext().getAssets(), ttf);
		}
		this.setTypeface(typeface);
	}

	@Override
	public void draw(Canvas canvas) {
	    //transparency to the bitmap inside the layer
	    canvas.saveLayer(null, clearPaint, Canvas.ALL_SAVE_FLAG);
	    drawOffset(canvas,-1,-1);
	    drawOffset(canvas,2,0);
	    drawOffset(canvas,0,2);
	    drawOffset(canvas,-2,0);//draws again.
	    // restore composites the layer with DST_OUT, erasing underlying pixels wherever the four
	    // copies have ink, and undoes the translations.
	    canvas.restore();
	    super.draw(canvas);
	}
	

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Passing text.toString() drops any spans, so only plain characters are shown.
		super.setText(text.toString(), type);
	}

}
