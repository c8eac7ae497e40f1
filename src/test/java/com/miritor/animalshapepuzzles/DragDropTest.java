/*
 * Drives the game through AppDriver and checks where a released piece ends up and whether its tag
 * marks it placed, using window coordinates from at and GameTest.slot.
 */
package com.miritor.animalshapepuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drop rules of the drag-and-drop package, through real touches on the running game. */
@RunWith(RobolectricTestRunner.class)
public class DragDropTest {

	static int[] at(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at;
	}

	@Test
	public void easySnapTakesAReleaseFifteenPixelsOffTheSlot() throws Exception {
		GameActivity game = GameTest.game();
		ImageView piece = GameTest.top(game);
		GameTest.place(game, piece, 15);
		// The 100 ms of frames let the game settle before the position is read.
		AppDriver.frames(game, 100);
		assertTrue((Boolean) GameTest.tag(piece).get("was_placed"));
		assertEquals(GameTest.slot(game, piece)[0], at(piece)[0]);
	}

	@Test
	public void withEasySnapOffAReleaseFifteenPixelsOffStaysThere() throws Exception {
		// The option is stored before the game starts, so the new game runs with it.
		GameTest.option("shapeeasysnap", false);
		GameActivity game = GameTest.game();
		ImageView piece = GameTest.top(game);
		GameTest.place(game, piece, 15);
		AppDriver.frames(game, 100);
		assertFalse((Boolean) GameTest.tag(piece).get("was_placed"));
		assertEquals(GameTest.slot(game, piece)[0] + 15, at(piece)[0]);
		assertEquals(GameTest.slot(game, piece)[1], at(piece)[1]);

		// Five pixels off still places the piece with easy snap off, where fifteen did not.
		GameTest.place(game, piece, 5);
		assertTrue((Boolean) GameTest.tag(piece).get("was_placed"));
	}

	@Test
	public void aCancelledTouchLeavesThePieceWhereItStarted() throws Exception {
		GameActivity game = GameTest.game();
		ImageView piece = GameTest.top(game);
		int[] start = at(piece), c = AppDriver.centre(piece);
		int children = game.dragLayer.getChildCount();
		long down = SystemClock.uptimeMillis();
		AppDriver.touch(piece, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
		AppDriver.touch(piece, down, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 30);
		// A cancel skips the drop, so the piece keeps its old params; endDrag still shows it again
		// and removes the DragView, which the child count checks.
		AppDriver.touch(piece, down, MotionEvent.ACTION_CANCEL, c[0] + 30, c[1] + 30);
		AppDriver.frames(game, 100);
		assertEquals(View.VISIBLE, piece.getVisibility());
		assertEquals(children, game.dragLayer.getChildCount());
		assertEquals(start[0], at(piece)[0]);
		assertEquals(start[1], at(piece)[1]);
	}
}
