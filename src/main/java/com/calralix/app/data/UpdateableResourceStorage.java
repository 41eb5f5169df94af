/*
 * Wraps a private SharedPreferences file that holds the chosen coach id, activity type, last user
 * id, VO2max, a paid flag, map zoom, calculator inputs and audio toggles. Every setter commits
 * synchronously with commit(). Only workout frequency, duration and hardness are exchanged with
 * the server, through readFrom and toServerJSON, under the same keys. Building an instance also
 * builds AudioSettings, which registers itself with WorkoutSession and pushes the stored sound
 * flag and volume into the SoundManager singleton.
 */
package com.calralix.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calralix.app.managers.CoachManager;
import com.calralix.app.managers.SoundManager;
import com.calralix.app.model.Coach;
import com.calralix.app.model.User;
import com.calralix.app.model.WorkoutSession;
import com.calralix.app.utils.Logger;

import org.json.JSONObject;

public class UpdateableResourceStorage {

    private static final String FILE_NAME = "resource_storage";
    private static final String KEY_COACH_ACTIVE_ID = "coach_active_id";
    private static final String KEY_VO2MAX = "vo2max";
    private static final String KEY_ACTIVITY_TYPE = "activity_type";
    private static final String KEY_LAST_USER_ID = "prev_user_id";
    private static final String KEY_CALCULATOR_DATA_HEART_RATE = "heart_rate";
    private static final String KEY_CALCULATOR_DATA_IS_SAVED = "is_saved";
    private static final String KEY_CALCULATOR_DATA_WAIST = "waist";
    private static final String KEY_CALCULATOR_DATA_AGE = "age";
    private static final String KEY_CALCULATOR_DATA_GENDER = "Gender";
    private static final String KEY_CALCULATOR_DATA_LEVEL = "workout_hardness";
    private static final String KEY_CALCULATOR_DATA_DURATION = "workout_duration";
    private static final String KEY_CALCULATOR_DATA_FREQUENCY = "workout_frequency";
    private static final String KEY_MAP_ZOOM_LEVEL = "map_zoom_level";
    private Context mContext;
    private SharedPreferences mPreferences;
    private AudioSettings mAudioSettings;

    public UpdateableResourceStorage(Context context) {
        this.mContext = context;
        mPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Must run after mPreferences is assigned, because the AudioSettings constructor already
        // reads the sound and volume preferences.
        mAudioSettings = new AudioSettings();
    }

    /**
     * Only the coach id is stored, and getCoach resolves it again on each read; coach must be
     * non-null because its id is read here.
     */
    public void setCoach(Coach coach) {
        //save to preferences
        mPreferences.edit().putString(KEY_COACH_ACTIVE_ID, coach.getId()).commit();
    }

    public AudioSettings getAudioSettings() {
        return mAudioSettings;
    }

    public boolean hasCoach() {

        return getCoach() != null;
    }

    /**
     * Returns null when no id is saved or when CoachManager has no coach with that id, so a saved
     * but stale id makes hasCoach false.
     */
    public Coach getCoach() {
        String id = mPreferences.getString(KEY_COACH_ACTIVE_ID, null);
        if (id != null) {
            //get coach from coachmanager
            for (Coach c : CoachManager.getCoaches()) {
                if (c.getId().equals(id)) {
                    Logger.v("coach found");
                    return c;
                }
            }

        }

        return null;
    }

    public boolean hasActivityType() {
        // Tests whether the key is present rather than its value, because getActivityType returns
        // 0 both for a stored 0 and for a missing key.
        return mPreferences.contains(KEY_ACTIVITY_TYPE);
    }

    public void saveActivityType(int type) {
        mPreferences.edit().putInt(KEY_ACTIVITY_TYPE, type).commit();
    }

    public int getActivityType() {
        return mPreferences.getInt(KEY_ACTIVITY_TYPE, 0);
    }

    public int getLastUserId() {
        return mPreferences.getInt(KEY_LAST_USER_ID, 0);
    }

    public void saveVo2Max(int val) {
        mPreferences.edit().putInt(KEY_VO2MAX, val).commit();
    }

    public String getVo2Max() {
        // When no value was saved this gives "0", not null or an empty string.
        return String.valueOf(mPreferences.getInt(KEY_VO2MAX, 0));
    }

    public boolean getIsCalculatorSaved() {
        return mPreferences.getBoolean(KEY_CALCULATOR_DATA_IS_SAVED, false);
    }

