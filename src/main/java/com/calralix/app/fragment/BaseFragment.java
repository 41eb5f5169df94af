/*
 * A base for RoboGuice fragments that gives them a click handler which does nothing.
 */
package com.calralix.app.fragment;

import android.view.View;

import roboguice.fragment.RoboFragment;

abstract public class BaseFragment extends RoboFragment implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {

	}

}
