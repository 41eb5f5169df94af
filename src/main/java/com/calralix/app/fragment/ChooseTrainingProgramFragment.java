/*
 * Lets the user pick, replace or clear the current exercise program. onActivityCreated applies the
 * view mode's layout, builds the adapter, wires the three difficulty tabs and the back button,
 * then loads the program list in the background. Picking a program either removes it, if it is
 * already the current one, or sets it. Each choice runs a network task that calls the API and then
 * updates ExerciseProgramManager. The view mode decides what happens afterwards: BASE goes back
 * and flags CalendarActivity for an update, while REGISTRATION restarts WorkoutActivity and
 * finishes this activity.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.CalendarActivity;
import com.calralix.app.activity.WorkoutActivity;
import com.calralix.app.adapter.ExerciseProgramAdapter;
import com.calralix.app.managers.ExerciseProgramManager;
import com.calralix.app.model.ExerciseProgram;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;

import java.util.List;

import roboguice.inject.InjectView;

public class ChooseTrainingProgramFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * BASE shows the simple bottom bar, and REGISTRATION shows the settings icon and the master
	 * bottom bar.
	 */
	public enum ViewMode {
		BASE, REGISTRATION
	}

	private User mUser;
	private ExerciseProgramAdapter mAdapter;
	/**
	 * Defaults to BASE; setViewMode can change it before or after the view exists.
	 */
	private ViewMode mViewMode = ViewMode.BASE;

	@InjectView(R.id.tvChooseTraining1)
	TextView mChooseTraining1;
	@InjectView(R.id.tvChooseTraining2)
	TextView mChooseTraining2;
	@InjectView(R.id.tvChooseTraining3)
	TextView mChooseTraining3;

	@InjectView(R.id.tvChooseTreningSimpleBack)
	TextView mButtonBack;

	@InjectView(R.id.lvExercisesContent)
	ListView mExercisesContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_choose_training_program,
				null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs getView(), so it can only run once the view has been created.
		updateLayout();

		mAdapter = new ExerciseProgramAdapter(getActivity());
		mAdapter.setOnAction(new ExerciseProgramAdapter.OnAction() {
			@Override
			public void onSelectProgram(ExerciseProgram program) {
				// Choosing the program already set removes it.
				ExerciseProgram current = ExerciseProgramManager.getCurrentExercise();
				// Compares by id, so a different instance of the current program still counts as
				// the same program and is removed.
				if (current != null && current.getId() == program.getId()) {
					deleteExerciseProgram(program);
				} else {
					setExerciseProgram(program);
				}
			}
		});
		// Only the first tab is marked active at start; the adapter's mode is not set here.
		mChooseTraining1.setActivated(true);
		mChooseTraining1.setOnClickListener(this);
		mChooseTraining2.setOnClickListener(this);
		mChooseTraining3.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);

		// Runs last, because its result callback needs mAdapter and the list view to be ready.
		getExercisePrograms();
	}

	/**
	 * The list is attached to the ListView only when the result arrives; until then the screen
	 * shows no programs.
	 */
	public void getExercisePrograms() {
		ConcurrentManager
				.execute(new BaseAsyncTask<List<ExerciseProgram>>() {
					@Override
					public List<ExerciseProgram> runInBackground()
							throws Exception {
						return ApiQuery.Exercise.getExercisePrograms();
					}

					@Override
					public void onPostExecute(List<ExerciseProgram> result) {
						super.onPostExecute(result);
						mAdapter.setData(result);
						mExercisesContent.setAdapter(mAdapter);
					}
				});
	}

	/**
	 * The program argument is not used; the API call removes whichever program is current.
	 */
	public void deleteExerciseProgram(final ExerciseProgram program) {
		ConcurrentManager
				.execute(new NetworkAsyncTask<Boolean>(getActivity()) {
					@Override
					public Boolean runInBackground() throws Exception {
						ApiQuery.Exercise.removeExerciseProgram();
						// The local current program is cleared only after the API call returns
						// without throwing.
						ExerciseProgramManager.setCurrentExercise(null);
						return true;
					}

					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// Removal always leaves the screen, whatever the view mode.
						CalendarActivity.setUpdateRequired(true);
						getActivity().onBackPressed();
					}
				});
	}

	public void setExerciseProgram(final ExerciseProgram program) {
		ConcurrentManager
				.execute(new NetworkAsyncTask<Boolean>(getActivity()) {
					@Override
					public Boolean runInBackground() throws Exception {
						// The local state changes only after the server accepts the program id.
						ApiQuery.Exercise.setExerciseProgram(program.getId());
						ExerciseProgramManager.setCurrentExercise(program);
						return true;
					}

					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);

						// In BASE the user goes back to the previous screen, and CalendarActivity
						// is flagged to refresh.
						if (mViewMode == ViewMode.BASE) {
							CalendarActivity.setUpdateRequired(true);
							getActivity().onBackPressed();
						} else {
							Intent newWorkoutIntent = new Intent(
									getActivity(), WorkoutActivity.class);
							// CLEAR_TOP brings an existing WorkoutActivity to the front and drops
							// the activities above it; this activity is then finished as well.
							newWorkoutIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getActivity().startActivity(newWorkoutIntent);
							getActivity().finish();

						}
					}
				});
	}

	/**
	 * Each tab sets the adapter's difficulty filter and marks only itself as active.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvChooseTraining1: {
			mAdapter.setMode(ExerciseProgramAdapter.MODE_EASY);
			mChooseTraining1.setActivated(true);
			mChooseTraining2.setActivated(false);
			mChooseTraining3.setActivated(false);
			break;
		}
		case R.id.tvChooseTraining2: {
			mAdapter.setMode(ExerciseProgramAdapter.MODE_MEDIUM);
			mChooseTraining2.setActivated(true);
			mChooseTraining1.setActivated(false);
			mChooseTraining3.setActivated(false);
			break;
		}
		case R.id.tvChooseTraining3: {
			mAdapter.setMode(ExerciseProgramAdapter.MODE_HARD);
			mChooseTraining3.setActivated(true);
			mChooseTraining2.setActivated(false);
			mChooseTraining1.setActivated(false);
			break;
		}
		case R.id.tvChooseTreningSimpleBack: {
			getActivity().onBackPressed();
			break;
		}
		}
	}

	public void setUser(User user) {
		mUser = user;
	}

	/**
	 * If the fragment is not yet added, the layout is applied later in onActivityCreated.
	 */
	public void setViewMode(ViewMode mode) {
		mViewMode = mode;
		if (isAdded()) {
			updateLayout();
		}
	}

	/**
	 * Toggles three views that must exist in fragment_choose_training_program.
	 */
	private void updateLayout() {
		switch (mViewMode) {
		case BASE: {
			getView().findViewById(R.id.llMenuIconSettings).setVisibility(
					View.GONE);
			getView().findViewById(R.id.rlExerciseBottomMaster).setVisibility(
					View.GONE);
			getView().findViewById(R.id.llExerciseBottomSimple).setVisibility(
					View.VISIBLE);
			break;
		}
		case REGISTRATION: {
			getView().findViewById(R.id.llMenuIconSettings).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.rlExerciseBottomMaster).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.llExerciseBottomSimple).setVisibility(
					View.GONE);
			break;
		}
		}
	}

}
