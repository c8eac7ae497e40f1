/*
 * Click listener for the rate dialog's button: it starts a view intent for the app's store page
 * from the context it was given, then dismisses the dialog it was built with.
 */
package com.miritor.animalshapepuzzles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page, as MenuActivity.helpClick does, and closes the rate dialog.
 */
class RateButtonListener implements android.view.View.OnClickListener
{
	private final Context context;
	private final Dialog dialog;

	RateButtonListener(Context c, Dialog d) 
	{
		context = c;
		dialog = d;
	}

	public void onClick(View v) 
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.miritor.animalshapepuzzles")));
		dialog.dismiss();
	}
}
