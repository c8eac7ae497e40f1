/*
 * A ViewGroup that places its children absolutely from their DragLayoutParams and routes touches
 * to its DragController; with no controller set it neither intercepts nor consumes a touch.
 */
package com.miritor.animalshapepuzzles.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays each child at the x, y of its DragLayoutParams. While a drag is under way it takes the
 * finger's moves and release for its DragController; otherwise touches pass through it.
 */
public class DragLayer extends ViewGroup implements DragInfo {
	private DragController dragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragController != null && dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return dragController != null && dragController.onTouchEvent(ev);
	}

	/**
	 * Children from the layout file, such as the drop spot, stand at the layer's top-left.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams params = super.generateLayoutParams(attrs);
		return new DragLayoutParams(params.width, params.height, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The layer takes the full size its parent offers, whatever the spec mode, so it fills its
		// slot even when set to wrap its content.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			// Every child must carry DragLayoutParams or this cast throws, so children added in
			// code need them, as startDrag gives its DragView.
			DragLayoutParams params = (DragLayoutParams)child.getLayoutParams();
			// The layer's own bounds l, t, r, b are not used: each child sits at its params' x, y
			// at its measured size.
			child.layout(params.x, params.y, params.x + child.getMeasuredWidth(), params.y + child.getMeasuredHeight());
		}
	}
}
