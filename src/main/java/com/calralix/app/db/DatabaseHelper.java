/*
 * Creates and upgrades the SQLite schema through ORMLite, one table per entity class, and lazily
 * hands out a single DaoManager bound to this helper.
 */
package com.calralix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calralix.app.model.ActivityType;
import com.calralix.app.model.Workout;
import com.calralix.app.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's database, which holds the activity_types and workouts tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "calralix.db";
    /**
     * Raising this number makes the next open call onUpgrade, which drops and recreates both
     * tables, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 1;

    private DaoManager mDaoManager;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ActivityType.class);
            TableUtils.createTable(connectionSource, Workout.class);
        } catch (SQLException e) {
            Logger.e(e);
            // Rethrown unchecked because this override cannot throw SQLException; a failed table
            // creation aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only cache server data, so an upgrade drops and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, ActivityType.class, true);
            TableUtils.dropTable(connectionSource, Workout.class, true);
            // Reuses onCreate so the rebuilt schema matches a fresh install. Dropping with
            // ignoreErrors set to true tolerates a table that is already missing.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Logger.e(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one DaoManager.
     */
    public synchronized DaoManager getDaoManager() {
        if (mDaoManager == null) {
            mDaoManager = new DaoManager(this);
        }
        return mDaoManager;
    }
}
