package com.miritor.animalshapepuzzles;

/**
 * Despite the names, width and height are used as x and y offsets from the outline's top-left.
 * They are scaled by density before use.
 */
class PieceSize 
{
	 final GameActivity activity;
	 public int width;
	 public int height;
	 public PieceSize(GameActivity act, int width, int height)
	 {
		 activity = act;
	  this.width = width;
	  this.height = height;
	 }
}
