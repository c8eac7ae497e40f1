/*
 * A plain View that the DragController hit-tests and highlights. attach must be called before any
 * drag, since it sets the layer that contains uses and registers the spot with the controller.
 */
package com.miritor.animalshapepuzzles.dragdrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The place in the DragLayer that dragged objects are dropped on. It shows its colour while a
 * drag is over it and hands each drop to its DragOverCallback.
 */
public class DropSpot extends View {
	private DragLayer dragLayer;
	private int colorRes;
	private DragOverCallback dragOverListener;

	public DropSpot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attach(DragLayer layer, DragController controller, int colorRes) {
		dragLayer = layer;
		this.colorRes = colorRes;
		controller.setDropSpot(this);
	}

	public void setDragOverListener(DragOverCallback listener) {
		dragOverListener = listener;
	}

	/**
	 * Whether x, y of the drag layer lies within this spot.
	 */
	boolean contains(int x, int y) {
		Rect rect = new Rect();
		getDrawingRect(rect);
		// getDrawingRect is in the spot's own coordinates; moving it into the layer's makes it
		// comparable with the touch x, y that the controller passes.
		dragLayer.offsetDescendantRectToMyCoords(this, rect);
		return rect.contains(x, y);
	}

	void setDragOver(boolean over) {
		// Colour 0 is fully transparent, so this clears the highlight.
		setBackgroundColor(over ? getResources().getColor(colorRes) : 0);
	}

	void onDrop(DragView dragView, int x, int y, int xOffset, int yOffset, DragInfo dragInfo, Object dragObject) {
		if (dragOverListener != null)
			dragOverListener.onDrop(dragView, x, y, xOffset, yOffset, dragInfo, dragObject, this);
	}
}
