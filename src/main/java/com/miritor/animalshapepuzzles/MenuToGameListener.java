/*
 * Leaves the menu for the game when the animation it listens to ends.
 */
package com.miritor.animalshapepuzzles;

import android.view.animation.Animation;

class MenuToGameListener implements Animation.AnimationListener
{
	final MenuActivity activity;

	MenuToGameListener(MenuActivity act)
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
		activity.zoomEndCount++;
		// Transition to game
		activity.overridePendingTransition(R.anim.in, R.anim.out);
		// No extras and no callback are passed, so no handler is registered for the result of this
		// start.
		activity.startActivityWithCallback(GameActivity.class,null,null);
		activity.finish();
		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		return;
	}
}
