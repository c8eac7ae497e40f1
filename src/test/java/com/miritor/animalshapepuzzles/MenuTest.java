/*
 * Robolectric tests of MenuActivity: the launch, the Play transition, the about and settings
 * panels, the star options, the outbound links and the rate prompt. Each helper launches the app
 * fresh through AppDriver, so several launches within one test share the same shared preferences.
 * That is how the launch counter and the rate prompt's stored date build up.
 */
package com.miritor.animalshapepuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	static MenuActivity menu() throws Exception {
		MenuActivity menu = (MenuActivity) AppDriver.launch();
		AppDriver.frames(menu, 800);
		return menu;
	}

	static String startedUrl(Activity a) {
		// Pops the next started intent, so each link tap must be read exactly once and in order.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	static Button button(View root, String text) {
		// Depth-first search by text prefix; the first match in child order wins, and null means
		// none was found.
		if (root instanceof Button && ((Button) root).getText().toString().startsWith(text)) return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void startShowsTheMenuLoadsItsSoundsAndCountsTheLaunch() throws Exception {
		MenuActivity menu = menu();
		assertTrue(RuntimeEnvironment.getApplication() instanceof ShapePuzzleApp);
		assertTrue(menu.mainLayout.isShown());
		assertEquals(1, menu.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
		AppDriver.tap(menu.settingsButton);
		// A settings tap plays one sound, showing that the menu's sounds were loaded at start.
		assertEquals(1, AppDriver.plays());
	}

	@Test
	public void playZoomsOutThenStartsTheGame() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.playButton);
		// The game is started only when the zoom ends; until then the menu is not finishing.
		assertFalse(menu.isFinishing());
		AppDriver.frames(menu, 2000);
		assertTrue(menu.isFinishing());
		assertEquals(R.anim.in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out, shadowOf(menu).getPendingTransitionExitAnimationResourceId());
		Activity game = AppDriver.follow(menu);
		assertTrue(game instanceof GameActivity);
		// follow consumed the only started intent, so none remains.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	@Config(instrumentedPackages = "com.miritor.animalshapepuzzles")
	public void playAsksForTheGamesResultWhateverTheClockSays() throws Exception {
		SystemClock.setCurrentTimeMillis(1797500000000L);
		MenuActivity menu = menu();
		AppDriver.tap(menu.playButton);
		AppDriver.frames(menu, 2000);
		// Only the sign of the request code is checked.
		assertTrue(shadowOf(menu).peekNextStartedActivityForResult().requestCode >= 0);
	}

	@Test
	public void playIsIgnoredWhileAPanelIsOpen() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.aboutButton);
		// performClick bypasses touch routing, so the button's own handler runs and must itself
		// refuse while the panel is open.
		menu.playButton.performClick();
		AppDriver.frames(menu, 2000);
		assertFalse(menu.isFinishing());
	}

	@Test
	public void aboutSlidesInAndBackFadesItOutAndUnlocksTheMenu() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.aboutButton);
		AppDriver.frames(menu, 800);
		assertTrue(menu.infoImage.isShown());
		AppDriver.tap(button(menu.aboutLayout, "Back"));
		AppDriver.frames(menu, 100);
		// After Back the panel is still visible at 100 ms and gone by 900 ms, and the menu's panel
		// lock is released.
		assertEquals(View.VISIBLE, menu.aboutLayout.getVisibility());
		AppDriver.frames(menu, 800);
		assertEquals(View.GONE, menu.aboutLayout.getVisibility());
		assertFalse(menu.panelOpen);
		AppDriver.tap(menu.settingsButton);
		assertTrue(menu.settingsLayout.isShown());
	}

	@Test
	public void tappingTheBackgroundClosesAnOpenSettingsPanel() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.settingsButton);
		AppDriver.frames(menu, 800);
		assertTrue(menu.settingsImage.isShown());
		long down = SystemClock.uptimeMillis();
		// Touches at 5,5 are window coordinates, not backImage's own.
		AppDriver.touch(menu.backImage, down, android.view.MotionEvent.ACTION_DOWN, 5, 5);
		AppDriver.touch(menu.backImage, down, android.view.MotionEvent.ACTION_UP, 5, 5);
		AppDriver.frames(menu, 1000);
		assertEquals(View.GONE, menu.settingsLayout.getVisibility());
		assertFalse(menu.panelOpen);
	}

	@Test
	public void aStarFlipsItsOptionAndShowsItAtTheNextStart() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.settingsButton);
		AppDriver.frames(menu, 800);
		Button sounds = menu.starButtons[0];
		AppDriver.tap(sounds);
		AppDriver.frames(menu, 200);
		// starButtons[0] stands for "shapesounds", and one tap stores false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("shapesounds", true));
		Bitmap off = ((BitmapDrawable) menu.getResources().getDrawable(R.drawable.star_off)).getBitmap();
		Bitmap on = ((BitmapDrawable) menu.getResources().getDrawable(R.drawable.star_on)).getBitmap();
		assertTrue(off.sameAs(star(sounds)));

		// A second launch reads the stored options: star 0 shows off, and star 1, never tapped,
		// shows on.
		MenuActivity again = menu();
		assertTrue(off.sameAs(star(again.starButtons[0])));
		assertTrue(on.sameAs(star(again.starButtons[1])));
		AppDriver.tap(again.settingsButton);
		AppDriver.frames(again, 800);
		AppDriver.tap(again.starButtons[0]);
		AppDriver.frames(again, 200);
		// Both menus share the default preferences, so reading through the first menu sees the
		// second one's write.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("shapesounds", false));
		assertTrue(on.sameAs(star(again.starButtons[0])));
	}

	static Bitmap star(Button button) {
		// getCurrent picks the drawable that the background's current state shows.
		return ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap();
	}

	@Test
	public void linksOpenTheStoreSearchTheWebSiteAndTheStorePage() throws Exception {
		MenuActivity menu = menu();
		AppDriver.tap(menu.aboutButton);
		AppDriver.frames(menu, 800);
		AppDriver.tap(button(menu.aboutLayout, "More"));
		// Each tap starts one view intent, which startedUrl pops before the next tap.
		assertEquals("market://search?q=pub:puzzle-maker.example", startedUrl(menu));
		AppDriver.tap(button(menu.aboutLayout, "Web"));
		assertEquals("http://www.puzzle-maker.example/?animalshapepuzzles", startedUrl(menu));
		AppDriver.tap(button(menu.aboutLayout, "Rate"));
		assertEquals("market://details?id=com.miritor.animalshapepuzzles", startedUrl(menu));
	}

	/**
	 * Launches the app three times, the first two days before the others, and returns the rate
	 * dialog of the third. AppRater reads the wall clock, so the first launch's date is moved back.
	 */
	static Dialog thirdLaunchDialog() throws Exception {
		SharedPreferences rater = AppDriver.launch().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// The first launch's stored time is moved back 2 * 24 * 60 * 60 * 1000 ms, which is
		// 172,800,000 ms or two days, so by the third launch the prompt's two-day wait has passed.
		rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - 2 * 24 * 60 * 60 * 1000L).commit();
		AppDriver.launch();
		// The second launch shows no dialog, so the third is the first to prompt.
		assertNull(ShadowDialog.getLatestDialog());
		AppDriver.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void ratePromptOpensTheStorePageAndCloses() throws Exception {
		Dialog dialog = thirdLaunchDialog();
		AppDriver.tap(button(dialog.getWindow().getDecorView(), "Rate"));
		assertFalse(dialog.isShowing());
		// The store intent is read from the application's shadow, not from an activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.miritor.animalshapepuzzles", intent.getDataString());
	}

	@Test
	public void ratePromptWaitsTwoDaysAfterTheFirstLaunch() throws Exception {
		for (int i = 0; i < 4; i++) AppDriver.launch();
		// Four launches within the first two days show no prompt.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void remindMeLaterClosesAndThePromptComesBack() throws Exception {
		Dialog dialog = thirdLaunchDialog();
		AppDriver.tap(button(dialog.getWindow().getDecorView(), "Remind me later"));
		assertFalse(dialog.isShowing());
		AppDriver.launch();
		// Remind me later keeps the prompt alive: the next launch shows a new dialog.
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noThanksIsStoredAndThePromptNeverShowsAgain() throws Exception {
		Dialog dialog = thirdLaunchDialog();
		AppDriver.tap(button(dialog.getWindow().getDecorView(), "No, thanks"));
		assertFalse(dialog.isShowing());
		AppDriver.launch();
		// The latest dialog still being the old one proves the next launch made none.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
