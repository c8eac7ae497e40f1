package com.miritor.animalshapepuzzles;

import android.util.Log;
import android.view.animation.Animation;

/**
 * runningAnimations counts the animations that use this listener: each start adds one and each
 * end removes one. When the last one ends, the game returns to the menu.
 */
class CountAnimationListener implements Animation.AnimationListener
{
	final GameActivity activity;
	
	CountAnimationListener(GameActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{		
		activity.runningAnimations--;
		Log.e("COUNT", String.valueOf(activity.runningAnimations));
		if (activity.runningAnimations == 0) 
		{
			// The menu starts before finish, so the screen is replaced rather than left empty.
			activity.startActivityWithCallback(MenuActivity.class, null, null);
			activity.runningAnimations = 0;
			activity.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		return;
	}

	@Override	
	public void onAnimationStart(Animation animation) 
	{
		activity.runningAnimations++;
		return;
	}
}
