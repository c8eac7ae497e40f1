package com.miritor.animalshapepuzzles.dragdrop;

/**
 * Where a drag comes from. DragController hands it on to the drop spot's listener.
 */
public interface DragInfo {
}
