package com.calralix.app.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The values the sporty picture shows, as indexes 0 time, 1 distance, 2 speed, 3 calories,
 * 4 feeling. Callers change the returned list in place.
 */
public class PictureSettingsManager {
    /**
     * Wrapped in an ArrayList because callers change it in place, which the fixed-size
     * Arrays.asList list would not allow. Feeling (4) is off by default.
     */
    private static List<Integer> sSettingsList = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3));

    public static List<Integer> getSettingsList() {
        return sSettingsList;
    }

    public static void setSettingsList(List<Integer> settingsList) {
        sSettingsList = settingsList;
    }
}
