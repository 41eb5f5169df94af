/*
 * Main workout screen. It shows the elapsed time or another chosen main measure, plus two
 * secondary measures, the selected activity type, a greeting and a GPS signal icon. onViewCreated
 * loads the activity-type list and picks the type from the intent extra, then from the stored last
 * choice, then from the first list entry. It also routes clicks on the map button, the type label
 * and the unit labels to onClick. The dialogs in showTrainingType and showUnits change the type or
 * a unit index, after which updateData redraws from the workout held by the base class. A GPS
 * detector is created in onResume, released in onPause, and feeds setGpsLevel.
 */
package com.calralix.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;
import com.calralix.app.GlobalApp;
import com.calralix.app.activity.HomeActivity;
import com.calralix.app.data.UserInfo;
import com.calralix.app.db.DatabaseManager;
import com.calralix.app.location.GPSSignalDetector;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.MeasureUnit;
import com.calralix.app.model.Workout;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;

import roboguice.inject.InjectView;

public class WorkoutFragment extends WorkoutBaseFragment {

	@InjectView(R.id.tvUserGreeting)
	TextView mTextUserGreeting;

	@InjectView(R.id.tvTrainingType)
	TextView mTextTrainingType;

	@InjectView(R.id.tvTrainingTimerHours)
	TextView mTextTimerHours;

	@InjectView(R.id.tvTrainingTimerMinutes)
	TextView mTextTimerMinutes;

	@InjectView(R.id.tvTrainingTimerSeconds)
	TextView mTextTimerSeconds;

	@InjectView(R.id.tvTrainingMainVal)
	TextView mTextTrainingMainVal;

	@InjectView(R.id.tvUnitFirstVal)
	TextView mTextUnitFirstVal;

	@InjectView(R.id.tvUnitSecondVal)
	TextView mTextUnitSecondVal;

	@InjectView(R.id.tvUnitFirst)
	TextView mTextUnitFirst;

	@InjectView(R.id.tvUnitSecond)
	TextView mTextUnitSecond;

	@InjectView(R.id.tvUnitMain)
	TextView mTextUnitMain;

	@InjectView(R.id.ivGPSSignal)
	ImageView mGpsSignal;

	@InjectView(R.id.tvTrainingTime)
	LinearLayout mTrainingTime;

	/**
	 * Each value is both a MeasureUnit constant and an index into mUnits. showUnits stores the
	 * dialog position here, so the order of MeasureUnit.getArray must match the constant values.
	 */
	private int mUnitFirst = MeasureUnit.DISTANCE;
	private int mUnitSecond = MeasureUnit.AVERAGE_SPEED;
	private int mUnitMain = MeasureUnit.TIME;

	private String[] mActivityTypes;
	private String[] mUnits;
	private ActivityTypeList mActivityTypeList;

	private ActivityType mActivityType;
	private GPSSignalDetector mLocDetector;

	/**
	 * Levels 1, 2 and 3 select the bad, normal and maximum icons; 0 or any other value shows the
	 * no-signal icon.
	 */
	public void setGpsLevel(int levelVal) {
		int gpsImageId = R.drawable.gps_icon_nosignal;
		if (levelVal == 1) {
			gpsImageId = R.drawable.gps_icon_bad;
		} else if (levelVal == 2) {
			gpsImageId = R.drawable.gps_icon_normal;
		} else if (levelVal == 3) {
			gpsImageId = R.drawable.gps_icon_max;
		}
		mGpsSignal.setImageResource(gpsImageId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_workout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ActivityTypeManager.setData(null);
		mActivityTypeList = ActivityTypeManager.getData();

		setGpsLevel(0);
		mUnits = MeasureUnit.getArray(GlobalApp.getInstance());
		mActivityTypes = ActivityTypeManager.getData().toStringArray();

		// An empty type list shows a technical-error alert. Confirming it removes the stored user
		// info, starts HomeActivity and finishes this activity.
		if (mActivityTypes == null || mActivityTypes.length == 0) {
			DialogUtil.alert(getActivity(), R.string.alert, R.string.technical_error, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserInfo.remove(getActivity());
					WorkoutFragment.this.startActivity(new Intent(getActivity(), HomeActivity.class));
					getActivity().finish();
				}
			});
		}

