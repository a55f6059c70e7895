/*
 * Arranges child views left to right and wraps them onto a new row when the next child would pass
 * the available width. onMeasure measures every visible child, counts the rows, stores the tallest
 * child-plus-vertical-spacing in rowHeight and reports the total height. onLayout places the
 * children with the same wrapping rule and steps each new row down by that stored rowHeight, so it
 * depends on onMeasure having run first. Spacing comes from each child's FlowLayoutParams, and
 * GONE children are skipped in both passes.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	
	/**
	 * Holds per-child gaps in pixels. horizontalSpacing is added after the child in its row, and
	 * verticalSpacing is added to its height when the shared row height is worked out.
	 */
	public static class FlowLayoutParams extends ViewGroup.LayoutParams {
		public final int horizontalSpacing;
		public final int verticalSpacing;
		
		public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(0, 0);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only FlowLayoutParams pass, and the casts in onMeasure and onLayout depend on that.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FlowLayoutParams;
	}
	
	/**
	 * Gives children a 1-pixel gap each way. The 0 width and height set through FlowLayoutParams
	 * are never read here, because onMeasure sizes each child AT_MOST the inner width.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(1, 1);
	}

	/**
	 * One height used for every row, written by onMeasure as the largest child height plus that
	 * child's verticalSpacing.
	 */
	private int rowHeight;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childs = getChildCount();
		int width = right - left;
		// Here y holds the horizontal position and x the vertical one.
		int y = getPaddingLeft();
		int x = getPaddingTop();
		
		for (int i = 0; i < childs; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			// Wraps when the child's right edge would pass right minus left. The row then restarts
			// at the left padding and moves down by rowHeight.
			if (y + childWidth > width) {
				y = getPaddingLeft();
				x += rowHeight;
			}
			
			child.layout(y, x, y + childWidth, x + childHeight);
			y += childWidth + lp.horizontalSpacing;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		int heightSize = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		
		int childs = this.getChildCount();
		int x = this.getPaddingLeft();
		int y = this.getPaddingTop();
		
		int childHeightMeasureSpec;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		} else {
			// EXACTLY and UNSPECIFIED both let children take any height they need.
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		int maxRowHeight = 0;
		int rows = 0;
		
		for (int i = 0; i < childs; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			maxRowHeight = Math.max(maxRowHeight, childHeight + lp.verticalSpacing);
			
			// Example with inner width 300, zero padding, spacing 1 and child widths 100, 100 and
			// 150: x goes 0, 101, 202, and 202 plus 150 is 352, so the third child starts row 1 at
			// x 0.
			if (x + childWidth > widthSize) {
				x = this.getPaddingLeft();
				rows++;
			}
			
			x += childWidth + lp.horizontalSpacing;
		}
		
		// Saved for onLayout, which has no other source for the row step.
		rowHeight = maxRowHeight;
		// onLayout moves every row down by the final rowHeight, so the rows are counted with it.
		y += rows * maxRowHeight;
		
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Under AT_MOST the content height is used only when smaller. With a 500 cap, 300 needed
		// gives 300 and 700 gives 500. EXACTLY keeps the given size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Continuing the example with 40-pixel children and vertical spacing 1: maxRowHeight
			// is 41 and y is 41 after one wrap, so the height is 41 plus 41, giving 82.
			measuredHeight = y + maxRowHeight + getPaddingBottom();
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			int tempHeight = y + maxRowHeight + getPaddingBottom();
			if (tempHeight < measuredHeight) {
				measuredHeight = tempHeight;
			}
		}
		
		// The width is always the size from the spec, whatever its mode.
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
	}
}
