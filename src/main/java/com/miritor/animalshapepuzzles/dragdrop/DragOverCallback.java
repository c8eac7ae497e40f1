/*
 * DropSpot calls this only when a listener has been set, passing itself as the last argument along
 * with the controller's drag data.
 */
package com.miritor.animalshapepuzzles.dragdrop;

/**
 * Told when a dragged object is released over a DropSpot. x, y is the release point in the drag
 * layer's coordinates and xOffset, yOffset where within the dragged view it was grabbed, so
 * x - xOffset, y - yOffset is the view's top-left.
 */
public interface DragOverCallback {
	void onDrop(DragView dragView, int x, int y, int xOffset, int yOffset, DragInfo dragInfo, Object dragObject,
			DropSpot dropSpot);
}