		// activity type passed in the intent
		if (getActivity().getIntent().hasExtra("activity_id")) {
			// The default id 0 is only a fallback, since hasExtra already confirmed the extra
			// exists. A null result falls through to the default choice below.
			mActivityType = mActivityTypeList.findById(getActivity().getIntent().getIntExtra("activity_id", 0));

			// last selected activity
		} else if (getResourceStorage().hasActivityType()) {
			mActivityType = mActivityTypeList.findById(getResourceStorage().getActivityType());
		}

		// default activity type
		if (mActivityType == null) {
			mActivityType = mActivityTypeList.getFirst();
		}

		// If no type could be found at all, the training-type label keeps its text from the
		// layout.
		if (mActivityType != null) {
			mTextTrainingType.setText(mActivityType.getNameNor());
		}

		// labels of the secondary measure units
		mTextUnitFirst.setText(mUnits[mUnitFirst] + ":");
		mTextUnitSecond.setText(mUnits[mUnitSecond] + ":");

		if (getUser() != null) {
			mTextUserGreeting.setText(getString(R.string.hey_fullname, getUser().getFirstName()));
		}

		// Each of these ids is handled in onClick below.
		getView().findViewById(R.id.btMap).setOnClickListener(this);
		getView().findViewById(R.id.tvTrainingType).setOnClickListener(this);
		getView().findViewById(R.id.tvUnitMain).setOnClickListener(this);
		getView().findViewById(R.id.tvUnitFirst).setOnClickListener(this);
		getView().findViewById(R.id.tvUnitSecond).setOnClickListener(this);

