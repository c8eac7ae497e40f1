package com.miritor.animalshapepuzzles;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * A static sound cache. init must run before load, play or unload, which use soundPool and
 * soundIds without null checks.
 */
public class SoundManager 
{
	private static SoundManager instance;
	private static SoundPool soundPool;
	private static HashMap soundIds;
	private static AudioManager am;
	private static Context context;

	private SoundManager() {

	}

	public static synchronized SoundManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * Allows 4 streams at once on STREAM_MUSIC, matching the volume read in play. Calling it again
	 * drops every loaded ID.
	 */
	public static void init(Context context) 
	{
		// Set the sound context
		SoundManager.context = context; 

		// Set the # of streams, stream type, quality
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,0);

		soundIds = new HashMap();

		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

    public static void unload(String name)
    {
    	try
    	{
    	 // An unknown name fails while unboxing. The exception is swallowed and remove does
    	 // nothing.
    	 soundPool.unload((Integer)soundIds.get(name));
   	    }
   	    catch (Exception ex)
   	    {}
   	    soundIds.remove(name);
   	    return;
    }
    
	public static void play(String name,float rate) 
	{
		if (soundIds.containsKey(name)) 
		{
			// Plays the appropriate sound with the sound ID
			// Gets the current stream volume
			float streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Follows the music stream volume: level 5 of 15 plays at 0.33 on both channels, with
			// no loop.
			streamVolume = streamVolume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play((Integer) soundIds.get(name), streamVolume,
					streamVolume, 1, 0, rate);
		}
		return;
	}

	public static void load(String name, AssetFileDescriptor descriptor)
	{
		// The first load of a name wins, so unload before replacing it. SoundPool loads
		// asynchronously, so a play right after load may be silent.
		if (!soundIds.containsKey(name))
		{
		 if (descriptor != null) 
		 {
		  soundIds.put(name, soundPool.load(descriptor,1));
		 }
		}
		return;
	}
}
