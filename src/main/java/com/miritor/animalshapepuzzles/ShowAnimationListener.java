/*
 * Brings back the previous and next buttons when its animation ends, fading them in with the
 * activity's shared fadeInAnim.
 */
package com.miritor.animalshapepuzzles;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener
{
	final GameActivity activity;
	
	ShowAnimationListener(GameActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		activity.prevButton.setVisibility(View.VISIBLE);
		activity.nextButton.setVisibility(View.VISIBLE);
		activity.prevButton.setAnimation(activity.fadeInAnim);
		activity.nextButton.setAnimation(activity.fadeInAnim);
		// Clearing busy here re-enables input that checks it, such as replaying the word sound.
		activity.busy = false;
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
