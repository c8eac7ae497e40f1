/*
 * Robolectric tests of GameActivity, reached as a user would through the menu's Play button, plus
 * static helpers that DragDropTest also uses. Options are written to the default shared
 * preferences before game() starts the activity. Pieces are found through the drag layer's
 * children and shapeViews, and each piece's tag is a HashMap holding "was_placed", "points" and
 * "index". Sound counts come from AppDriver.plays, which counts every play of the sound pool.
 */
package com.miritor.animalshapepuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Native graphics mode gives bitmaps real pixel data for the sameAs comparisons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/** Starts the app, presses Play and returns the game that the menu starts. */
	static GameActivity game() throws Exception {
		MenuActivity menu = MenuTest.menu();
		AppDriver.tap(menu.playButton);
		// Two seconds of menu frames let the Play transition finish, after which the menu has
		// asked for the game.
		AppDriver.frames(menu, 2000);
		GameActivity game = (GameActivity) AppDriver.follow(menu);
		AppDriver.frames(game, 100);
		return game;
	}

	static void option(String key, boolean on) {
		// commit writes synchronously, so the value is in place before the next activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
	}

	static Bitmap bitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	static Bitmap named(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getDrawable then throws, failing the
		// test rather than comparing against nothing.
		return bitmap(context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName())));
	}

	static List<ImageView> pieces(GameActivity game) {
		// A copy, so a snapshot taken before a shake or a puzzle change stays as it was.
		return new ArrayList<ImageView>(game.shapeViews);
	}

	static HashMap tag(View piece) {
		return (HashMap) piece.getTag();
	}

	/** Where piece's slot lies in the window, from the outline's top-left. */
	static int[] slot(GameActivity game, View piece) {
		PieceSize ps = (PieceSize) tag(piece).get("points");
		// Slot points are scaled by density over 1.5 and truncated: with density 1 and ps.x = 90,
		// the slot lies 60 pixels right of the outline's left edge.
		float scale = game.getResources().getDisplayMetrics().density / 1.5f;
		int[] at = new int[2];
		game.outlineImage.getLocationInWindow(at);
		return new int[] {at[0] + (int) (ps.x * scale), at[1] + (int) (ps.y * scale)};
	}

	/** Drags piece onto its slot, missing it by miss pixels to the right. */
	static void place(GameActivity game, View piece, int miss) {
		int[] slot = slot(game, piece);
		int[] at = new int[2];
		piece.getLocationInWindow(at);
		// The drag delta runs from the piece's top-left to the slot's: a piece at 200,100 whose
		// slot is at 70,40, with miss 5, is moved by -125,-60.
		AppDriver.drag(piece, slot[0] + miss - at[0], slot[1] - at[1]);
	}

	static boolean vibrated(GameActivity game) {
		// True when the shadow vibrator's last request lasted 50 ms.
		return shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 50;
	}

	/** The unplaced piece drawn above the others, whole in sight as placed pieces lie apart. */
	static ImageView top(GameActivity game) {
		// The last child is drawn last and so lies on top; returns null when every piece is
		// placed.
		for (int i = game.dragLayer.getChildCount() - 1; i >= 0; i--) {
			View child = game.dragLayer.getChildAt(i);
			if (game.shapeViews.contains(child) && !(Boolean) tag(child).get("was_placed")) return (ImageView) child;
		}
		return null;
	}

	static void placeAll(GameActivity game) throws Exception {
		// The count is fixed at the start; each round picks the top unplaced piece again and draws
		// 100 ms of frames before the next.
		for (int i = game.shapeViews.size(); i > 0; i--) {
			place(game, top(game), 0);
			AppDriver.frames(game, 100);
		}
	}

	static void shake(GameActivity game) {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		// Three x-axis readings of 15, 0 and 15 go to every listener on the accelerometer.
		for (float x : new float[] {15, 0, 15})
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0}).build());
	}

	static void addAccelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager has no accelerometer until one is added, so the tests that
		// shake call this before game().
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void aRandomPuzzleLoadsWithItsGridPictureWordAndScatteredPieces() throws Exception {
		GameActivity game = game();
		PuzzleInfo puzzle = game.currentPuzzle;
		// currentPuzzle must be the entry at currentIndex of a two-entry list, and each image is
		// compared by pixels with the drawable the puzzle names.
		assertSame(puzzle, game.puzzles.get(game.currentIndex));
		assertEquals(2, game.puzzles.size());
		assertTrue(named(game, puzzle.back).sameAs(bitmap(game.rootLayout.getBackground())));
		assertTrue(named(game, puzzle.layout).sameAs(bitmap(game.outlineImage.getDrawable())));
		assertTrue(named(game, puzzle.name).sameAs(bitmap(game.image.getDrawable())));
		assertTrue(named(game, puzzle.name + "_text").sameAs(bitmap(game.textImage.getDrawable())));
		// The picture and its word stay hidden until the puzzle is solved.
		assertEquals(View.GONE, game.image.getVisibility());
		assertEquals(View.GONE, game.textImage.getVisibility());
		assertEquals(Arrays.asList("note1", "note2", "note3"), puzzle.pieces);

		List<ImageView> pieces = pieces(game);
		assertEquals(puzzle.hints.size(), pieces.size());
		for (int i = 0; i < pieces.size(); i++) {
			ImageView piece = pieces.get(i);
			assertSame(game.dragLayer, piece.getParent());
			assertTrue(named(game, (String) puzzle.hints.get(i)).sameAs(bitmap(piece.getDrawable())));
			assertTrue(piece.getLeft() >= 0 && piece.getLeft() < 180);
			assertTrue(piece.getTop() >= 52 && piece.getTop() < 52 + 160);
		}
	}

	@Test
	public void withTheGridOffTheOutlineColumnIsShown() throws Exception {
		option("shapedisplaygrid", false);
		GameActivity game = game();
		// With the grid off, the outline image shows the outline resource rather than the layout
		// one asserted in the first test.
		assertTrue(named(game, game.currentPuzzle.outline).sameAs(bitmap(game.outlineImage.getDrawable())));
	}

	@Test
	public void anUnknownOrEmptySoundSetGivesNoPieceSounds() throws Exception {
		GameActivity game = game();
		// Both the empty name and an unknown one give an empty list, not null or an exception.
		assertTrue(game.loadPieces("").isEmpty());
		assertTrue(game.loadPieces("no_such_set").isEmpty());
	}

	@Test
	public void aPieceDraggedFarFromItsSlotStaysWhereItIsReleased() throws Exception {
		GameActivity game = game();
		ImageView piece = top(game);
		int left = piece.getLeft(), top = piece.getTop(), children = game.dragLayer.getChildCount();
		int[] c = AppDriver.centre(piece);
		long down = SystemClock.uptimeMillis();

		AppDriver.touch(piece, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
		// The press alone vibrates, plays the piece's sound once and starts the drag, which hides
		// the piece and adds the DragView as one more child.
		assertTrue(vibrated(game));
		assertEquals(1, AppDriver.plays());
		assertEquals(View.INVISIBLE, piece.getVisibility());
		assertEquals(children + 1, game.dragLayer.getChildCount());
		AppDriver.touch(piece, down, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 10);
		AppDriver.touch(piece, down, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 20);
		AppDriver.touch(piece, down, MotionEvent.ACTION_UP, c[0] + 40, c[1] + 20);
		AppDriver.frames(game, 500);

		assertEquals(View.VISIBLE, piece.getVisibility());
		assertEquals(children, game.dragLayer.getChildCount());
		// The release point is 40,20 from the press, so the piece's top-left moves by exactly
		// that.
		assertEquals(left + 40, piece.getLeft());
		assertEquals(top + 20, piece.getTop());
		assertFalse((Boolean) tag(piece).get("was_placed"));
		// The navigation buttons stay hidden while the puzzle is unsolved.
		assertEquals(View.GONE, game.nextButton.getVisibility());
		assertEquals(View.GONE, game.prevButton.getVisibility());
	}

	@Test
	public void aPieceReleasedNearItsSlotSnapsInAndReplaysItsSound() throws Exception {
		option("shapedragstart", false);
		GameActivity game = game();
		ImageView piece = top(game);
		place(game, piece, 5);
		assertTrue(vibrated(game));
		assertEquals(2, AppDriver.plays());
		AppDriver.frames(game, 100);
		int[] at = new int[2], slot = slot(game, piece);
		piece.getLocationInWindow(at);
		assertEquals(slot[0], at[0]);
		assertEquals(slot[1], at[1]);
		assertTrue((Boolean) tag(piece).get("was_placed"));
		assertEquals(0, tag(piece).get("index"));

		// A tap on a placed piece replays its sound without starting a drag, so the piece stays
		// visible.
		AppDriver.tap(piece);
		assertEquals(3, AppDriver.plays());
		assertEquals(View.VISIBLE, piece.getVisibility());
	}

	@Test
	public void placingTheLastPieceRevealsThePictureAndPlaysTheWord() throws Exception {
		GameActivity game = game();
		placeAll(game);
		// each piece's sound on grabbing and on placing, then the word
		assertEquals(7, AppDriver.plays());
		assertEquals(1, game.dragLayer.getChildCount());
		assertEquals(View.VISIBLE, game.image.getVisibility());
		assertEquals(View.VISIBLE, game.textImage.getVisibility());

		// Two seconds of frames after the last placement bring the navigation buttons up.
		AppDriver.frames(game, 2000);
		assertEquals(View.VISIBLE, game.nextButton.getVisibility());
		assertEquals(View.VISIBLE, game.prevButton.getVisibility());
		AppDriver.tap(game.image);
		AppDriver.tap(game.textImage);
		long down = SystemClock.uptimeMillis();
		// Taps on the picture, on the word and on the background at 10,240 each add one play,
		// taking the count from 7 to 10.
		AppDriver.touch(game.rootLayout, down, MotionEvent.ACTION_DOWN, 10, 240);
		AppDriver.touch(game.rootLayout, down, MotionEvent.ACTION_UP, 10, 240);
		assertEquals(10, AppDriver.plays());
	}

	@Test
	public void nextAndPrevMoveThroughThePuzzlesAndWrapAround() throws Exception {
		GameActivity game = game();
		int first = game.currentIndex;
		List<ImageView> before = pieces(game);
		AppDriver.tap(game.nextButton);
		// With two puzzles, next goes from index 1 to 0 and back to 1, and prev does the same in
		// reverse; each change builds new piece views.
		assertEquals((first + 1) % 2, game.currentIndex);
		assertNotSame(before.get(0), pieces(game).get(0));
		AppDriver.tap(game.nextButton);
		assertEquals(first, game.currentIndex);
		AppDriver.tap(game.prevButton);
		assertEquals((first + 1) % 2, game.currentIndex);
		AppDriver.tap(game.prevButton);
		assertEquals(first, game.currentIndex);
		assertSame(game.puzzles.get(first), game.currentPuzzle);
	}

	@Test
	public void aShakePlaysItsSoundAndScattersThePuzzleAgain() throws Exception {
		addAccelerometer();
		GameActivity game = game();
		int index = game.currentIndex;
		place(game, top(game), 0);
		List<ImageView> before = pieces(game);
		int plays = AppDriver.plays();
		shake(game);
		// A shake adds one play and rebuilds the same puzzle: shapeIndex returns to 0, three new
		// piece views replace the old ones, and the layer holds four children.
		assertEquals(plays + 1, AppDriver.plays());
		assertEquals(index, game.currentIndex);
		assertEquals(0, game.shapeIndex);
		assertEquals(3, game.shapeViews.size());
		assertFalse(game.shapeViews.contains(before.get(0)));
		assertEquals(4, game.dragLayer.getChildCount());
	}

	@Test
	public void withShakeOffAShakeDoesNothing() throws Exception {
		addAccelerometer();
		option("shapeshake", false);
		GameActivity game = game();
		List<ImageView> before = pieces(game);
		shake(game);
		// List equality compares the views themselves, so the same three pieces must still be
		// there.
		assertEquals(before, game.shapeViews);
	}

	@Test
	public void homeSlidesTheGameOutThenStartsTheMenu() throws Exception {
		GameActivity game = game();
		AppDriver.tap(game.findViewById(R.id.btnHome));
		// The Home tap only starts the slide; the game finishes after two seconds of frames, and
		// the menu is what it starts.
		assertFalse(game.isFinishing());
		AppDriver.frames(game, 2000);
		assertTrue(game.isFinishing());
		assertTrue(AppDriver.follow(game) instanceof MenuActivity);
	}

	@Test
	public void backGoesToTheMenuAtOnce() throws Exception {
		GameActivity game = game();
		AppDriver.key(game, KeyEvent.KEYCODE_BACK);
		// Back finishes the game at once, with no frames drawn.
		assertTrue(game.isFinishing());
		assertTrue(AppDriver.follow(game) instanceof MenuActivity);
	}

	@Test
	public void withSoundsOffOnlyTheWordPlays() throws Exception {
		addAccelerometer();
		option("shapesounds", false);
		GameActivity game = game();
		AppDriver.tap(game.nextButton);
		shake(game);
		AppDriver.frames(game, 100);
		placeAll(game);
		// Next, a shake, and every grab and placement add no play; only the word is counted.
		assertEquals(1, AppDriver.plays());
	}

	@Test
	public void withVoiceOffTheWordDoesNotPlay() throws Exception {
		option("shapevoice", false);
		GameActivity game = game();
		placeAll(game);
		AppDriver.frames(game, 2000);
		AppDriver.tap(game.image);
		// Three grabs and three placements give 6 plays; neither the finish nor a tap on the
		// picture adds the word.
		assertEquals(6, AppDriver.plays());
	}
}
