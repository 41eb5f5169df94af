package com.calralix.app.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper of the app; GlobalApp calls init at start.
 */
public class DatabaseManager {

    private static DatabaseManager sInstance;

    private DatabaseHelper mHelper;

    private DatabaseManager(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    public static void init(Context context) {
        // Each call replaces the previous helper; getInstance returns null until the first call.
        sInstance = new DatabaseManager(context);
    }

    public static DatabaseManager getInstance() {
        return sInstance;
    }

    public DatabaseHelper getHelper() {
        return mHelper;
    }
}
