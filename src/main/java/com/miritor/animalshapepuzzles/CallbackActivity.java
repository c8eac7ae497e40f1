package com.miritor.animalshapepuzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

/**
 * Maps request codes to callbacks so each result reaches the callback given when its activity
 * started.
 */
public class CallbackActivity extends Activity 
{
	protected HashMap callbacks = new HashMap();
	
	public void startActivityWithCallback(
		Class c, Bundle b, ActivityResultCallback callback) 
		{
		 Intent i = new Intent(this, c); 
		 if (b != null)
		  i.putExtras(b);

		 // The code is the clock cut to 31 bits, as a negative code asks for no result. Two starts
		 // in the same millisecond share a code, and the later callback replaces the earlier one.
		 int requestId = (int) System.currentTimeMillis() & Integer.MAX_VALUE;
		 callbacks.put(requestId, callback);

		 startActivityForResult(i, requestId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	 // A start with a null callback throws on OK or cancel. The catch prints the trace and the
    	 // map entry stays.
    	 try 
    	 {
    		 ActivityResultCallback callback =
    		  (ActivityResultCallback) callbacks.get(requestCode);
    
    		 switch (resultCode) 
    		 {
    		        case RESULT_OK:
    		            callback.onOk(data);
    		            callbacks.remove(requestCode);
    		            break;
    		        case RESULT_CANCELED:
    		            callback.onCancelled(data);
    		            callbacks.remove(requestCode);
    		            break;
    		        // Other result codes leave the entry in the map.
    		        default:
    		            Log.d("result",
    		                "no handler");
    		 }
    	 } 
    	 catch (Exception e) 
    	 {
    		 e.printStackTrace();
    	}
    }
}
