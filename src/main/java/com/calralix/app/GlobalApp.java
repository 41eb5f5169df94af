/*
 * Sets up app-wide state when the process starts: it stores itself as the static instance, creates
 * the database holder, and configures the shared image loader with default settings.
 */
package com.calralix.app;

import android.app.Application;

import com.calralix.app.db.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object; other parts use it as a Context through getInstance().
 */
public class GlobalApp extends Application {

    private static GlobalApp sInstance;

    public static GlobalApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        sInstance = this;
        DatabaseManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
