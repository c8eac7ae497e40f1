package com.miritor.animalshapepuzzles;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Each helper only installs a layout animation on the group. Its children run it staggered by 0.25
 * of the set's longest duration.
 */
public class ViewAnimations {

	public static void slideIn(ViewGroup group, Animation.AnimationListener animationListener) {

		AnimationSet set = new AnimationSet(true);

		// alpha animation, not added to the set
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);

		// Starts 800 pixels above the final position regardless of screen size and ends in place
		// after 400 ms, with children starting 100 ms apart.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, -800.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);   
		animation.setDuration(400);        
		set.addAnimation(animation);

		// Fill-after keeps the children where the slide ends.
		set.setFillAfter(true);


		if (animationListener!=null)
			set.setAnimationListener(animationListener);

		//create the controller
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);

		//set the controller to the parent relative layout
		group.setLayoutAnimation(controller);

	}

	/**
	 * 300 ms fade, with children starting 75 ms apart.
	 */
	public static void fadeOut(ViewGroup group, Animation.AnimationListener animationListener) {

		AnimationSet set = new AnimationSet(true);

		//alpha animation
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		set.addAnimation(animation);

		//keeps images in state
		set.setFillAfter(true);

		//attach the listener
		if (animationListener!=null)
			set.setAnimationListener(animationListener);

		//create the controller
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);

		//set the controller to the parent relative layout
		group.setLayoutAnimation(controller);
		
		//redraw
		group.invalidate();


	}

	/**
	 * Only the 600 ms fade runs. Children start 150 ms apart and stay invisible afterwards.
	 */
	public static void zoomOut(ViewGroup group, Animation.AnimationListener animationListener) {

		AnimationSet set = new AnimationSet(true);

		//alpha animation
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(600);
		set.addAnimation(animation);

		//scale animation, not added to the set
		animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		animation.setDuration(400);

		//keeps images in state
		set.setFillAfter(true);

		//attach the listener
		if (animationListener!=null)
			set.setAnimationListener(animationListener);

		//create the controller
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);

		//set the controller to the parent relative layout
		group.setLayoutAnimation(controller);

	}
	
	/**
	 * Only the 400 ms fade runs, with children starting 100 ms apart.
	 */
	public static void slideOut(ViewGroup group, Animation.AnimationListener animationListener) {

		AnimationSet set = new AnimationSet(true);

		//alpha animation
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(400);
		set.addAnimation(animation);

		//move animation, not added to the set
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);        
		animation.setDuration(500);        

		//keeps images in state
		set.setFillAfter(true);

		//attach the listener
		if (animationListener!=null)
			set.setAnimationListener(animationListener);

		//create the controller
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);

		//set the controller to the parent relative layout
		group.setLayoutAnimation(controller);

	}

}