    public int getDurationCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_DURATION, 0);
    }

    public int getFrequencyCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_FREQUENCY, 0);
    }

    public int getIntencityCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_LEVEL, 0);
    }

    public int getAgeCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_AGE, 0);
    }

    public int getWaistCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_WAIST, 0);
    }

    public int getHeartRateCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_HEART_RATE, 0);
    }

    public int getGenderCalculator() {
        return mPreferences.getInt(KEY_CALCULATOR_DATA_GENDER, 0);
    }

    public void saveIsSavedCalculator(boolean isSaved) {
        mPreferences.edit().putBoolean(KEY_CALCULATOR_DATA_IS_SAVED, isSaved).commit();
    }

    public void saveLastUserId(User usr) {
        mPreferences.edit().putInt(KEY_LAST_USER_ID, usr.getId()).commit();
    }

    public void saveGender(int gender) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_GENDER, gender).commit();
    }

    public void savePaid(boolean paid) {
        // This flag uses the literal key "paid" rather than a named constant.
        mPreferences.edit().putBoolean("paid", paid).commit();
    }

    public boolean isPaid() {
        return mPreferences.getBoolean("paid", false);
    }

    public void saveHeartRate(int heartRate) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_HEART_RATE, heartRate).commit();
    }

    public void saveAge(int age) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_AGE, age).commit();
    }

    public void saveWaist(int waist) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_WAIST, waist).commit();
    }

    public void saveIntensity(int intensity) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_LEVEL, intensity).commit();
    }

    public void saveDuration(int duration) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_DURATION, duration).commit();
    }

    public void saveFrequency(int frequency) {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_FREQUENCY, frequency).commit();
    }

    public void setMapZoom(float zoom) {
        mPreferences.edit().putFloat(KEY_MAP_ZOOM_LEVEL, zoom).commit();
    }

    public float getMapZoom() {
        // Falls back to a zoom level of 16 when no zoom has been saved.
        return mPreferences.getFloat(KEY_MAP_ZOOM_LEVEL, 16);
    }

    /**
     * Writes zeros and false instead of removing the keys, so the getters afterwards return the
     * same values as for a fresh install; each line is a separate synchronous commit.
     */
    public void removeCalculatorData() {
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_GENDER, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_HEART_RATE, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_AGE, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_WAIST, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_LEVEL, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_DURATION, 0).commit();
        mPreferences.edit().putInt(KEY_CALCULATOR_DATA_FREQUENCY, 0).commit();
        mPreferences.edit().putBoolean(KEY_CALCULATOR_DATA_IS_SAVED, false).commit();
    }

    /**
     * Copies only the keys that are present. getInt throws when a value cannot be read as an int,
     * and values saved before that point stay saved: valid frequency plus an unreadable duration
     * leaves the new frequency stored and then throws.
     */
    public void readFrom(JSONObject settings) throws Exception {

        if (settings.has(KEY_CALCULATOR_DATA_FREQUENCY)) {
            saveFrequency(settings.getInt(KEY_CALCULATOR_DATA_FREQUENCY));
        }
        if (settings.has(KEY_CALCULATOR_DATA_DURATION)) {
            saveDuration(settings.getInt(KEY_CALCULATOR_DATA_DURATION));
        }
        if (settings.has(KEY_CALCULATOR_DATA_LEVEL)) {
            saveIntensity(settings.getInt(KEY_CALCULATOR_DATA_LEVEL));
        }

    }

    /**
     * Uses the same three keys that readFrom reads, so the output can be read back; settings never
     * saved are sent as 0.
     */
    public JSONObject toServerJSON() throws Exception {

        JSONObject settings = new JSONObject();
        settings.put(KEY_CALCULATOR_DATA_FREQUENCY, getFrequencyCalculator());
        settings.put(KEY_CALCULATOR_DATA_DURATION, getDurationCalculator());
        settings.put(KEY_CALCULATOR_DATA_LEVEL, getIntencityCalculator());

        return settings;
    }

    /**
     * Inner (non-static) class, so its getters and setters share the outer instance's preference
     * file.
     */
    public class AudioSettings {

        private static final String KEY_ENABLED_ACTIVITIES = "enable_activitities";
        private static final String KEY_ENABLED_TIME_PER_KM = "enable_time_per_km";
        private static final String KEY_ENABLED_SPEED_DISTANCE = "enable_speed_distance";
        private static final String KEY_ENABLED_SOUND = "enable_sound";
        private static final String KEY_VOLUME = "volume";

        private AudioSettings() {
            // Registers this object with WorkoutSession when the outer storage is constructed.
            WorkoutSession.setAudioSettings(this);
            SoundManager.getInstance().setEnabledSounds(isEnabledSounds());
            // Volume is stored on a 0–100 scale and given to SoundManager as 0–1: the default 100
            // becomes 1.0f and a stored 40 becomes 0.4f. setVolume and setEnabledSounds only write
            // the preference, so SoundManager receives the values at this point.
            SoundManager.getInstance().setVolume(getVolume() / 100f);
        }

        public boolean isEnableActivities() {
            return mPreferences.getBoolean(KEY_ENABLED_ACTIVITIES, true);
        }

        public boolean isEnabledSounds() {
            return mPreferences.getBoolean(KEY_ENABLED_SOUND, true);
        }

        public boolean isEnableSpeedDistance() {
            return  mPreferences.getBoolean(KEY_ENABLED_SPEED_DISTANCE, true);
        }

        public void setEnableSpeedDistance(boolean enableSpeedDistance) {
            mPreferences.edit().putBoolean(KEY_ENABLED_SPEED_DISTANCE, enableSpeedDistance).commit();
        }

        public boolean isEnableTimePerKm() {
            return  mPreferences.getBoolean(KEY_ENABLED_TIME_PER_KM, true);
        }

        public float getVolume() {
            // Defaults to 100, the top of the stored scale.
            return mPreferences.getFloat(KEY_VOLUME, 100);

        }

        public void setVolume(float volume) {
            mPreferences.edit().putFloat(KEY_VOLUME, volume).commit();

        }

        public void setEnableTimePerKm(boolean enableTimePerKm) {
            mPreferences.edit().putBoolean(KEY_ENABLED_TIME_PER_KM, enableTimePerKm).commit();
        }

        public void setEnabledSounds(boolean enabled) {
            mPreferences.edit().putBoolean(KEY_ENABLED_SOUND, enabled).commit();
        }

        public void setEnableActivities(boolean enableActivities) {
            mPreferences.edit().putBoolean(KEY_ENABLED_ACTIVITIES, enableActivities).commit();
        }




    }

}
