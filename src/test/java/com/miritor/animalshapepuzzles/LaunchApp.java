/*
 * A single test that serves as the app's start command and writes one PNG of the last frame drawn.
 */
package com.miritor.animalshapepuzzles;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from its launcher intent, draws a second of its
 * frames and saves what the screen then shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Bitmap screen = AppDriver.frames(AppDriver.launch(), 1000);
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
