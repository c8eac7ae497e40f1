/*
 * Holds one puzzle's resource names, its pieces loaded through the activity, its hints and its
 * target points.
 */
package com.miritor.animalshapepuzzles;

import java.util.ArrayList;

class PuzzleInfo 
{
 final GameActivity activity;
 public String name,back,layout,outline;
 public ArrayList pieces,points,hints;
 @SuppressWarnings("unchecked")
 public PuzzleInfo(GameActivity act,String n, String b, String l, String p, String o, String[] h, String[] pt)
 {
  activity = act;	 
  name = n;
  back = b;
  layout = l;
  outline = o;
 
  hints = new ArrayList();
  points = new ArrayList();
  pieces = new ArrayList();
  pieces.addAll(activity.loadPieces(p));
  
  // Hints start at index 5, so the first five items of h are skipped.
  for (int i=5;i<h.length;i++) 
   hints.add(h[i]);

  // Points come in pairs of x and y
  for (int i=0;i<pt.length;i++)
  {
	// i advances twice per pass, so pt is read as x,y pairs: {"10","20","30","40"} gives (10,20)
	// and (30,40). pt needs an even length.
	i++;
	points.add(new PieceSize(activity,Integer.parseInt(pt[i-1]), Integer.parseInt(pt[i])));
  }
 }
}
