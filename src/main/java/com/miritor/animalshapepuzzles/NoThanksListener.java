/*
 * Handles the decline choice of a rate prompt. It stores dontshowagain so the prompt stops
 * appearing, then closes the dialog.
 */
package com.miritor.animalshapepuzzles;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class NoThanksListener implements android.view.View.OnClickListener
{
	private final Dialog dialog;
	private final SharedPreferences.Editor editor;

	NoThanksListener(SharedPreferences.Editor ed, Dialog d) 
	{
		editor = ed;
		dialog = d;
	}

	public void onClick(View v) 
	{
		// A null editor skips saving, but the dialog still closes.
		if (editor != null) 
		{
			editor.putBoolean("dontshowagain",true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
