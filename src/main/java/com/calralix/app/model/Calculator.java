/*
 * Stores the inputs for a calculation: duration, frequency and intensity as floats, and gender,
 * heart rate, real age and waist as ints. It computes nothing itself, and each of the seven fields
 * reads zero until its setter is called.
 */
package com.calralix.app.model;

public class Calculator {
	private float mDuration;
	private float mFrequency;
	private int mGender;
	private int mHeartRate;
	private float mIntensity;
	private int mRealAge;
	private int mWaist;

	public float getDuration() {
		return mDuration;
	}

	public int getGender() {
		return mGender;
	}

	public int getHeartRate() {
		return mHeartRate;
	}

	/**
	 * Reads mIntensity; the getter and setter keep the "Intencity" spelling.
	 */
	public float getIntencity() {
		return mIntensity;
	}

	public float getFrequency() {
		return mFrequency;
	}

	public int getRealAge() {
		return mRealAge;
	}

	public int getWaist() {
		return mWaist;
	}

	public void setDuration(float duration) {
		mDuration = duration;
	}

	public void setFrequency(float frequency) {
		mFrequency = frequency;
	}

	public void setGender(int gender) {
		mGender = gender;
	}

	public void setHeartRate(int heartRate) {
		mHeartRate = heartRate;
	}

	public void setIntencity(float intensity) {
		mIntensity = intensity;
	}

	public void setRealAge(int realAge) {
		mRealAge = realAge;
	}

	public void setWaist(int waist) {
		mWaist = waist;
	}

}
