/*
 * Keeps CalculateFitnessAgeFragment's behaviour but inflates fragment_check_age_for_menu as its
 * view, without attaching it to a parent container.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv2.sprottracker.R;

public class CalculateFitnessAgeFragmentWithMenu extends CalculateFitnessAgeFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_check_age_for_menu, null);
	}

}
