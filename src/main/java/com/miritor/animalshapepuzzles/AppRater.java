package com.miritor.animalshapepuzzles;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the rate prompt once the app has been launched at least three times and two days have
 * passed since the first launch. It keeps doing so until the user declines.
 */
public class AppRater
{
	public static void maybeShowRateDialog(Context context) 
	{
		// Get shared preferences
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// Once "dontshowagain" is set, launches are no longer counted and the prompt never
		// appears.
		if (!prefs.getBoolean("dontshowagain", false)) 
		{
			SharedPreferences.Editor editor = prefs.edit();
			long launch_count = prefs.getLong("launch_count",0);
			
			// Increment number of app launches
			launch_count++;
			editor.putLong("launch_count", launch_count);

			// Determine when first launch was
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no first launch is recorded yet, so this launch starts the two-day
			// wait.
			if (date_firstLaunch == 0) 
			{
				date_firstLaunch = System.currentTimeMillis();
				
				// Save first launch time
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Check if we should show rate dialog
			if (launch_count >= 3
					&& (System.currentTimeMillis() >= (date_firstLaunch + (2 * 1000 * 60 * 60 * 24)))) 
			{
				// The earliest this runs is the third launch, 172,800,000 ms after the first. That
				// product is int arithmetic; 25 days or more would overflow. The same editor is
				// committed right after, before any button is pressed.
				showRateDialog(context,editor);
			}

			// Commit changes
			editor.commit();
		}
	}

	/**
	 * "Remind me later" only closes the dialog, so the prompt returns on the next launch. "No,
	 * thanks" sets the stop flag.
	 */
	public static void showRateDialog(Context context,final SharedPreferences.Editor editor) 
	{
		// Initialize rate dialog
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate Animals! Shape Puzzles");

		// Initialize rate dialog layout		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Set description message
		TextView tv = new TextView(context);
		tv.setText("If you enjoy using Animals! Shape Puzzles, please take a moment to rate it. Thanks for your support!");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		// Init rate button
		Button b1 = new Button(context);
		b1.setText("Rate Animals! Shape Puzzles");
		b1.setOnClickListener(new RateButtonListener(context,dialog));
		ll.addView(b1);  

		// Init remind button
		Button b2 = new Button(context);
		b2.setText("Remind me later");
		b2.setOnClickListener(new DismissListener(dialog));
		ll.addView(b2); 
		
		// Init decline button
		Button b3 = new Button(context);
		b3.setText("No, thanks");
		b3.setOnClickListener(new NoThanksListener(editor, dialog));
		ll.addView(b3);

		dialog.setContentView(ll);  

		// Display dialog
		dialog.show();  
	}  	
}
