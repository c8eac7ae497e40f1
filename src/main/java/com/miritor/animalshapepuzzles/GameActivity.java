/*
 * Runs one shape-puzzle screen. Puzzle definitions are read from a raw data resource at creation,
 * and loadPuzzle builds the screen for the puzzle at currentIndex: background, outline, picture
 * and text drawables, the puzzle's sounds, and one draggable hint image per piece placed at a
 * random spot. Touching an unplaced piece starts a drag through the shared DragController and
 * DragLayer, and the DropSpot reports drags over it to a GameDropListener. Touching a placed piece
 * plays the sound stored for it. The next and prev buttons and a shake reload a puzzle, while the
 * busy flag makes next, prev, home and back ignore input during a load or exit. Sound, voice,
 * vibration, grid outline and shake detection are switched by default SharedPreferences keys, each
 * defaulting to true.
 */
package com.miritor.animalshapepuzzles;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.miritor.animalshapepuzzles.dragdrop.DragController;
import com.miritor.animalshapepuzzles.dragdrop.DragLayer;
import com.miritor.animalshapepuzzles.dragdrop.DragLayoutParams;
import com.miritor.animalshapepuzzles.dragdrop.DragOverCallback;
import com.miritor.animalshapepuzzles.dragdrop.DropSpot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameActivity extends CallbackActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Used both as a SoundManager key and as the asset name sfx/no_sound.ogg; it is played
	 * whenever the puzzle has no piece sound for the requested index.
	 */
	private static String defaultSound = "no_sound";
	
	Button nextButton, prevButton;
	/**
	 * Filled by loadPuzzles with one PuzzleInfo per data line, and indexed by currentIndex, which
	 * next and prev wrap around.
	 */
	ArrayList puzzles;
	int currentIndex = 0;
	Random random = new Random();
	
	DragController dragController;
	DragLayer dragLayer;
    DropSpot dropSpot;

	RelativeLayout rootLayout;

	ImageView outlineImage, image, textImage;
	
	/**
	 * Hint views of the current puzzle, in the same order as currentPuzzle.hints and points;
	 * loadPuzzle detaches and replaces them on every call.
	 */
	ArrayList shapeViews;
	/**
	 * Reset to 0 by each loadPuzzle; selects which piece sound playCurrentSound plays.
	 */
	int shapeIndex = 0;
	
	SharedPreferences prefs;
	Vibrator vibrator;

	/**
	 * Set while a puzzle is rebuilt or the screen is leaving; home, next, prev and the back key do
	 * nothing while it is true.
	 */
	boolean busy = false;
	PuzzleInfo currentPuzzle;
	
    DragOverCallback dragOverHandler = new GameDropListener(this);
    private ShakeDetector shakeDetector;
	
	/**
	 * Built in onCreate: fadeOutAnim goes from full to zero opacity in 300 ms and reports to
	 * fadeOutListener, and fadeInAnim goes the other way in 800 ms.
	 */
	Animation fadeOutAnim, fadeInAnim;

	//new listeners for fading out our screen

	private Animation.AnimationListener fadeOutListener = new HideAnimationListener(this);

	Animation.AnimationListener fadeInListener = new ShowAnimationListener(this);

	/**
	 * Skips the square root, so callers can compare against a squared radius; for example (0,0) to
	 * (3,4) gives 25. The sum is computed in int and then widened to float.
	 */
	final float squaredDistance(int x1, int y1, int x2, int y2) {
	    return (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1);
	}
	
	/**
	 * Returns the lines of the raw resource named resName. It returns an empty list for a null or
	 * empty name or an unknown resource, and after an IOException it returns whatever lines were
	 * read before the error.
	 */
	List loadPieces(String resName) {
		List ret = new LinkedList();
		if (resName == null || resName.equals("")) return ret;
		
		InputStream ins = null;

	     try {
	    	// getIdentifier yields 0 when no raw resource has that name, which is the empty-list
	    	// case below.
	    	int resId = getResources().getIdentifier(resName, "raw", getPackageName());
	    	if (resId == 0) return ret;
	        ins = getResources().openRawResource(resId);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
	        String line;
	        while ((line = reader.readLine()) !=null) {
	        	ret.add(line);
	        }
	     } catch(IOException e) {
	     } finally {
	    	 // Closed in finally so the stream is released on both the normal and the error path.
	    	 try {
	    		 if (ins != null) ins.close();
	    	 } catch(IOException e) {}
	     }

	     return ret;
	}
    
	private SensorManager sensorManager;
    /**
     * Plays the shake sound and rebuilds the current puzzle, which scatters the pieces to new
     * random spots and resets their placed state. It runs regardless of busy.
     */
    final void onShake() {
        playSound("shake");
        loadPuzzle(currentIndex);
    }
	
	private void loadPuzzle(int index) {
		// Held true for the whole rebuild so the button and back handlers ignore input meanwhile.
		busy = true;
		shapeIndex = 0;
		// Scales the random placement ranges below to the screen density.
		float density = getResources().getDisplayMetrics().density;
		currentPuzzle = (PuzzleInfo)puzzles.get(index);		
		
        Resources resources = getResources();
        // Every drawable is looked up by name in this package; getIdentifier returns 0 for an
        // unknown name and getDrawable then throws, so each name in the data must match a
        // drawable.
        rootLayout.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier(currentPuzzle.back, "drawable", "com.miritor.animalshapepuzzles")));
		// The preference defaults to true. When it is on, the outline drawable is looked up by
		// currentPuzzle.layout, otherwise by outline.
		if (prefs.getBoolean("shapedisplaygrid", true))
			outlineImage.setImageDrawable(resources.getDrawable(resources.getIdentifier(currentPuzzle.layout, "drawable", "com.miritor.animalshapepuzzles")));
		else
			outlineImage.setImageDrawable(resources.getDrawable(resources.getIdentifier(currentPuzzle.outline, "drawable", "com.miritor.animalshapepuzzles")));
		image.setImageDrawable(resources.getDrawable(resources.getIdentifier(currentPuzzle.name, "drawable", "com.miritor.animalshapepuzzles")));
		// A puzzle without a <name>_text drawable makes the lookup throw, and the catch falls back
		// to notdef_text.
		try {
			textImage.setImageDrawable(resources.getDrawable(resources.getIdentifier(currentPuzzle.name + "_text", "drawable", "com.miritor.animalshapepuzzles")));
		} catch(Exception ex) {
			textImage.setImageDrawable(resources.getDrawable(resources.getIdentifier("notdef_text", "drawable", "com.miritor.animalshapepuzzles")));
		}
		
		// The previous puzzle's word sound is released first because the new one reuses the key
		// wordsound.
		SoundManager.unload("wordsound");
	    try {
	    	// Both loads share one try, so a missing word-sound asset also skips loading the
	    	// default sound.
	    	SoundManager.load("wordsound", getAssets().openFd("sfx/"+currentPuzzle.name+".ogg"));
	    	SoundManager.load(defaultSound, getAssets().openFd("sfx/"+defaultSound+".ogg"));
	     } catch (Exception e) {
	         e.printStackTrace();
	     }

	    // Each piece sound is loaded under its own name from sfx/<piece>.ogg; a missing file only
	    // skips that piece, and the play methods then fail quietly for it.
	    for (String piece: (ArrayList<String>)currentPuzzle.pieces) {
		    try {
		    	SoundManager.load(piece, getAssets().openFd("sfx/"+piece+".ogg"));
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    }
		
		// On the first load shapeViews is still null; afterwards the old pieces lose their
		// listeners and tags and are taken off the drag layer.
		if (shapeViews != null)
		for (ImageView imageView: (ArrayList<ImageView>)shapeViews) {
			imageView.setOnTouchListener(null);
			imageView.setTag(null);
			imageView.setBackgroundResource(0);
			dragLayer.removeView(imageView);
		}
		shapeViews = new ArrayList();
		
		// hints and points are indexed in parallel, so points must hold an entry for every hint.
		for (int i=0; i<currentPuzzle.hints.size(); ++i) {
			ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(resources.getDrawable(resources.getIdentifier((String)currentPuzzle.hints.get(i), "drawable", "com.miritor.animalshapepuzzles")));
			// Example: at density 1.5, x falls in [0,270) and y in [52,292); at density 2.0, x
			// falls in [0,360) and y in [52,372).
			DragLayoutParams layoutParams = new DragLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, random.nextInt((int)(270.0*density/1.5)), random.nextInt((int)(240.0*density/1.5))+52);
			imageView.setOnTouchListener(this);
			
			// The tag carries the piece's points and a was_placed flag starting false. onTouch
			// reads that flag and, for placed pieces, an index entry that this method does not
			// add.
			HashMap map = new HashMap();
			map.put("points", currentPuzzle.points.get(i));
			map.put("was_placed", false);
			imageView.setTag(map);
			Log.e("DPI", String.valueOf(density));
			
			dragLayer.addView(imageView, layoutParams);
			shapeViews.add(imageView);

		}	

		// Hides the finished picture and name text and drops any leftover animation, so a new
		// puzzle shows only the outline and the pieces.
		image.setAnimation(null);
		image.setVisibility(View.GONE);
		textImage.setAnimation(null);
		textImage.setVisibility(View.GONE);
		busy = false;
	}
	
	/**
	 * Each data line must have the form header;;;list, where the header holds at least the five
	 * fields soundset;name;back;layout;outline. For example, s;cat;bg;cat_grid;cat_out;;;a;b
	 * yields name cat, layout cat_grid, and list entries a and b. A line without ;;; throws on
	 * parts[1].
	 */
	private void loadPuzzles() {
		InputStream stream = getResources().openRawResource(R.raw.data);
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

	    try {
	    	puzzles = new ArrayList<PuzzleInfo>();
	    	Map<String, Integer> headers = new HashMap<String, Integer>();
	    	String line;
	    	// Maps each field name to its column; changing vals is enough to reorder the columns.
	    	String[] keys = {"soundset", "name", "back", "layout", "outline"};
	    	Integer[] vals = {0, 1, 2, 3, 4};
	    	for (int i=0; i<keys.length; i++) headers.put(keys[i], vals[i]);
	    	
	        while ((line = reader.readLine()) != null) {
	        	String[] parts = line.split(";;;");
	        	String[] fields = parts[0].split(";");
	        	PuzzleInfo puzzle = new PuzzleInfo(this, 
	        			fields[headers.get("name")], 
	        			fields[headers.get("back")], 
	        			fields[headers.get("layout")],
	        			fields[headers.get("soundset")],
	        			fields[headers.get("outline")],
	        			parts[0].split(";"),
	        			parts[1].split(";"));
	        	puzzles.add(puzzle);
	        }
	    } catch(IOException e) {
	    } finally {
	    	// After an IOException, puzzles keeps the lines parsed before it.
	    	try { stream.close(); } catch(IOException e) {}
	    }
	}
	
	/**
	 * Plays the piece sound at index, or the default sound when index is past the list; with 3
	 * pieces, index 3 plays no_sound.
	 */
	private void playPuzzleSound(int index) {
		if (currentPuzzle.pieces.size()==0 || currentPuzzle.pieces.size()<=index) {
			playSound(defaultSound);
		} else {
			playSound((String)currentPuzzle.pieces.get(index));
		} 
	}

	/**
	 * Recursively clears background callbacks, touch listeners and tags, then removes the
	 * children. System.gc is requested once for every view visited.
	 */
	private void recycleView(View view) {
		if (view.getBackground()!=null) view.getBackground().setCallback(null);
		view.setOnTouchListener(null);
		view.setTag(null);
		if (view instanceof ViewGroup) {
			for (int i=0; i<((ViewGroup)view).getChildCount(); i++) {
				recycleView(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
		System.gc();
	}

	/**
	 * Same as playSound but gated by shapevoice instead of shapesounds; a SoundManager exception
	 * is only printed.
	 */
	void playVoice(String sound) {  
	    if (prefs.getBoolean("shapevoice", true))
	       try {
	           SoundManager.play(sound, 1.0f);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	}

	/**
	 * Reads currentPuzzle, so it must run before currentIndex changes and the next puzzle is
	 * loaded.
	 */
	private void unloadPieceSounds() {
		for (String piece: (ArrayList<String>)currentPuzzle.pieces) {
		    try {
		    	SoundManager.unload(piece);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    }
	}

	private void playSound(String sound) {  
	    if (prefs.getBoolean("shapesounds", true))
	       try {
	           SoundManager.play(sound, 1.0f);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	}

	/**
	 * Same choice as playPuzzleSound but driven by shapeIndex; with no pieces, it plays the
	 * default sound.
	 */
	final void playCurrentSound() {  
		if (currentPuzzle.pieces.size()==0 || currentPuzzle.pieces.size()<=shapeIndex) {
			playSound(defaultSound);
		} else {
			playSound((String)currentPuzzle.pieces.get(shapeIndex));
		}
	}

	/**
	 * bringToFront makes the dragged piece draw above the others. The view is passed as both the
	 * dragged view and the drag info, and returning true lets onTouch consume the down event.
	 */
	public boolean startDrag(View v) {
		v.bringToFront();
        if (prefs.getBoolean("shapedragstart", true))
            vibrator.vibrate(50);
		dragController.startDrag(v, dragLayer, v, DragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override
	public void onBackPressed() 
	{
		// back key is handled in onKeyDown
	}
		
	@Override
	public void onClick(View view) {
	}

	/**
	 * Starts the slide-out with animationEndListener and leaves busy set, so later home, next,
	 * prev and back presses are ignored.
	 */
	public void onClickHome(View v) {
		//fade the background out
		if (!busy){
			playSound("button");

			busy = true;

			ViewAnimations.slideOut(rootLayout, animationEndListener);
		}
	}
	
	/**
	 * The button sound plays even when the button is hidden. With 5 puzzles, index 4 wraps to 0.
	 */
	public void onClickNext(View v) {
		if (!busy) {
			playSound("button");
			
			if (nextButton.getVisibility() == View.VISIBLE) {
				unloadPieceSounds();
			
				if (currentIndex==puzzles.size()-1) {
					currentIndex=0;
				} else {
					++currentIndex;
				}			
			
				loadPuzzle(currentIndex);
			}
		}
	}
	
	/**
	 * Wraps backwards, so index 0 goes to puzzles.size()-1.
	 */
	public void onClickPrev(View v) {
		if (!busy) {
			playSound("button");
			if (prevButton.getVisibility() == View.VISIBLE) {
				unloadPieceSounds();
			
				if (currentIndex==0) {
					currentIndex=puzzles.size()-1;
				} else {
					--currentIndex;
				}				
				
				loadPuzzle(currentIndex);
			}
		}
	}
	
	/**
	 * Order matters: puzzles, prefs, views and SoundManager must exist before the first
	 * loadPuzzle. random.nextInt throws if the data file produced no puzzles.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadPuzzles();	
		
        setContentView(R.layout.game);		
 		prefs = PreferenceManager.getDefaultSharedPreferences(this);
 		Log.e("PARAM", String.valueOf(prefs.getBoolean("shapevoice", true)));

 		rootLayout = (RelativeLayout)findViewById(R.id.rlGame);
		
		outlineImage = (ImageView)findViewById(R.id.imgOutline);
		image = (ImageView)findViewById(R.id.imgImage);
		textImage = (ImageView)findViewById(R.id.imgText);
		
		prevButton = (Button)findViewById(R.id.btnPrev);
		nextButton = (Button)findViewById(R.id.btnNext);
		dragLayer = (DragLayer)findViewById(R.id.dragLayer);
		dropSpot = (DropSpot)findViewById(R.id.dropSpot);
	
		//set the volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//initialise sound
		SoundManager.getInstance();
	    SoundManager.init(this);
	    
	    //preload some sounds
	    try {
	    	SoundManager.load("shake", getAssets().openFd("sfx/shake.ogg"));
	    	SoundManager.load("button", getAssets().openFd("sfx/buttontick.ogg"));
	    } catch (Exception ex) {
	         ex.printStackTrace();
	    }
		
		//get the first puzzle
		currentIndex = random.nextInt(puzzles.size());
		loadPuzzle(currentIndex);
		
		//init the ad 
		AdView adView = (AdView)this.findViewById(R.id.GameAdMob);
		adView.loadAd(new AdRequest());

				//The fading out animation
				fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);          
				fadeOutAnim.setFillAfter(true);
				fadeOutAnim.setDuration(300);

				//add the pre-created listener
				fadeOutAnim.setAnimationListener(fadeOutListener);

				//The fading in animation		
				fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnim.setFillAfter(true);
				fadeInAnim.setDuration(800);        
				
				dragController = new DragController(this);
	        
				// The controller and layer are linked both ways before the drop spot attaches to
				// them.
				dragLayer.setDragController(dragController);
				dragController.setDragLayer(dragLayer);
				
		    	dropSpot.attach(dragLayer, dragController, R.color.drop_target_color1);
		    	dropSpot.setDragOverListener(dragOverHandler);
		
		    	vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
          
		    	//register the shake event
	        if (prefs.getBoolean("shapeshake", true)) {
		        shakeDetector = new ShakeDetector();
		        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		        sensorManager.registerListener(
		        		shakeDetector, 
		        		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        			SensorManager.SENSOR_DELAY_UI);
		        shakeDetector.setListener(new GameShakeCallback(this));
	        }
        
	    // The picture, the name text and the background share one listener, while each piece gets
	    // onTouch in loadPuzzle.
	    image.setOnTouchListener(touchListener);
	    rootLayout.setOnTouchListener(touchListener);
	    textImage.setOnTouchListener(touchListener);
    }
    
    /**
     * Recycles the layout tree, detaches the pieces, clears the drag controller, then unregisters
     * the shake detector registered in onCreate.
     */
    @Override
    public void onDestroy() {

    		//clean up these images
    		recycleView(rootLayout);
        for (ImageView imageView: (ArrayList<ImageView>)shapeViews) {
			imageView.setOnTouchListener(null);
			imageView.setTag(null);
			imageView.setBackgroundResource(0);
			dragLayer.removeView(imageView);
		}
        dragController = null;
    	dragLayer.setDragController(null);
    		recycleView(dragLayer);   
    		
 		//stop listening to shake events
        if (prefs.getBoolean("shapeshake", true) && shakeDetector != null) {
	        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	        sensorManager.unregisterListener(shakeDetector);        	
        }
            
    	super.onDestroy();
    }
    /**
     * The back key is always consumed. When not busy, it sets busy, opens MenuActivity through
     * startActivityWithCallback and finishes this screen; other keys return false for default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
    	
    	boolean result = true;
		Log.e("BACK","1");

    	if (keyCode == KeyEvent.KEYCODE_BACK) { 	
    		Log.e("BACK","2");
    		nextButton.requestFocus();

    		//end everything and go back to the menu
    		if (!busy){		
    			Log.e("BACK","3");

    			busy = true;

    			dragLayer.requestFocus();
                
    			startActivityWithCallback(MenuActivity.class, null, null);
    			finish();
    		}
        
    	} else {
            result = false;    		
    	}	        	        
        
    	return result;
    }

    /**
     * Passed to the slide-out in onClickHome.
     */
    private Animation.AnimationListener animationEndListener = new CountAnimationListener(this);
    
	/**
	 * Only ACTION_DOWN on a piece is handled, and the view's tag must be the map set in
	 * loadPuzzle. A placed piece replays its sound and returns false; an unplaced one fades the
	 * nav buttons, plays the current sound and starts a drag.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!view.isInTouchMode()) return false;
			if ((Boolean)((HashMap)view.getTag()).get("was_placed")) {
				playPuzzleSound(((Integer)((HashMap)view.getTag()).get("index")).intValue());
			} else {
				nextButton.setAnimation(fadeOutAnim);
				prevButton.setAnimation(fadeOutAnim);
				playCurrentSound();
				return startDrag(view);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	int runningAnimations = 0;

    View.OnTouchListener touchListener = new WordSoundTouchListener(this);	

}
