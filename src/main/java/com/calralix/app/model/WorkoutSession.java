/*
 * Turns a stream of location fixes into the running statistics of one Workout and queues spoken
 * feedback through SoundManager. handleLocation filters each fix by accuracy, distance and time
 * gap, then updates speed, distance and average speed, and at each new whole kilometer builds
 * milestone, speed and split sentences before updating ascent, descent and heart rate. The audio
 * settings are static and shared by all sessions; setAudioSettings must run before a kilometer
 * split or session end is spoken. An optional Coach switches spoken text to coach sound ids.
 */
package com.calralix.app.model;

import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.managers.SoundManager;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkoutSession {

	private Workout mWorkout;
	private Coach mCoach;
	/**
	 * Adaptive accuracy limit in meters: narrowed toward the best accuracy seen, never below 10,
	 * and relaxed only after a long, far jump.
	 */
	private int minAccuracy = 35;
	/**
	 * Largest distance milestone already announced, so each milestone is spoken once.
	 */
	private int mReachedKm;

	private static UpdateableResourceStorage.AudioSettings sAudioSettings;

	public WorkoutSession(Workout workout) {
		mWorkout = workout;
	}

	public void setReachedKm(int reachedKm) {
		this.mReachedKm = reachedKm;
	}

	public void updateTime() {
		// Fires only on a call where the duration is exactly 1200 seconds.
		if (mCoach != null && mWorkout.getDurationInSeconds() == 1200) {
			SoundManager.getInstance().playReachedTime(mCoach, 1200);
		}
	}

	private void addAchivementSpeedSentence(List<String> sentences) {
		// no previous kilometer to compare with yet
		if (mWorkout.getAvgSpeedForPreviousKilometer() <= 0 || mWorkout.getDistanceInKm() < 2) {
			return;
		}

		// handleLocation raises the max before calling here, so equality means this kilometer set
		// the new best.
		if (mWorkout.getAvgMaxSpeedForKilometer() == mWorkout.getAvgSpeedForKilometer()) {
			// fastest kilometer so far
			Logger.v("fastest speed");
			if (mCoach != null) {
				sentences.add(String.format("RES%s", SoundManager.getInstance().getSoundIdForFastestKM(mCoach)));
			} else {
				sentences.add("ThereYouGo!FastestKilometerSoFar.KeepItGoing!");
			}
		}// increased speed on the last kilometer
		else if (mWorkout.getAvgSpeedForKilometer() > mWorkout.getAvgSpeedForPreviousKilometer()) {
			Logger.v("increased speed");
			if (mCoach != null) {
				sentences.add(String.format("RES%s", SoundManager.getInstance().getSoundIdForIncreasedTheSpeed(mCoach)));
			} else {
				sentences.add("GoodJobYouIncreasedTheSpeedTheLastKilometer");
			}
		}
	}

	private List<String> speakLastKilometerSentence() {
		Logger.v("audio settings " + sAudioSettings.isEnableTimePerKm());
		if (!sAudioSettings.isEnableTimePerKm()) {
			return null;
		}
		// Subtracts the duration saved at the previous kilometer mark, giving the seconds taken
		// for this kilometer.
		double lastKilometerSeconds = mWorkout.getDurationInSeconds() - mWorkout.getLastKilometerDuration();
		List<String> sentences = new ArrayList<String>();

		sentences.add(String.format(Locale.US, "LastKilometer %s", DateUtils.fullStringFromTime((long) lastKilometerSeconds)));
		sentences.add(String.format(Locale.US, "Time %s", DateUtils.fullStringFromTime(mWorkout.getDurationInSeconds())));
		// Whole kilometers only: 2.04 km is spoken as 2.
		sentences.add(String.format(Locale.US, "Distance %d km", (int) mWorkout.getDistanceInKm()));
		sentences.add(String.format(Locale.US, "AverageSpeed %.2f km/t", mWorkout.getAvgSpeedForKilometer()));

		return sentences;
	}

	public void setCoach(Coach coach) {
		mCoach = coach;
	}

	public Coach getCoach() {
		return mCoach;
	}

	public void speakSessionStartSentence() {
		if (SoundManager.getInstance().getEnabledSounds()) {
			SoundManager.getInstance().sessionsStarted();
		}
	}
	
	public void speakSessionResumed() {
		if (SoundManager.getInstance().getEnabledSounds()) {
			SoundManager.getInstance().sessionResumed();
		}
	}

	public void speakSessionPaused() {
		if (SoundManager.getInstance().getEnabledSounds()) {
			SoundManager.getInstance().pause();
		}
	}

	public static void setAudioSettings(UpdateableResourceStorage.AudioSettings audioSettings) {
		sAudioSettings = audioSettings;
	}

	public void speakSessionEndSentence() {
		// Needs both general sound and speed/distance feedback enabled; playing sound is stopped
		// before the summary is queued.
		if (sAudioSettings.isEnabledSounds() && sAudioSettings.isEnableSpeedDistance()) {
			SoundManager.getInstance().stopSound();
			List<String> sentences = new ArrayList<String>();
			if (mCoach != null) {
				String congratsId = String.format("RES%s", SoundManager.getInstance().getSoundIdForCongrats(mCoach));
				sentences.add(congratsId);
			} else {
				Logger.v("no congrats ");

			}
			sentences.add(String.format(Locale.US, "WellDone %s", DateUtils.fullStringFromTime(mWorkout.getDurationInSeconds())));
			sentences.add(String.format(Locale.US, "Distance %.2f km", mWorkout.getDistanceInKm()));
			sentences.add(String.format(Locale.US, "AverageSpeed %.2f km/t", mWorkout.getAvgSpeed()));
			SoundManager.getInstance().speakSentences(sentences);
		}
	}

	private void handleHeight(WorkoutLocation location) {
		// Accuracy below 0.01 counts as no altitude fix and stores -1, which hasHeight reports as
		// no height.
		mWorkout.setHeight(location.getAccuracy() < 0.01 ? -1 : location.getAltitude());
	}

	private void handleHeight(WorkoutLocation location, WorkoutLocation previousLocation) {
		double ascent = 0;
		// Any fix without accuracy contributes no height change.
		if (previousLocation.getAccuracy() < 0.01 || location.getAccuracy() < 0.01) {
			ascent = 0;
		} else {
			ascent = location.getAltitude() - previousLocation.getAltitude();
		}
		// With a gradient steeper than 35, the step is capped at 1 m up or down and the altitude
		// rewritten to match; for example, ascent 4.2 becomes 1 and the altitude becomes the
		// previous one plus 1.
		if (Math.abs(mWorkout.getGradient()) > 35) {

			ascent = Math.abs(ascent) <= 1 ? ascent : ascent >= 0 ? 1 : -1;

			location.setAltitude(previousLocation.getAltitude() + ascent);
			mWorkout.setGradient(Math.min(35, Math.max(mWorkout.getGradient(), -35)));
		}
		// A zero step adds nothing to descent.
		if (ascent > 0) {
			mWorkout.setTotalAscent(mWorkout.getTotalAscent() + ascent);
		} else {
			mWorkout.setTotalDescent(mWorkout.getTotalDescent() + Math.abs(ascent));
		}
		mWorkout.setHeight(location.getAccuracy() < 0.01 ? -1 : location.getAltitude());
	}

	/**
	 * Milestones are checked from largest down, and the loop stops at the first one already
	 * reached, so only the largest newly passed milestone is announced. For example, with
	 * mReachedKm 5 and 10.3 km, 21 and 20 are not passed and 10 is, so 10 is recorded and true
	 * returned. True is returned even when the coach has no sound for it, which still suppresses
	 * the speed sentence.
	 */
	public boolean reachedKm(List<String> sentences) {
		if (mCoach != null) {
			int[] soundDistance = { 21, 20, 10, 5 };
			for (int km : soundDistance) {
				if (km <= mReachedKm) {
					break;
				} else if (mWorkout.getDistanceInKm() > km) {
					Logger.v("reached " + km);
					int soundId = SoundManager.getInstance().getSoundIdForReachedDistance(mCoach, km);
					// sounds may be missing
					if (soundId != SoundManager.NONE) {
						sentences.add(String.format("RES%s", soundId));
					}
					mReachedKm = km;
					return true;
				}
			}
		}
		return false;
	}

	public void handleLocation(WorkoutLocation location) {

		// Runs for every fix, including ones rejected below.
		handleHeight(location);

		minAccuracy = Math.min((int) location.getAccuracy(), minAccuracy);
		minAccuracy = Math.max(10, minAccuracy);

		// The first fix becomes the start point with speed 0 and relative time 0.
		if (mWorkout.getCoordData().size() == 0) {
			location.setSpeed(0);
			location.setTime(0);
			mWorkout.getCoordData().add(location);
			// add to last kilometer coordinates
			mWorkout.getLastKilometerCoordinates().add(location);
			handleHeartRate(location.getTime());
		} else {
			float distance, time;
			// Converts the fix time to milliseconds since the workout started, matching the stored
			// start point.
			location.setTime(location.getTime() - mWorkout.getTime().getTime());
			WorkoutLocation prevLocation = mWorkout.getCoordData().get(mWorkout.getCoordData().size() - 1);

			float maxSpeed = 35;

			distance = Math.abs(location.distanceTo(prevLocation));
			time = (float) (location.getTime() - prevLocation.getTime()) / 1000;
			Logger.v("distance between current and prev points " + distance + " accuracy " + location.getAccuracy());

			// A fix at least 10 m away and 10 s after the last one, but less accurate than the
			// limit, raises the limit to its accuracy so tracking can recover; the hard 35 m cap
			// below still applies.
			if (distance >= 10 && (location.getAccuracy() > minAccuracy && time >= 10)) {
				minAccuracy = (int) location.getAccuracy();
			}

			// Rejects fixes under 1 s apart, closer than 10 m, or less accurate than the adaptive
			// limit or 35 m.
			if (time < 1 || location.getAccuracy() > minAccuracy || distance < 10 || location.getAccuracy() > 35) {
				Logger.v("ignore coords");
				return;
			}

			// Meters divided by seconds, so speed and the 35 cap are in m/s.
			float speed = Math.abs(distance / time);

			// A jump of 35 or more over the previous point's speed is dropped as a glitch without
			// updating anything.
			if (speed - prevLocation.getSpeed() >= maxSpeed) {
				return;
			}
			mWorkout.setSpeed(Math.max(0, Math.min(speed, maxSpeed)));
			location.setSpeed((float) mWorkout.getSpeed());
			double lastDistance = mWorkout.getDistanceInKm();
			mWorkout.setDistanceInKm(mWorkout.getDistanceInKm() + distance / 1000);
			// Kilometers per second times 3600 gives km/h; for example, 5 km in 1800 s is 10 km/h.
			mWorkout.setAvgSpeed(mWorkout.getDurationInSeconds() > 0 ? mWorkout.getDistanceInKm() / mWorkout.getDurationInSeconds() * 3600 : 0);

			mWorkout.getCoordData().add(location);

			// add to last kilometer coordinates
			mWorkout.getLastKilometerCoordinates().add(location);

			List<String> sentences = new ArrayList<String>();
			// a new whole kilometer was reached: calculate average kilometer speed
			if ((int) lastDistance < (int) mWorkout.getDistanceInKm()) {
				// Saved before recalculating so the achievement check can compare this kilometer
				// with the previous one.
				mWorkout.setAvgSpeedForPreviousKilometer(mWorkout.getAvgSpeedForKilometer());
				mWorkout.calculateAvgSpeedForKilometer();
				mWorkout.setAvgMaxSpeedForKilometer(Math.max(mWorkout.getAvgMaxSpeedForKilometer(), mWorkout.getAvgSpeedForKilometer()));
				// A milestone announcement replaces the speed achievement sentence for that
				// kilometer.
				if (!reachedKm(sentences)) {
					addAchivementSpeedSentence(sentences);
				}

				// Must run before setLastKilometerDuration below, since the split time uses the
				// previous mark.
				List<String> lastKilometerSentences = speakLastKilometerSentence();
				if (lastKilometerSentences != null) {
					sentences.addAll(lastKilometerSentences);
				}

				// needed to start last km calculation
				mWorkout.setLastKilometerDuration(mWorkout.getDurationInSeconds());
			}

			if (SoundManager.getInstance().getEnabledSounds() && sentences.size() > 0) {
				Logger.v("speak senteces size " + sentences.size());
				SoundManager.getInstance().speakSentences(sentences);
			} else {
				Logger.v("nothing to speak(size = " + sentences.size() + ") or sound disabled=" + (!SoundManager.getInstance().getEnabledSounds()));
			}

			// Runs after the point is stored and may rewrite this point's altitude when the
			// gradient is steep.
			handleHeight(location, prevLocation);

			handleHeartRate(location.getTime());
		}
	}

	public void handleHeartRate(long currentTime) {
		// Values of zero or below mean no heart rate reading and are not stored.
		int heartrateCount = BluetoothLeService.getHeartRate();
		if (heartrateCount <= 0) {
			Logger.v("HEARTRATE: EMPTY");
		} else {
			// handleLocation passes milliseconds since workout start, so the Date holds that
			// relative time.
			mWorkout.getHeartrateData().add(new Heartrate(heartrateCount, new Date(currentTime)));
			Logger.v("HEARTRATE: " + String.valueOf(heartrateCount));
		}
	}

	public boolean hasHeight() {
		// Both the no-fix marker -1 and an altitude of exactly 0 report no height.
		return mWorkout.getHeight() > 0;
	}

	public void clean() {
		mWorkout.clear();
	}

}
