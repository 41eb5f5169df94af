/*
 * Shows a side panel with two radio-button lists where the user picks which workout details appear
 * on a sporty picture. The window is narrowed to 60% of the screen width, pinned top-right and
 * given a transparent background. The details list is loaded from PictureSettingsManager, and
 * every tap writes it back, with at most four choices kept. The second list only displays its
 * entries, and the close image behaves like the back key.
 */
package com.calralix.app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.SportypictureDetailsAdapter;
import com.calralix.app.managers.PictureSettingsManager;

import java.util.ArrayList;
import java.util.List;

//this activity is for sporty pic setting
public class SportyPictureSettingsActivity extends BaseActivity {

	private boolean mMenuShown = false;
	private LinearLayout mMainLayout;
	private ImageView mCloseBtn;
	LayoutInflater mLayoutInflater;
	private ListView mLvDetails, mLvInf;
	/**
	 * Selection list last read from PictureSettingsManager in the click handler; its entries are
	 * row positions of the details list, 0 to 4.
	 */
	private List<Integer> mSettingsList;
	private static int TIME = 1;
	private static int DISTANCE = 2;
	private static int SPEED = 3;
	private static int SCORES = 4;
	private static int CALORIES = 5;
	private static int PULSE = 6;
	private static int SENSATION = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.partial_velg_oktdetaljer);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;//get screen width

		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		// For example, a 1080-pixel-wide screen gives a 648-pixel panel, and the int cast drops
		// any fraction.
		layout.width = (int)(width*0.6);//set width 60% of screen width
		layout.height = WindowManager.LayoutParams.MATCH_PARENT;
		layout.gravity = Gravity.RIGHT | Gravity.TOP;
		
		getWindow().setAttributes(layout);
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		// A transparent background means only the inflated layout draws inside the narrowed
		// window.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mMainLayout = (LinearLayout)findViewById(R.id.llMainLayout);
		mCloseBtn = (ImageView)findViewById(R.id.btClose);
		
		//listview settings
		mLvDetails = (ListView)findViewById(R.id.lvDetails);
		mLvInf  = (ListView)findViewById(R.id.lvInf);
		
		mLvDetails.setDivider(getResources().getDrawable(R.drawable.white_line));
		mLvDetails.setDividerHeight(1);
		mLvInf.setDivider(getResources().getDrawable(R.drawable.white_line));
		mLvInf.setDividerHeight(1);
		
		// The order of these rows sets the position numbers that are stored as selections, so
		// reordering them changes what saved settings mean.
		ArrayList<String> radioList = new ArrayList<String>();
		radioList.add(getResources().getString(R.string.tid));
		radioList.add(getResources().getString(R.string.avstand));
		radioList.add(getResources().getString(R.string.sniithastighet));
		radioList.add(getResources().getString(R.string.kalorier));
		radioList.add(getResources().getString(R.string.folelse));
		
		List<Integer> checked = PictureSettingsManager.getSettingsList();
		SportypictureDetailsAdapter adapter = new SportypictureDetailsAdapter(this, radioList,checked);
		mLvDetails.setAdapter(adapter);
		
		ArrayList<String> radioListInf = new ArrayList<String>();
		radioListInf.add(getResources().getString(R.string.activitet));
		radioListInf.add(getResources().getString(R.string.dato));
		radioListInf.add(getResources().getString(R.string.varet));
		radioListInf.add(getResources().getString(R.string.sted));
		
		// This adapter gets null instead of a checked list, and no click listener is set on
		// mLvInf, so nothing chosen here is stored.
		SportypictureDetailsAdapter adapterInf = new SportypictureDetailsAdapter(this, radioListInf, null);
		mLvInf.setAdapter(adapterInf);
		
		mLvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				
				// The row click toggles the radio button directly before the stored list is
				// updated to match its new state.
				final RadioButton rb = (RadioButton) v.findViewById(R.id.rb);
				if (rb.isChecked()) {
					rb.setChecked(false);
				} else {
					rb.setChecked(true);
				}
				
				mSettingsList = PictureSettingsManager.getSettingsList();
				boolean added = false;
				if (rb.isChecked()) {
					// The contains check keeps a position from being added twice if the stored
					// list already holds it.
					if (!mSettingsList.contains(position)) {
						mSettingsList.add(position);
						added = true;
					}

				} else {
					// The position is boxed so that remove() deletes the matching value;
					// remove(int) would delete by index instead.
					mSettingsList.remove(new Integer(position));
					added = false;
				}
				
				
				// This undoes the tap when the list grows past four. For example, with 0, 1, 2 and
				// 3 chosen, tapping row 4 adds it and the size becomes 5, so 4 is removed again
				// and its button is unchecked.
				if (mSettingsList.size() > 4) {
					Toast.makeText(SportyPictureSettingsActivity.this, "Select no more than 4 options", Toast.LENGTH_SHORT).show();
					if (added) {
						mSettingsList.remove(new Integer(position));
						rb.setChecked(false);
					} else {
						mSettingsList.add(position);
						rb.setChecked(true);
					}
					
				}
				// The list is written back on every tap, even when the cap left it unchanged.
				PictureSettingsManager.setSettingsList(mSettingsList);
				
			}

		});
		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
