/*
 * Holds a user's profile and subscription fields, filled either from a JSON object by the
 * constructor or through setters. The constructor requires Email, Gender, WorkoutLevel, Weight,
 * MaxHeartRate and ExerciseProgramId and throws if any of them is missing; every other key is read
 * only when present. toJSONObject writes all fields back in the same key names so the constructor
 * can rebuild the object. toJSONObjectToServer sends only the core profile with gender as a
 * letter. calculateMaxHeartRate derives a value from the birth date and falls back to the stored
 * one.
 */
package com.calralix.app.model;

import com.calralix.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetails {
  
  public static final int GENDER_FEMALE = 0;
  public static final int GENDER_MALE = 1;
  
  public static final int WORKOUT_LEVEL_PHYSICAL = 1;
  public static final int WORKOUT_LEVEL_ENTHUSIAST = 2;
  public static final int WORKOUT_LEVEL_SPORTY = 3;
  
  /**
   * isDefaultMaxHeartRate compares against this value; nothing in the class assigns it, so it only
   * applies when the JSON or a setter supplies 120.
   */
  public static final int MAX_HEART_RATE_DEFAULT = 120;
  private String mEmail;
  private String mBirthDate;
  private int mGender;
  
  /**
   * Starting level for objects made with the no-argument constructor; the JSON constructor always
   * overwrites it because WorkoutLevel is required there.
   */
  private int mWorkoutLevel = WORKOUT_LEVEL_ENTHUSIAST;
  private double mWeight;
  private int mMaxHeartRate;
  private int mExerciseProgramId;
  private int mWaist;
  private int mFitnessAge;
  private FacebookInfo mFacebookInfo;
  private String mChargify;
  private JSONArray mChargifySubscription;
  private String mSubscriptionExpires;
  
  
  private static String KEY_EMAIL = "Email";
  private static String KEY_BIRTHDATE = "BirthDate";
  private static String KEY_GENDER = "Gender";
  private static String KEY_WORKOUT_LEVEL = "WorkoutLevel";
  private static String KEY_WEIGHT = "Weight";
  private static String KEY_MAXHEART_RATE = "MaxHeartRate";
  private static String KEY_EXERCISE_PROGRAM_ID = "ExerciseProgramId";
  private static String KEY_WAIST = "Waist";
  private static String KEY_FITNESS_AGE = "FitnessAge";
  private static String KEY_CHARGIFY = "Chargify";
  private static String KEY_CHARGIFY_SUBSCRIPTION = "ChargifySubscription";
  private static String KEY_SUBSCIPTION_EXPIRES = "SubsciptionExpires";
  
  private static String KEY_FACEBOOK_INFO = "FacebookInfo";
  
  public UserDetails() { }
  
  public UserDetails(JSONObject json) throws Exception {
    mEmail = json.getString(KEY_EMAIL);
    
    // An absent or JSON-null BirthDate leaves mBirthDate null, which calculateMaxHeartRate treats
    // as unknown and answers with the stored rate.
    if (json.has(KEY_BIRTHDATE) && !json.isNull(KEY_BIRTHDATE)) {
      mBirthDate = json.getString(KEY_BIRTHDATE);
    }

    // The server sends "M" or "F" and the local form stores 1 or 0; any other value maps to
    // female, including lower-case "m" or an empty string; a missing or null Gender throws.
    mGender = json.getString(KEY_GENDER).equals("M") || json.optInt(KEY_GENDER) == GENDER_MALE ? GENDER_MALE : GENDER_FEMALE;
    mWorkoutLevel = json.getInt(KEY_WORKOUT_LEVEL);
    mWeight = json.getDouble(KEY_WEIGHT);
    
    mMaxHeartRate = json.getInt(KEY_MAXHEART_RATE);
    mExerciseProgramId = json.getInt(KEY_EXERCISE_PROGRAM_ID);
    
    // Unlike BirthDate, only presence is checked here, so a Waist key holding JSON null makes
    // getInt throw and the whole constructor fail; an absent key leaves 0.
    if (json.has(KEY_WAIST)) {
      mWaist = json.getInt(KEY_WAIST); 
    }
    
    // An absent or null FitnessAge leaves the field at 0.
    if (json.has(KEY_FITNESS_AGE) && !json.isNull(KEY_FITNESS_AGE)) {
      mFitnessAge = json.getInt(KEY_FITNESS_AGE);
    }
    

    if (json.has(KEY_FACEBOOK_INFO) && !json.isNull(KEY_FACEBOOK_INFO)) {
      mFacebookInfo = new FacebookInfo(json.getJSONObject(KEY_FACEBOOK_INFO));
    }
    
    if (json.has(KEY_CHARGIFY)) {
      mChargify = json.getString(KEY_CHARGIFY); 
    }
    
    if (json.has(KEY_CHARGIFY_SUBSCRIPTION) && !json.isNull(KEY_CHARGIFY_SUBSCRIPTION)) {
      mChargifySubscription = json.getJSONArray(KEY_CHARGIFY_SUBSCRIPTION); 
    }
    
    if (json.has(KEY_SUBSCIPTION_EXPIRES)) {
      mSubscriptionExpires = json.getString(KEY_SUBSCIPTION_EXPIRES); 
    }
  }
  
  public String getBirthDate() {
    return mBirthDate;
  }
  
  public String getEmail() {
    return mEmail;
  }
  
  /**
   * The stored whole number is widened to float; no fraction is ever kept.
   */
  public float getFitnessAge() {
    return mFitnessAge;
  }
  
  public int getGender() {
    return mGender;
  }
  
  public int getMaxHeartRate() {
    return mMaxHeartRate;
  }
  
  /**
   * True only when the stored field equals 120; a value returned by calculateMaxHeartRate is never
   * written back, so it does not affect this check.
   */
  public boolean isDefaultMaxHeartRate() {
    return mMaxHeartRate == MAX_HEART_RATE_DEFAULT;
  }
  
  /**
   * Age is the difference of calendar years only, ignoring month and day, so a user born 30 years
   * before the current year gets 220 - 30 = 190 even before this year's birthday. A null or empty
   * birth date, or one that fails the yyyy-MM-dd parse (logged), returns mMaxHeartRate unchanged.
   * The result is never stored.
   */
  public int calculateMaxHeartRate() {
    
    if (mBirthDate != null && mBirthDate.length() > 0) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar birthCal = Calendar.getInstance();
        birthCal.setTime(sdf.parse(mBirthDate));
        Calendar nowCal = Calendar.getInstance();

        final int bYear = birthCal.get(Calendar.YEAR);
        final int nowYear = nowCal.get(Calendar.YEAR);
        
        final int age = nowYear - bYear;
        return 220 - age;
      } catch (Exception e) {
        Logger.e(e);
      }
    }
    
    return mMaxHeartRate;
  }
  
  /**
   * Same 220-minus-age rule for a caller-supplied age, e.g. 40 gives 180; stored state is neither
   * read nor changed.
   */
  public int calculateMaxHeartRate(int age) {
    return 220-age;
  }
  
  public int getWaist() {
    return mWaist;
  }
  
  public double getWeight() {
    return mWeight;
  }
  
  public int getWorkoutLevel() {
    return mWorkoutLevel;
  }

  public void setBirthDate(String birthDate) {
    mBirthDate = birthDate;
  }
  
  public void setEmail(String email) {
    mEmail = email;
  }
  
  public void setFitnessAge(int fitnessAge) {
    mFitnessAge = fitnessAge;
  }
  
  public void setGender(int gender) {
    mGender = gender;
  }
  
  public void setWaist(int cm) {
    mWaist = cm;
  }
  
  public void setWeight(double weight) {
    mWeight = weight;
  }
  
  public void setWorkoutLevel(int workoutLevel) {
    mWorkoutLevel = workoutLevel;
  }

  public int getExerciseProgramId() {
    return mExerciseProgramId;
  }

  public void setExerciseProgramId(int programId) {
    mExerciseProgramId = programId;
  }

  public String getChargify() {
    return mChargify;
  }

  public void setChargify(String chargify) {
    this.mChargify = chargify;
  }

  public JSONArray getChargifySubscription() {
    return mChargifySubscription;
  }

  public void setChargifySubscription(JSONArray chargifySubscription) {
    mChargifySubscription = chargifySubscription;
  }

  public String getSubscriptionExpires() {
    return mSubscriptionExpires;
  }

  public void setSubscriptionExpires(String subscriptionExpires) {
    this.mSubscriptionExpires = subscriptionExpires;
  }

  public FacebookInfo getFacebookInfo() {
    return mFacebookInfo;
  }

  public void setFacebookInfo(FacebookInfo facebookInfo) {
    this.mFacebookInfo = facebookInfo;
  }

  public void setMaxHeartRate(int maxHeartRate) {
    this.mMaxHeartRate = maxHeartRate;
  }

  /**
   * Local form: gender stays numeric (0 or 1), which the constructor reads back, and null fields
   * are left out by JSONObject.
   */
  public JSONObject toJSONObject() {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    map.put(KEY_EMAIL, mEmail);
    map.put(KEY_BIRTHDATE, mBirthDate);
    map.put(KEY_GENDER, mGender);
    map.put(KEY_WORKOUT_LEVEL, mWorkoutLevel);
    map.put(KEY_WEIGHT, mWeight);
    map.put(KEY_MAXHEART_RATE, mMaxHeartRate);
    map.put(KEY_EXERCISE_PROGRAM_ID, mExerciseProgramId);
    map.put(KEY_WAIST, mWaist);
    map.put(KEY_FITNESS_AGE, mFitnessAge); 
    map.put(KEY_CHARGIFY, mChargify);
    map.put(KEY_CHARGIFY_SUBSCRIPTION, mChargifySubscription);
    map.put(KEY_SUBSCIPTION_EXPIRES, mSubscriptionExpires);
    
    // Nested as its own JSON object so the constructor can rebuild it through the FacebookInfo
    // constructor.
    if (mFacebookInfo != null) {
      map.put(KEY_FACEBOOK_INFO, mFacebookInfo.toJSONObject());
    }
    
    return new JSONObject(map);
  }
  
  public JSONObject toJSONObjectToServer() {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    map.put(KEY_EMAIL, mEmail);
    map.put(KEY_BIRTHDATE, mBirthDate);
    // Any value other than GENDER_FEMALE is sent as "M", e.g. a stray 5 becomes "M", which the
    // constructor then reads back as GENDER_MALE.
    map.put(KEY_GENDER, mGender == GENDER_FEMALE ? "F" : "M");
    map.put(KEY_WORKOUT_LEVEL, mWorkoutLevel);
    map.put(KEY_WEIGHT, mWeight);
    map.put(KEY_MAXHEART_RATE, mMaxHeartRate);
    map.put(KEY_EXERCISE_PROGRAM_ID, mExerciseProgramId);
    
    return new JSONObject(map);
  }
}