		// Draws nothing until a workout has been set, because updateData checks getWorkout()
		// first.
		updateData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new detector is created on every resume; its callback passes each signal level to
		// setGpsLevel.
		mLocDetector = new GPSSignalDetector(GlobalApp.getInstance());
		mLocDetector.setOnAction(new GPSSignalDetector.OnAction() {
			@Override
			public void onChangedSignal(int levelVal) {
				setGpsLevel(levelVal);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the detector only runs while the fragment is resumed.
		mLocDetector.onDestroy();
	}

	@Override
	public void updateData() {
		// With no workout, nothing is redrawn and the views keep their previous text.
		if (getWorkout() != null) {
			// This is the same split as in the base class, written into three separate fields. For
			// example, 7261 s gives 02, 01 and 01.
			int seconds = getWorkout().getDurationInSeconds() % 60;
			int hours = getWorkout().getDurationInSeconds() / 60 / 60;
			int minutes = (getWorkout().getDurationInSeconds() - hours * 60 * 60) / 60;

			mTextTimerHours.setText(String.format("%02d", hours));
			mTextTimerMinutes.setText(String.format("%02d", minutes));
			mTextTimerSeconds.setText(String.format("%02d", seconds));

			// update main measure value
			updateDataMain();
			// The secondary slots use the base-class formatter with their chosen unit indexes.
			updateData(mTextUnitFirstVal, mUnitFirst);
			updateData(mTextUnitSecondVal, mUnitSecond);
		}
	}

	@Override
	public void setWorkout(Workout workout) {
		// Runs after the base setter, so getWorkout() here returns the new workout.
		super.setWorkout(workout);
		if (mActivityType != null) {
			getWorkout().setActivityType(mActivityType);
		}
	}

	/**
	 * Only one of the timer row and the single value text is shown. Both are hidden first, then
	 * the case for mUnitMain reveals one. REAL_TIME and any unmatched value leave both hidden.
	 */
	public void updateDataMain() {
		mTrainingTime.setVisibility(View.GONE);
		mTextTrainingMainVal.setVisibility(View.GONE);

		switch (mUnitMain) {
		case MeasureUnit.TIME:
			// The three timer fields are filled by updateData, not here.
			mTrainingTime.setVisibility(View.VISIBLE);
			break;
		case MeasureUnit.DISTANCE:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_distance, getWorkout() != null ? getWorkout().getDistanceInKm() : 0.0f));
			break;
		case MeasureUnit.AVERAGE_SPEED:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_speed, getWorkout() != null ? getWorkout().getAvgSpeed() : 0.0d));
			break;
		case MeasureUnit.MAX_SPEED:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_speed, getWorkout() != null ? getWorkout().getMaxSpeed() : 0.0d));
			break;
		case MeasureUnit.HEARTRATE:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_heartrate, getWorkout() != null ? BluetoothLeService.getHeartRate() : 0));
			break;
		case MeasureUnit.AVERAGE_HEARTRATE:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_heartrate, getWorkout() != null ? getWorkout().getAvgHeartrate() : 0));
			break;
		case MeasureUnit.HEARTRATE_PERCENTAGE:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_heartrate_percentage, getWorkout() != null ? getWorkout().getHeartratePercentage(getUser()) : 0));
			break;
		case MeasureUnit.CALORIES:
			mTextTrainingMainVal.setVisibility(View.VISIBLE);
			mTextTrainingMainVal.setText(getString(R.string.measure_calories, getWorkout() != null ? getWorkout().countCalories(getUser()) : 0));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The three unit labels share showUnits, which tells them apart by view id.
		switch (view.getId()) {
		default:
			break;
		case R.id.btMap:
			// If no listener is set, the map button does nothing.
			if (this.getOnAction() != null) {
				this.getOnAction().onChangeMode();
			}
			break;
		case R.id.tvTrainingType:
			this.showTrainingType();
			break;
		case R.id.tvUnitMain:
			this.showUnits((TextView) view);
			break;
		case R.id.tvUnitFirst:
			this.showUnits((TextView) view);
			break;
		case R.id.tvUnitSecond:
			this.showUnits((TextView) view);
			break;
		}
	}

	public void showTrainingType() {
		// The names are rebuilt on each opening, but the selection is resolved against
		// mActivityTypeList. Both must list the types in the same order for "which" to match.
		mActivityTypes = ActivityTypeManager.getData().toStringArray();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.activitet).setItems(mActivityTypes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only a position that mActivityTypeList.has accepts is applied; any other
				// position closes the dialog with no change.
				if (mActivityTypeList.has(which)) {
					mActivityType = mActivityTypeList.getData().get(which);
					mTextTrainingType.setText(mActivityType.getNameNor());
					// Stored so that the next onViewCreated picks this type as the last selected
					// one.
					getResourceStorage().saveActivityType(mActivityType.getId());
					// Without a workout yet, setWorkout gives it the chosen type when it comes.
					if (getWorkout() != null) {
						getWorkout().setActivityType(mActivityType);
					}

					// The last-used time is written through the DAO on a separate thread, so the
					// dialog click returns at once. Any exception there is only logged.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Dao<ActivityType, Integer> dao = DatabaseManager.getInstance().getHelper().getDaoManager().getActivityType();
								mActivityType.setLastUsedTimestamp(System.currentTimeMillis());
								dao.update(mActivityType);
							} catch (Exception e) {
								Logger.e(e);
							}
						}
					}).start();
				}
			}
		});

		builder.create().show();
	}

	/**
	 * v is the label that was clicked, and its id decides which unit index changes.
	 */
	public void showUnits(final TextView v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_unit).setItems(mUnits, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The chosen name gets a trailing colon, matching the labels set in onViewCreated.
				v.setText(mUnits[which] + ":");

				if (v.getId() == R.id.tvUnitMain) {
					mUnitMain = which;
				} else if (v.getId() == R.id.tvUnitFirst) {
					mUnitFirst = which;
				} else if (v.getId() == R.id.tvUnitSecond) {
					mUnitSecond = which;
				}
				// Redraws every measure so the new choice appears at once, as long as a workout is
				// set.
				updateData();
			}
		});

		builder.create().show();
	}

	public ActivityType getActivityType() {
		return mActivityType;
	}

	public void setActivityType(ActivityType mActivityType) {
		this.mActivityType = mActivityType;
	}
}
