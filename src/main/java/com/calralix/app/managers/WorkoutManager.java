/*
 * Holds the app-wide workout list and the selected workout in static fields, so every caller
 * shares them until they are replaced.
 */
package com.calralix.app.managers;

import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;

public class WorkoutManager {
    private static WorkoutList sWorkOutList;
    private static Workout sCurrentWorkout;
    
    public static Workout getCurrentWorkout(){
        return sCurrentWorkout;
    }
    public static void setCurrentWorkout(Workout w){
        sCurrentWorkout = w;
    }
    
    /**
     * Matches when any listed workout's getId() equals that of w by ==; with no list set it
     * returns false.
     */
    public static boolean findWorkout(Workout w){
        if (sWorkOutList!=null) {
            for (Workout wi : sWorkOutList.getWorkouts()) {
                if(wi.getId()==w.getId()){
                    return true;
                }
            }
        }
        return false;
    }
    
    public static WorkoutList getWorkOutList() {
        return sWorkOutList;
    }

    /**
     * Does nothing when no list is set.
     */
    public static void removeWorkout(Workout workout) {
        if (sWorkOutList!=null) {
            sWorkOutList.remove(workout);
        }
    }

    public static void setWorkOutList(WorkoutList workOutList) {
        sWorkOutList = workOutList;
    }

}
