/*
 * Tests ActivityTypeManager's cached list against its database table. login mirrors the app: it
 * empties the table, saves a parsed list, sets the cache, then drops it so the next getData reads
 * back from the database. Last-used timestamps are written straight through the DAO and the cache
 * is dropped again, so the asserts see what was stored.
 */
package com.calralix.app.managers;

import static org.junit.Assert.*;

import com.calralix.app.db.DatabaseManager;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.ActivityTypeList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTypeManagerTest {

    /**
     * org.json accepts the lenient syntax type() produces: unquoted keys and single-quoted
     * strings.
     */
    private static ActivityTypeList types(String json) throws Exception {
        return new ActivityTypeList(new JSONArray(json));
    }

    private static String type(int id, String name) {
        // Both names are set to the same text; only the ID and name vary between types.
        return "{ID:" + id + ",Name_Eng:'" + name + "',Name_Nor:'" + name + "',HasDistance:true,IsCampaign:false,CaloriesFactor:1.5}";
    }

    /** As at login: the table is emptied, refilled and read back once the cache is dropped. */
    private static void login(String json) throws Exception {
        ActivityTypeManager.clearDB();
        ActivityTypeList list = types(json);
        list.saveToDatabase();
        ActivityTypeManager.setData(list);
        // Setting null drops the cache, so the next getData loads from the table rather than
        // returning this list.
        ActivityTypeManager.setData(null);
    }

    @Test
    public void loginSavesTypesThatAreReadBackMostRecentFirst() throws Exception {
        login("[" + type(1, "Run") + "," + type(2, "Bike") + "]");
        // Logging in a second time with the same two types must still read back two, not four,
        // because clearDB runs first.
        login("[" + type(1, "Run") + "," + type(2, "Bike") + "]");
        ActivityType bike = ActivityTypeManager.getData().findById(2);
        bike.setLastUsedTimestamp(1000);
        DatabaseManager.getInstance().getHelper().getDaoManager().getActivityType().update(bike);
        // The cache is dropped again so getData reflects the updated timestamp in the table.
        ActivityTypeManager.setData(null);

        // Bike, last used at 1000, comes before Run, whose timestamp was never set.
        assertArrayEquals(new String[] {"Bike", "Run"}, ActivityTypeManager.getData().toStringArray());
    }

    @Test
    public void updateDataMergesByServerIdKeepingLastUse() throws Exception {
        login("[" + type(1, "Run") + "]");
        ActivityType run = ActivityTypeManager.getData().findById(1);
        run.setLastUsedTimestamp(1000);
        DatabaseManager.getInstance().getHelper().getDaoManager().getActivityType().update(run);

        // Type 1 comes back renamed and type 3 is new, so the merged list ends with two entries.
        ActivityTypeManager.updateData(types("[" + type(1, "Running") + "," + type(3, "Swim") + "]"));

        ActivityTypeList data = ActivityTypeManager.getData();
        assertEquals(2, data.count());
        assertEquals("Running", data.findById(1).getNameEng());
        assertEquals(1000, data.findById(1).getLastUsedTimestamp());
        // Matching on server ID updates the stored row in place, so its internal ID and its
        // last-used time of 1000 are kept.
        assertEquals(run.getInternalId(), data.findById(1).getInternalId());
        assertEquals("Swim", data.findById(3).getNameNor());
    }
}
