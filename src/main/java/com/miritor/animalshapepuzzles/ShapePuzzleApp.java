/*
 * Sets the constructing thread's context class loader to the loader that loaded the app's classes.
 */
package com.miritor.animalshapepuzzles;

import android.app.Application;

public class ShapePuzzleApp extends Application {

    public ShapePuzzleApp() {
        super();
        initClassLoader();
    }
    private static void initClassLoader() {
        ClassLoader cl = MenuActivity.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(cl);
    }
}
