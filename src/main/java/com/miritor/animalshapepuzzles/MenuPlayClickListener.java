/*
 * On click, closes an open menu panel by simulating a click on its back button; otherwise does
 * nothing.
 */
package com.miritor.animalshapepuzzles;

import android.view.View;

class MenuPlayClickListener implements android.view.View.OnClickListener
{
	final MenuActivity activity;
	
	MenuPlayClickListener(MenuActivity act)
	{
		activity = act;
	}
	
	public void onClick(View v)
	{
		if (activity.panelOpen)
		 activity.settingsBackButton.performClick();
		return;
	}
}
