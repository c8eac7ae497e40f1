/*
 * Decides whether a dropped puzzle piece lands close enough to its target to snap there. The drop
 * point is taken relative to the outline image and compared with the piece's stored target offset,
 * scaled for screen density. A close drop fixes the piece at that spot, plays a sound and advances
 * the activity's shapeIndex. When shapeIndex reaches the number of pieces, every piece is removed
 * and the finished picture and word fade in.
 */
package com.miritor.animalshapepuzzles;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.miritor.animalshapepuzzles.dragdrop.DragInfo;
import com.miritor.animalshapepuzzles.dragdrop.DragLayoutParams;
import com.miritor.animalshapepuzzles.dragdrop.DragOverCallback;
import com.miritor.animalshapepuzzles.dragdrop.DragView;
import com.miritor.animalshapepuzzles.dragdrop.DropSpot;

import java.util.ArrayList;
import java.util.HashMap;

class GameDropListener implements DragOverCallback
{
	final GameActivity activity;
	
    GameDropListener(GameActivity act)
    {
    	activity = act;
    }
    
    @Override
    public void onDrop(DragView dragView, int x, int y, int xOffset, int yOffset, DragInfo dragInfo, Object dragObject,
			DropSpot dropSpot) 
	{
    	int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    	int maxSquaredDistance = 0;
    	// Stored offsets are scaled relative to a density of 1.5. On a 1.5 screen they stay as
    	// written; on a 3.0 screen a stored x of 40 becomes 80.
    	float screenDensity = activity.getResources().getDisplayMetrics().density / 1.5f;
    	
    	// Screen position shape was released at
    	Log.e("DRAGOVER_X", String.valueOf(x - xOffset));
    	Log.e("DRAGOVER_Y",String.valueOf(y - yOffset));
		Log.e("DRAGOVER_X2",String.valueOf(x - xOffset - activity.outlineImage.getLeft()));
	    Log.e("DRAGOVER_Y2",String.valueOf(y - yOffset - activity.outlineImage.getTop()));
	    Log.e("Height",String.valueOf(screenHeight));
	    
	    ImageView image = (ImageView)dragObject;
	    HashMap data = (HashMap)image.getTag();
	    PieceSize ps = (PieceSize)data.get("points");
	    
    	// Easy snap widens the limit checked against squaredDistance's result from 100 to 400.
    	if (activity.prefs.getBoolean("shapeeasysnap",true))
    	 maxSquaredDistance = 400;
    	else
    	 maxSquaredDistance = 100;
	    
	    // If user released shape close enough, snap it into position
	    if (activity.squaredDistance(x - xOffset - activity.outlineImage.getLeft(),
	    		y - yOffset - activity.outlineImage.getTop(),
	    		(int)(ps.x * screenDensity),
	    		(int)(ps.y * screenDensity)) < maxSquaredDistance) 
	    {
	    	// Vibrate for 50ms
	    	if (activity.prefs.getBoolean("shapedragend",true))
	    	 activity.vibrator.vibrate(50);

	    	// Hide draw item and reposition image to
	    	// its final destination
	    	activity.dragController.endDrag();
	        image.setLayoutParams(new DragLayoutParams(image.getWidth(),
	        		image.getHeight(),
	        		(int)(ps.x * screenDensity) + activity.outlineImage.getLeft(),
	        		(int)(ps.y * screenDensity) + activity.outlineImage.getTop()));
			// The piece's tag map records the order in which this piece was placed and marks it as
			// placed.
			data.put("index", activity.shapeIndex);
			data.put("was_placed", true);
			
			activity.playCurrentSound();
			activity.shapeIndex++;

			// Once every piece in shapeViews is placed, the pieces are cleared away and replaced
			// by the complete image.
			if (activity.shapeIndex == activity.shapeViews.size()) 
			{
				for (ImageView iv:(ArrayList<ImageView>)activity.shapeViews) 
				{
				 iv.setOnTouchListener(null);
				 activity.dragLayer.removeView(iv);
				 iv.setTag(null);
				 iv.setBackgroundResource(0);
				}

				activity.image.setVisibility(View.VISIBLE);
				activity.image.bringToFront();
				// busy stays set while the picture fades in. Only the 1400 ms picture fade gets
				// fadeInListener; the 700 ms word fade has no listener.
				activity.busy = true;
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(1400);
				anim.setFillBefore(true);
				anim.setFillAfter(true);
				anim.setAnimationListener(activity.fadeInListener);
				activity.image.setAnimation(anim);
				
				activity.textImage.setVisibility(View.VISIBLE);
				activity.textImage.bringToFront();
				Animation anim2 = new AlphaAnimation(0.0f, 1.0f);
				anim2.setDuration(700);
				anim2.setFillBefore(true);
				anim2.setFillAfter(true);
				activity.textImage.setAnimation(anim2);
				
				activity.playVoice("wordsound");
			}
	    }
		
		return;
	}
}
