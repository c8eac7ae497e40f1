/*
 * Click handler that closes the dialog it was built with, and does nothing else.
 */
package com.miritor.animalshapepuzzles;

import android.app.Dialog;
import android.view.View;

class DismissListener implements android.view.View.OnClickListener
{
	private final Dialog dialog;

	DismissListener(Dialog d) 
	{
		dialog = d;
	}

	public void onClick(View v) 
	{
		dialog.dismiss();
	}
}
