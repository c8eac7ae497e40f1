/*
 * Replays the word sound when the word image is pressed.
 */
package com.miritor.animalshapepuzzles;

import android.view.MotionEvent;
import android.view.View;

class WordSoundTouchListener implements View.OnTouchListener
{
	final GameActivity activity;
	
    WordSoundTouchListener(GameActivity act)
    {
    	activity = act;
    }
    
    @Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		boolean handled = false;
		
		// Only a press while the word is visible and busy is clear counts. In that case returning
		// true consumes the touch; otherwise the touch is not handled here.
		if  (  (event.getAction() == MotionEvent.ACTION_DOWN)
				&& (!activity.busy)
                && (activity.textImage.getVisibility() == View.VISIBLE))
		{
			activity.playVoice("wordsound");
			handled = true;
		}
		
		return handled;
	}
}
