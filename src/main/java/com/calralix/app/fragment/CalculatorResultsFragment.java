/*
 * Shows a user's fitness age, a VO2max text and a verdict text chosen by how far that age lies
 * from the value of UpdateableResourceStorage.getAgeCalculator(). The host passes the user through
 * setUser and may call setFirstTime. onActivityCreated then builds the storage, fills the views
 * through setUpResults and, on the first time, hides the retest and save actions. Retest opens
 * CalculateAgeActivity and save opens PersonalDataEditingActivity.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.CalculateAgeActivity;
import com.calralix.app.activity.PersonalDataEditingActivity;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.model.User;
import com.calralix.app.utils.Logger;

import roboguice.inject.InjectView;

/**
 * Fragment showing the fitness age calculator results
 * 
 */
public class CalculatorResultsFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Set by the host through setUser before onActivityCreated; while it is null, setUpResults
	 * leaves every view unchanged.
	 */
	private User mUser;

	private UpdateableResourceStorage mResourceStorage;

	@InjectView(R.id.tvCalcResultsTextValue)
	TextView mResults;

	@InjectView(R.id.tvCalculatorResultsRetest)
	TextView mReTest;

	@InjectView(R.id.tvCalculatorResultsSave)
	TextView mSave;

	@InjectView(R.id.tvResultsFitnessAge)
	TextView mFitnessAge;

	@InjectView(R.id.tvResultsVO2MAXAge)
	TextView mVO2MAXAge;

	/**
	 * Read only in onActivityCreated, so setFirstTime must be called before then for the two
	 * actions to be hidden.
	 */
	private boolean isFirstTime = false;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_calculator_results_with_menu,
				null);
		return root;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must exist before setUpResults runs, because that method reads the ages and the VO2max
		// text from it.
		mResourceStorage = new UpdateableResourceStorage(getActivity());
		setUpResults();
		if (isFirstTime) {
			mReTest.setVisibility(View.GONE);
			mSave.setVisibility(View.GONE);
		}
		mReTest.setOnClickListener(this);
		mSave.setOnClickListener(this);

	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tvCalculatorResultsRetest: {
			Intent intent = new Intent(getActivity(),
					CalculateAgeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tvCalculatorResultsSave: {
			Intent intent = new Intent(getActivity(),
					PersonalDataEditingActivity.class);
			startActivity(intent);
			break;
		}
		}

	}

	public void setUpResults() {

		if (mUser != null) {
			Logger.i("ResultsF " + mUser.getDetails().getFitnessAge() + ":"
					+ mResourceStorage.getAgeCalculator());
			mVO2MAXAge.setText(mResourceStorage.getVo2Max());

			String strFitnessAge;

			// Fitness ages outside 20–75 show fixed strings: 80 shows over_75, 18 shows under_20,
			// and 42 shows "42 år".
			if (mUser.getDetails().getFitnessAge() > 75) {
				strFitnessAge = getString(R.string.over_75);
			} else if (mUser.getDetails().getFitnessAge() < 20) {
				strFitnessAge = getString(R.string.under_20);
			} else {
				strFitnessAge = String.format("%s år", String.valueOf(mUser
						.getDetails().getFitnessAge()));
			}
			mFitnessAge.setText(strFitnessAge);

			String strResultText = "";

			// A positive difference means the fitness age is above the stored age; the cast drops
			// any fraction toward zero.
			int minus_fitness_age = (int) (mUser.getDetails().getFitnessAge() - mResourceStorage
					.getAgeCalculator());
			// Every int falls in exactly one band: above 3 gives text 1, 1..3 gives 2, 0 gives 3,
			// -1..-3 gives 4, -4..-6 gives 5, -7..-10 gives 6 and below -10 gives 7. For example,
			// fitness age 38 against 45 gives -7, which selects text 6.
			if (minus_fitness_age > 3) {

				strResultText = getString(R.string.calc_results_1);

			} else if (minus_fitness_age > 0 && minus_fitness_age <= 3) {

				strResultText = getString(R.string.calc_results_2);

			} else if (minus_fitness_age == 0) {
				strResultText = getString(R.string.calc_results_3);

			} else if (minus_fitness_age >= -3 && minus_fitness_age < 0) {

				strResultText = getString(R.string.calc_results_4);

			} else if (minus_fitness_age >= -6 && minus_fitness_age < -3) {

				strResultText = getString(R.string.calc_results_5);

			} else if (minus_fitness_age >= -10 && minus_fitness_age < -6) {

				strResultText = getString(R.string.calc_results_6);
			} else if (minus_fitness_age < -10) {

				strResultText = getString(R.string.calc_results_7);
			}

			mResults.setText(strResultText);
		}

	}

	/**
	 * Only stores the reference; the views change only when setUpResults runs afterwards.
	 */
	public void setUser(User user) {
		mUser = user;

	}

}
