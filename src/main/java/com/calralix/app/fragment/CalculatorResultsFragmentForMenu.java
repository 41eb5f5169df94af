/*
 * Reuses CalculatorResultsFragment's result logic but inflates fragment_calculator_results instead
 * of the parent's layout, with no parent container attached.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv2.sprottracker.R;

public class CalculatorResultsFragmentForMenu extends CalculatorResultsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calculator_results,
				null);

	}

}
