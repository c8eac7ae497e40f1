/*
 * Forwards each shake reported to it to the game activity's own onShake handler.
 */
package com.miritor.animalshapepuzzles;

class GameShakeCallback implements ShakeListener
{
	final GameActivity activity;
	
    GameShakeCallback(GameActivity act)
    {
    	activity = act;
    }
    
	@Override
	public void onShake() 
	{
		activity.onShake();
		return;
	}
}
