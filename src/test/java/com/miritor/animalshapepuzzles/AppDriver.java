/*
 * Static helpers for tests. launch and start build activities through Robolectric's full
 * lifecycle. touch, tap, drag and key dispatch through the ViewRootImpl, so events take the
 * window's input path. frames advances the main looper in 16 ms steps while drawing, and plays
 * counts sounds through the shadow of SoundManager's static pool.
 */
package com.miritor.animalshapepuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Runs the app as its users do inside Robolectric: launched from the manifest's launcher intent,
 * frames drawn as the software renderer would, touches and keys sent through the window's input
 * path, and started activities brought up as the system would.
 */
final class AppDriver {

	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.miritor.animalshapepuzzles");
		return start(intent);
	}

	static Activity start(Intent intent) throws Exception {
		// The target class is loaded by name from the intent's component. setup runs create
		// through resume and makes the window visible, and windowFocusChanged(true) then gives it
		// focus.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
	}

	/** Starts the activity that a has asked for, as the system does. */
	static Activity follow(Activity a) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is followed at most once.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Draws a frame every 16 ms for ms milliseconds, or until a finishes. */
	static Bitmap frames(Activity a, int ms) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		// For ms = 100 the loop draws at t = 0, 16, ..., 96, which is seven frames, and advances
		// the clock 112 ms.
		for (int t = 0; t < ms && !a.isFinishing(); t += 16) {
			Object info = attachInfo.get(decor);
			// A detached decor has no attach info; the loop then stops and the last frame drawn is
			// returned.
			if (info == null) break;
			// Each frame's drawing time is set to the current uptime, which View animations read
			// while drawing.
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
			decor.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		return bitmap;
	}

	/** Sends one touch at x, y of the window that holds view. */
	static void touch(View view, long downTime, int action, float x, float y) {
		// Coordinates are in the window, as centre gives them, and downTime must stay the same
		// across one gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		view.getRootView().getViewRootImpl().dispatchInputEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Where within its window the centre of v lies. */
	static int[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
	}

	static void tap(View v) {
		int[] c = centre(v);
		long down = SystemClock.uptimeMillis();
		touch(v, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(v, down, MotionEvent.ACTION_UP, c[0], c[1]);
	}

	/** Grabs v at its centre, moves it by dx, dy and lets go there. */
	static void drag(View v, int dx, int dy) {
		int[] c = centre(v);
		long down = SystemClock.uptimeMillis();
		touch(v, down, MotionEvent.ACTION_DOWN, c[0], c[1]);
		// The looper runs 100 ms between the press and the first move, and the finger stops
		// halfway first: dx = 41 moves by 20, then by 41.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(v, down, MotionEvent.ACTION_MOVE, c[0] + dx / 2, c[1] + dy / 2);
		touch(v, down, MotionEvent.ACTION_MOVE, c[0] + dx, c[1] + dy);
		touch(v, down, MotionEvent.ACTION_UP, c[0] + dx, c[1] + dy);
	}

	static void key(Activity a, int keyCode) {
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** How many sounds the SoundManager's pool has played. */
	static int plays() throws Exception {
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		Object shadow = Shadow.extract(pool.get(null));
		Field played = shadow.getClass().getDeclaredField("playedSounds");
		played.setAccessible(true);
		// The list only grows with the pool, so tests compare it against running totals.
		return ((List<?>) played.get(shadow)).size();
	}

	private AppDriver() {
	}
}
