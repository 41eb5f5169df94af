/*
 * Shared base for the workout screens. It holds the current user, the workout and the mode-switch
 * listener, which are injected through the setters, and it formats one chosen measure of that
 * workout into a given TextView. Subclasses implement updateData() to refresh their own views and
 * call updateData(TextView, int) for each secondary slot. The activity and the resource storage
 * are reached by casting the host activity, so the fragment must be attached to a
 * BaseFragmentActivity.
 */
package com.calralix.app.fragment;

import android.widget.TextView;

import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;
import com.calralix.app.activity.BaseFragmentActivity;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.model.MeasureUnit;
import com.calralix.app.model.User;
import com.calralix.app.model.Workout;
import com.calralix.app.view.WorkoutTimer;

import java.util.Calendar;

public abstract class WorkoutBaseFragment extends BaseFragment {

	/**
	 * Null until setUser is called; it is passed to the heart-rate percentage and calorie
	 * calculations as their argument.
	 */
	private User mUser;
	private Workout mWorkout;
	private OnAction mOnAction;

	public OnAction getOnAction() {
		return mOnAction;
	}

	public User getUser() {
		return mUser;
	}

	public Workout getWorkout() {
		return mWorkout;
	}

	public void setOnAction(OnAction onAction) {
		this.mOnAction = onAction;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	public void setWorkout(Workout workout) {
		this.mWorkout = workout;
	}

	public BaseFragmentActivity getBaseActivity() {
		return (BaseFragmentActivity) getActivity();
	}

	public UpdateableResourceStorage getResourceStorage() {
		return ((BaseFragmentActivity) getActivity()).getResourceStorage();
	}

	private WorkoutTimer.Action mTimerOnAction;

	/**
	 * Subclasses redraw all their measure views from the current workout here.
	 */
	public abstract void updateData();

	/**
	 * Writes the measure named by unit, a MeasureUnit constant, into tvView. It does nothing when
	 * no workout is set, and it leaves the text unchanged for any unit value without a case. The
	 * inner getWorkout() null checks are already covered by this outer check.
	 */
	public void updateData(TextView tvView, int unit) {
		if (mWorkout != null) {
			switch (unit) {
			case MeasureUnit.TIME:
				// Splits the duration into hours, minutes and seconds. For example, 3725 s gives
				// 3725/3600 = 1 hour, (3725-3600)/60 = 2 minutes and 3725%60 = 5 seconds, shown as
				// 01:02:05. Hours are not wrapped at 24.
				int seconds = getWorkout().getDurationInSeconds() % 60;
				int hours = getWorkout().getDurationInSeconds() / 60 / 60;
				int minutes = (getWorkout().getDurationInSeconds() - hours * 60 * 60) / 60;

				tvView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
				break;
			case MeasureUnit.DISTANCE:
				tvView.setText(getString(R.string.measure_distance, getWorkout() != null ? getWorkout().getDistanceInKm() : 0.0f));
				break;
			case MeasureUnit.AVERAGE_SPEED:
				tvView.setText(getString(R.string.measure_speed, getWorkout() != null ? getWorkout().getAvgSpeed() : 0.0d));
				break;
			case MeasureUnit.MAX_SPEED:
				tvView.setText(getString(R.string.measure_speed, getWorkout() != null ? getWorkout().getMaxSpeed() : 0.0d));
				break;
			case MeasureUnit.HEARTRATE:
				// The current heart rate is read from BluetoothLeService's static value, not from
				// the workout.
				tvView.setText(getString(R.string.measure_heartrate, getWorkout() != null ? BluetoothLeService.getHeartRate() : 0));
				break;
			case MeasureUnit.AVERAGE_HEARTRATE:
				tvView.setText(getString(R.string.measure_heartrate, getWorkout() != null ? getWorkout().getAvgHeartrate() : 0));
				break;
			case MeasureUnit.HEARTRATE_PERCENTAGE:
				tvView.setText(getString(R.string.measure_heartrate_percentage, getWorkout() != null ? getWorkout().getHeartratePercentage(getUser()) : 0));
				break;
			case MeasureUnit.CALORIES:
				tvView.setText(getString(R.string.measure_calories, getWorkout() != null ? getWorkout().countCalories(getUser()) : 0));
				break;
			// Shows the device's current wall-clock time in 24-hour form, regardless of the
			// workout's duration.
			case MeasureUnit.REAL_TIME:
				Calendar c = Calendar.getInstance();
				seconds = c.get(Calendar.SECOND);
				hours = c.get(Calendar.HOUR_OF_DAY);
				minutes = c.get(Calendar.MINUTE);

				tvView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
				break;
			}
		}
	}

	/**
	 * Fired by both workout fragments when their mode control is pressed: the map button in one
	 * and the left arrow in the other.
	 */
	public static interface OnAction {
		public void onChangeMode();
	}
}
