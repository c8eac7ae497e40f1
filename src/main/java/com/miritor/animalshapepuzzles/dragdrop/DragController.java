/*
 * Holds the state of one drag across the DragLayer's touch callbacks. The layer forwards every
 * touch here. ACTION_DOWN only records its point; a child's handler then calls startDrag. From
 * then on, moves reposition the DragView and light up the DropSpot, and release or cancel ends the
 * drag. setDragLayer must come before startDrag, and DropSpot.attach supplies the spot.
 */
package com.miritor.animalshapepuzzles.dragdrop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs one drag at a time in a DragLayer: a DragView follows the finger and, on release over the
 * DropSpot, the dragged view moves there and the spot's listener is told.
 */
public class DragController {
	/** The dragged view hides while its DragView follows the finger, and moves on a drop. */
	public static final int DRAG_ACTION_MOVE = 0;

	private final Context context;
	private DragLayer dragLayer;
	private DropSpot dropSpot;

	private boolean dragging = false;
	private View dragSource;
	private DragInfo dragInfo;
	private Object dragObject;
	private DragView dragView;
	// where the last touch went down and where within the dragged view it was, in layer coordinates
	private int downX, downY, xOffset, yOffset;

	public DragController(Context context) {
		this.context = context;
	}

	public void setDragLayer(DragLayer layer) {
		dragLayer = layer;
	}

	void setDropSpot(DropSpot spot) {
		dropSpot = spot;
	}

	/**
	 * Starts dragging v, a child of the drag layer, from where the current touch went down.
	 */
	public void startDrag(View v, DragInfo source, Object dragObject, int dragAction) {
		dragSource = v;
		dragInfo = source;
		this.dragObject = dragObject;
		// The grab offset keeps the finger on the same point of the view: a down at 100,200 on a
		// view whose top-left is 80,150 gives 20,50, so a later move to 130,260 puts the DragView
		// at 110,210.
		xOffset = downX - v.getLeft();
		yOffset = downY - v.getTop();

		dragView = new DragView(context, v);
		// The DragView starts exactly over the source, so the drag begins without a jump.
		dragLayer.addView(dragView, new DragLayoutParams(v.getWidth(), v.getHeight(), v.getLeft(), v.getTop()));
		if (dragAction == DRAG_ACTION_MOVE)
			v.setVisibility(View.INVISIBLE);
		dragging = true;
	}

	/**
	 * Shows the dragged view again and removes its DragView. Does nothing once the drag has ended.
	 */
	public void endDrag() {
		if (!dragging) return;
		dragging = false;
		dragSource.setVisibility(View.VISIBLE);
		dragLayer.removeView(dragView);
		dragView = null;
		if (dropSpot != null) dropSpot.setDragOver(false);
	}

	/**
	 * A touch going down is only noted, so that the child under it may start a drag. Once one is
	 * under way, the layer takes the rest of the touch.
	 */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int)ev.getX();
			downY = (int)ev.getY();
		}
		// Before startDrag this returns false, so the down reaches the child; once dragging is
		// set, later events return true and the layer takes them.
		return onTouchEvent(ev);
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) return false;
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			DragLayoutParams params = (DragLayoutParams)dragView.getLayoutParams();
			params.x = x - xOffset;
			params.y = y - yOffset;
			dragView.requestLayout();
			if (dropSpot != null) dropSpot.setDragOver(dropSpot.contains(x, y));
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			// drop runs first so the listener gets the DragView while it is still in the layer;
			// endDrag removes it afterwards.
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void drop(int x, int y) {
		if (dropSpot == null || !dropSpot.contains(x, y)) return;
		// Fresh params replace the source's old ones, so the next layout puts it at the DragView's
		// top-left.
		dragSource.setLayoutParams(new DragLayoutParams(dragSource.getWidth(), dragSource.getHeight(), x - xOffset, y - yOffset));
		dragSource.setVisibility(View.VISIBLE);
		dropSpot.onDrop(dragView, x, y, xOffset, yOffset, dragInfo, dragObject);
	}
}
