package com.miritor.animalshapepuzzles;

import android.util.Log;
import android.view.animation.Animation;

/**
 * lastIndex counts running animations that use this listener: each start adds one and each end
 * removes one. When the last one ends, the game returns to the menu.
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
		activity.lastIndex--;
		Log.e("COUNT", String.valueOf(activity.lastIndex));
		if (activity.lastIndex == 0) 
		{
			// The menu starts before finish, so the screen is replaced rather than left empty.
			activity.startActivityWithCallback(MenuActivity.class, null, null);
			activity.lastIndex = 0;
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
		activity.lastIndex++;
		return;
	}
}
