package com.miritor.animalshapepuzzles;

/**
 * x and y are offsets from the outline's top-left. They are scaled by density before use.
 */
class PieceSize 
{
	 final GameActivity activity;
	 public int x;
	 public int y;
	 public PieceSize(GameActivity act, int x, int y)
	 {
		 activity = act;
	  this.x = x;
	  this.y = y;
	 }
}
