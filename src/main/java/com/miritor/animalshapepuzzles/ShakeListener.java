/*
 * Single-method callback that ShakeDetector calls when it detects a shake.
 */
package com.miritor.animalshapepuzzles;

public interface ShakeListener 
{
	 void onShake();
}
