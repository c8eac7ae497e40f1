/*
 * Shows the menu screen, where about and settings panels slide in over the main panel and eight
 * star buttons each toggle the boolean preference named by their tag. panelOpen makes about,
 * options and play ignore clicks once a panel is shown. busy, set by back, makes back, more, the
 * web link and the star toggles ignore clicks. Button sounds are loaded and played under their
 * asset paths as keys. The back fade ends in MenuFadeListener and the play zoom-out ends in
 * MenuToGameListener.
 */
package com.miritor.animalshapepuzzles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MenuActivity extends CallbackActivity {

	Button settingsButton,aboutButton, playButton;
	RelativeLayout mainLayout, aboutLayout, settingsLayout;
	ImageView backImage, settingsImage, infoImage;
	Button settingsBackButton;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Filled in onCreate from btn1 to btn8; each tag is a preference key, and a lit star means
	 * true.
	 */
	Button []starButtons = new Button[8];
	/**
	 * Chooses which panel onClickBack fades: about when true, settings otherwise.
	 */
	boolean aboutVisible = false;
	boolean busy = false, panelOpen = false;
	int fadeEndCount = 0, zoomEndCount = 0;


	/**
	 * Matches each star to its preference; a key never stored reads as true and shows lit.
	 */
	private void refreshStars() {
		for (int i=0; i<starButtons.length; i++) {
			String key = (String)starButtons[i].getTag();
			Log.e("PARAM", String.valueOf(prefs.getBoolean(key, true)));

			if (prefs.getBoolean(key, true)) {
				starButtons[i].setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("star_on_selector", "drawable", "com.miritor.animalshapepuzzles")));
			} else {
				starButtons[i].setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("star_off_selector", "drawable", "com.miritor.animalshapepuzzles")));				
			}
		}
	}

	/**
	 * Sound keys here are asset paths, matching the keys used when they are loaded in onCreate.
	 */
	private void playSound(String sound) {  
	    if (prefs.getBoolean("shapesounds", true))
	       try {
	           SoundManager.play(sound, 1.0f);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	}
	//new listeners for fading out our screen
	private Animation.AnimationListener backAnimListener = new MenuFadeListener(this);
	private Animation.AnimationListener playAnimListener= new MenuToGameListener(this);

	/**
	 * Opens the store listing with ACTION_VIEW; if no app handles the market scheme, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void helpClick(View v) {
		String url = "market://details?id=com.miritor.animalshapepuzzles"; 
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));	
	}

	/**
	 * Brought to front so the panel draws over the main layout; unlike back, this does not check
	 * busy.
	 */
	public void onClickAbout(View v) {
		// If panel is already open, ignore click
		if (panelOpen) {
			return;
		}
		// If a panel is not open, do this for all button presses
		playSound("sfx/buttontick.ogg");
		aboutLayout.bringToFront();
		aboutLayout.setVisibility(View.VISIBLE);
		//Start animation
		ViewAnimations.slideIn(aboutLayout,null);

		//Set panel visibility flag
		panelOpen = true;
		aboutVisible = true;

	}

	/**
	 * Fades whichever panel aboutVisible names, and busy is not cleared anywhere in this class.
	 */
	public void onClickBack(View v) { 
		if (!busy) {
			playSound("sfx/buttontick.ogg");

			busy = true;

			if (!aboutVisible)
				ViewAnimations.fadeOut(settingsLayout, backAnimListener);
			else
				ViewAnimations.fadeOut(aboutLayout, backAnimListener);

		}
	}

	public void onClickMore(View v) {
		if (!busy) {
			playSound("sfx/buttontick.ogg");
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:puzzle-maker.example")));
		}
	}

	/**
	 * Clears aboutVisible so a later back fades the settings panel.
	 */
	public void onClickOptions(View v) {
		// If panel is already open, ignore click
		if (panelOpen) {
			return;
		}
		// If a panel is not open, do this for all button presses
		playSound("sfx/buttontick.ogg");
		settingsLayout.bringToFront();
		settingsLayout.setVisibility(View.VISIBLE);
		//Start animation
		ViewAnimations.slideIn(settingsLayout,null);

		//Set panel visibility flag
		panelOpen = true;
		aboutVisible = false;
	}

	/**
	 * Only starts the zoom-out; what follows is left to playAnimListener.
	 */
	public void onClickPlay(View v) {
		// If panel is already open, ignore click
		if (panelOpen) {
			return;
		}
		// If a panel is not open, do this for all button presses
		
		playSound("sfx/buttontick.ogg");

		ViewAnimations.zoomOut(mainLayout, playAnimListener);
	}

	/**
	 * Flips the preference named by the tag, swaps the star, and commits synchronously.
	 * GameActivity reads keys such as shapesounds and shapeshake with the same true default.
	 */
	public void onClickSetting(View v) {
		if (busy) return;

		playSound("sfx/buttonsets.ogg");
		Button button = (Button)v;
		String key = (String)button.getTag();
		if (prefs.getBoolean(key, true)) {
			button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("star_off_selector", "drawable", "com.miritor.animalshapepuzzles")));
			prefsEditor.putBoolean(key, false);
		} else {
			button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("star_on_selector", "drawable", "com.miritor.animalshapepuzzles")));
			prefsEditor.putBoolean(key, true);
		}
		prefsEditor.commit();
	}

	/**
	 * Guarded by busy like the other links, so it is ignored once back has been pressed.
	 */
	public void onClickWWW(View v) {
		if (!busy) { 
			playSound("sfx/buttontick.ogg");

			//open the web site
			Intent myIntent = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse("http://www.puzzle-maker.example/?animalshapepuzzles"));
					startActivity(myIntent);
		}
	}

	
	
	/**
	 * prefs and the star array must be filled before refreshStars, and SoundManager must be
	 * initialised before the preloads. Both panels start invisible, and the main layout slides in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		starButtons[0] = (Button)findViewById(R.id.btn1);
		starButtons[1] = (Button)findViewById(R.id.btn2);
		starButtons[2] = (Button)findViewById(R.id.btn3);
		starButtons[3] = (Button)findViewById(R.id.btn4);
		starButtons[4] = (Button)findViewById(R.id.btn5);
		starButtons[5] = (Button)findViewById(R.id.btn6);
		starButtons[6] = (Button)findViewById(R.id.btn7);
		starButtons[7] = (Button)findViewById(R.id.btn8);

		aboutButton = (Button)findViewById(R.id.btnAbout);
		settingsButton = (Button)findViewById(R.id.btnSettings);
		playButton = (Button)findViewById(R.id.btnPlay);

		mainLayout = (RelativeLayout)findViewById(R.id.ltMain);
		aboutLayout = (RelativeLayout)findViewById(R.id.ltAbout);
		settingsLayout = (RelativeLayout)findViewById(R.id.ltSettings);

		backImage = (ImageView)findViewById(R.id.backImg);
		settingsBackButton = (Button)findViewById(R.id.btnSettingsBack);
		settingsImage = (ImageView)findViewById(R.id.imgSettings);
		infoImage = (ImageView)findViewById(R.id.imageView2);

		settingsImage.setOnClickListener(null);
		infoImage.setOnClickListener(null);

		refreshStars();

		aboutLayout.setVisibility(View.INVISIBLE);
		settingsLayout.setVisibility(View.INVISIBLE);

		backImage.setOnClickListener(new MenuPlayClickListener(this));
		 
		
		//set the volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//initialise sound
		SoundManager.getInstance();
		SoundManager.init(this);

		//preload some sounds
		try { 
			SoundManager.load("sfx/buttonsets.ogg", getAssets().openFd("sfx/buttonsets.ogg"));
			SoundManager.load("sfx/buttontick.ogg", getAssets().openFd("sfx/buttontick.ogg"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ViewAnimations.slideIn(this.mainLayout,null);


		AppRater.maybeShowRateDialog(this);
	}



}
