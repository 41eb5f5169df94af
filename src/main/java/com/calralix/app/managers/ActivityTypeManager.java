package com.calralix.app.managers;

import com.calralix.app.db.DatabaseManager;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.utils.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Caches the activity types kept in the activity_types table. When the cache is empty, getData
 * reads the table again, most recently used types first.
 */
public class ActivityTypeManager {

    private static ActivityTypeList sData;
    private static boolean sRequiredUpdate;

    private static Dao<ActivityType, Integer> getDao() throws SQLException {
        return DatabaseManager.getInstance().getHelper().getDaoManager().getActivityType();
    }

    public static synchronized ActivityTypeList getData() {
        if (sData == null) {
            try {
                // false sorts descending, so the most recently used type comes first.
                sData = new ActivityTypeList(getDao().queryBuilder()
                        .orderBy(ActivityType.KEY_LAST_USED_TIMESTAMP, false).query());
            } catch (SQLException e) {
                Logger.e(e);
                // The empty list is not cached, so the next call reads the table again.
                return new ActivityTypeList();
            }
        }
        return sData;
    }

    public static synchronized void setData(ActivityTypeList data) {
        sData = data;
    }

    public static synchronized void clearDB() throws SQLException {
        getDao().deleteBuilder().delete();
        // Clearing the cache after the delete makes the next getData read the emptied table.
        sData = null;
    }

    public static void setRequiredUpdate(boolean requiredUpdate) {
        sRequiredUpdate = requiredUpdate;
    }

    public static boolean isRequiredUpdate() {
        return sRequiredUpdate;
    }

    /**
     * Merges fresh server types into the table by server ID: a known type takes the server's
     * values but keeps its row and last-used time; a new one is added. The cache is then reread.
     */
    public static synchronized void updateData(ActivityTypeList data) throws SQLException {
        Dao<ActivityType, Integer> dao = getDao();
        for (ActivityType type : data.getData()) {
            // Matches on the server ID column, not the row key. When several rows match, only the
            // first is updated.
            List<ActivityType> stored = dao.queryForEq(ActivityType.KEY_ID, type.getId());
            if (stored.isEmpty()) {
                dao.create(type);
            } else {
                ActivityType old = stored.get(0);
                old.replace(type);
                dao.update(old);
            }
        }
        // Dropping the cache lets the next getData reread the table, with new rows placed in
        // last-used order.
        sData = null;
    }
}
