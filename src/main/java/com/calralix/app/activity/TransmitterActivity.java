/*
 * Displays the static transmitter layout and has no behaviour of its own.
 */
package com.calralix.app.activity;

import android.os.Bundle;

import com.tv2.sprottracker.R;

public class TransmitterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transmitter);
	}

}
