package com.braranor.u.game;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts; getContext() returns null until onCreate has run.
        context = getApplicationContext();
    }

    /**
     * The application context, kept for singletons that are created without one.
     */
    public static Context getContext() {
        return context;
    }
}
