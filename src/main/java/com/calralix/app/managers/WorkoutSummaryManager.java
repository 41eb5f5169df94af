/*
 * Keeps one workout summary in a static field, shared by every caller.
 */
package com.calralix.app.managers;

import com.calralix.app.model.ActivityGroupRecord;
import com.calralix.app.model.WorkoutSummary;

public class WorkoutSummaryManager {
    private static WorkoutSummary sData;

    public static void setData(WorkoutSummary data) {
        sData = data;
    }

    public static WorkoutSummary getData() {
        return sData;
    }
    
    /**
     * Removes a group record from the stored summary, and does nothing when the summary or its
     * record list is missing.
     */
    public static void removeGroupRecord(ActivityGroupRecord record){
        if (sData!=null && sData.getActGroupRecords()!=null) {
            sData.getActGroupRecords().remove(record);
        }
    }

    
}
