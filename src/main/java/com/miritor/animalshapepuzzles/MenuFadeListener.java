package com.miritor.animalshapepuzzles;

import android.view.View;
import android.view.animation.Animation;

/**
 * fadeEndCount is counted across animations. Only when it passes 3 do the about and settings
 * panels hide and the menu unlock.
 */
class MenuFadeListener implements Animation.AnimationListener
{
	final MenuActivity activity;

	MenuFadeListener(MenuActivity act)
	{
		activity = act;
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		return;
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		activity.fadeEndCount++;
		
		if (activity.fadeEndCount > 3)
		{
		 activity.aboutLayout.setVisibility(View.GONE);
		 activity.settingsLayout.setVisibility(View.GONE);
		 activity.fadeEndCount = 0;
		 activity.busy = false;
		 activity.panelOpen = false;
		}
		
		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		return;
	}
}
