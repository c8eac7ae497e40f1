/*
 * Receives a started activity's result intent, with one method for each outcome.
 */
package com.miritor.animalshapepuzzles;

import android.content.Intent;

public interface ActivityResultCallback 
{
	 public void onOk(Intent intent);
	 public void onCancelled(Intent intent);
}
