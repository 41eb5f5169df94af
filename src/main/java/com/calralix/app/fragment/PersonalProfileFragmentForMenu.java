/*
 * Keeps all of PersonalProfileFragment's editing behaviour and only inflates the menu layout,
 * which must contain the views the parent injects.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv2.sprottracker.R;

public class PersonalProfileFragmentForMenu  extends PersonalProfileFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_profile_for_menu, null);
	}
}
