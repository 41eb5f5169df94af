package com.calralix.app.managers;

import com.calralix.app.model.ExerciseProgram;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server's exercise programs and holds the user's current one; it may be set from a
 * background thread.
 */
public class ExerciseProgramManager {

    /**
     * volatile so that a program set on a background thread is seen by reads on other threads.
     */
    private static volatile ExerciseProgram sCurrentExercise;

    /**
     * An empty array gives an empty list. One malformed entry throws, and no partial list is
     * returned.
     */
    public static List<ExerciseProgram> parse(JSONArray array) throws JSONException {
        List<ExerciseProgram> ret = new ArrayList<ExerciseProgram>();
        for (int i = 0; i < array.length(); i++) {
            ret.add(new ExerciseProgram(array.getJSONObject(i)));
        }
        return ret;
    }

    public static ExerciseProgram getCurrentExercise() {
        return sCurrentExercise;
    }

    public static void setCurrentExercise(ExerciseProgram exercise) {
        sCurrentExercise = exercise;
    }
}
