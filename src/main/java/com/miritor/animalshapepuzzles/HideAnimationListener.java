/*
 * Removes the previous and next buttons once the animation it is attached to finishes.
 */
package com.miritor.animalshapepuzzles;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener
{
	final GameActivity activity;
	
	HideAnimationListener(GameActivity act)
	{
		activity = act;
	}
		
	@Override
	public void onAnimationEnd(Animation animation)
	{
		Log.e("GONE","GONE");
		// GONE rather than INVISIBLE, so the buttons also take no space. Start and repeat do
		// nothing.
		activity.prevButton.setVisibility(View.GONE);
		activity.nextButton.setVisibility(View.GONE);
		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		return;
	}

	@Override	
	public void onAnimationStart(Animation animation) 
	{
		return;
	}
}
