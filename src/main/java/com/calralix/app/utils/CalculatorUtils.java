/*
 * Static helpers for fitness estimates: a gender-specific fitness age and a score named vomax from
 * a Calculator's answers, a flat-earth distance between two workout locations, and a calorie
 * figure from a rate and elapsed seconds.
 */
package com.calralix.app.utils;

import com.calralix.app.model.Calculator;
import com.calralix.app.model.UserDetails;
import com.calralix.app.model.WorkoutLocation;

public class CalculatorUtils {
	public static final float DURATION_UNDER_MIN = 1f;
	public static final float DURATION_MORE_MIN = 1.5f;
	public static final float FREQUENCY_LESS_THAN_WEEK = 0f;
	public static final float FREQUENCY_ONE_TIME_WEEK = 1f;
	public static final float FREQUENCY_TWO_TIME_WEEK = 2f;
	public static final float FREQUENCY_EVERYDAY = 3f;
	public static final float INTENCITY_BIT_HARD = 1f;
	public static final float INTENCITY_HARD = 5f;
	public static final float INTENCITY_WRECKED = 10f;

	/**
	 * Returns {fitness age, vomax}, both rounded. Example, female with frequency 2, duration 1,
	 * intensity 5, age 40, waist 80, heart rate 60: vomax = 74.736 + 1.98 - 9.88 - 20.64 - 6.84 =
	 * 39.356, and age = 155.8 - 3.049 * 39.356 ≈ 35.8, giving {36, 39}. A gender matching neither
	 * case leaves both at 0 and returns {0, 0}.
	 */
	public static float[] calculateFitnessAge(Calculator calc) {
		double fitnesAge = 0;
		double vomax = 0;
		float frequency = calc.getFrequency();
		float duration = calc.getDuration();
		float intencity = calc.getIntencity();
		int gender = calc.getGender();
		Logger.i("frequency " + frequency + " :" + duration + " :" + intencity
				+ ": values " + calc.getRealAge() + ":" + calc.getWaist() + ":"
				+ calc.getHeartRate());
		switch (gender) {
		case UserDetails.GENDER_FEMALE:
			vomax = 74.736+(frequency*duration*intencity*0.198)-
				 (calc.getRealAge()*0.247)-(calc.getWaist()*0.258)-(calc.getHeartRate()*0.114);
			fitnesAge =	155.8-(3.049*vomax);
			break;

		case UserDetails.GENDER_MALE:
			vomax = 100.27+(frequency*duration*intencity*0.226)-
					(calc.getRealAge()*0.296)-(calc.getWaist()*0.370)-(calc.getHeartRate()*0.155);
			fitnesAge =	160.7-(2.513*vomax);
			break;
		}

		Logger.i("FitnesAge " + fitnesAge + ":" +  Math.round(vomax));
		return new float[] { Math.round(fitnesAge), (Math.round(vomax))};

	}

	/**
	 * Equirectangular approximation in km: the longitude delta is scaled by the cosine of the mean
	 * latitude, then Pythagoras is applied on a 6371 km sphere, so 0.01 degrees of latitude gives
	 * about 1.11 km. The longitude sign does not matter because it is squared.
	 */
	public static double getDistance(WorkoutLocation start, WorkoutLocation end) {
		// mean latitude
		double midLat = Math.toRadians((start.getLatitude() + end.getLatitude()) / 2);

		// calculate delta latitude
		double dLat = Math.toRadians(end.getLatitude() - start.getLatitude());

		// calculate delta longitude
		double dLon = Math.toRadians(start.getLongitude() - end.getLongitude())
				* Math.cos(midLat);

		// calculate distance in km on the earth's mean radius
		double dist = 6371.0 * Math.sqrt(dLat * dLat + dLon * dLon);

		return dist;
	}

	/**
	 * The cast truncates toward zero. For example, MET 8 over 3600 seconds gives 8 for men, and
	 * 7.2, so 7, for women.
	 */
	public static int calculateCalories(double MET, int seconds, int sex) {
		// women get a 0.9 factor
		double calories = seconds * (sex == UserDetails.GENDER_FEMALE ? 0.9 : 1.0) * MET / 3600.0;

		return (int) calories;
	}
}
