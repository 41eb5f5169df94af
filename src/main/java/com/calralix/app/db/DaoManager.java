/*
 * Creates the ORMLite DAOs for activity types and workouts from the helper given at construction,
 * and caches them on first use. Both getters are synchronized, so two threads asking at once get
 * one cached DAO per type.
 */
package com.calralix.app.db;

import com.j256.ormlite.dao.Dao;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.Workout;

import java.sql.SQLException;

public class DaoManager {

    private DatabaseHelper mHelper;

    private Dao<ActivityType, Integer> mActivityType;

    private Dao<Workout, Integer> mWorkouts;

    public DaoManager(DatabaseHelper helper) {
        mHelper = helper;
    }

    public synchronized Dao<ActivityType, Integer> getActivityType() throws SQLException {
        if (mActivityType == null) {
            mActivityType = mHelper.getDao(ActivityType.class);
        }
        return mActivityType;
    }

    public synchronized Dao<Workout, Integer> getWorkouts() throws SQLException {
        if (mWorkouts == null) {
            mWorkouts = mHelper.getDao(Workout.class);
        }
        return mWorkouts;
    }

    public void free() {
        // Clears only the activity-type DAO, so the next getActivityType call asks the helper
        // again; the workout DAO stays cached.
        mActivityType = null;
    }

}
