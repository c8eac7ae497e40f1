/*
 * x and y are public and mutable; DragController moves its DragView by changing them and then
 * requesting a layout.
 */
package com.miritor.animalshapepuzzles.dragdrop;

import android.view.ViewGroup;

/**
 * A child's size and its top-left in the DragLayer.
 */
public class DragLayoutParams extends ViewGroup.LayoutParams {
	public int x, y;

	public DragLayoutParams(int width, int height, int x, int y) {
		super(width, height);
		this.x = x;
		this.y = y;
	}
}
