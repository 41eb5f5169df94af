/*
 * Builds one page of a slider showing an image, a heading and a body text. newInstance stores
 * three resource IDs in the fragment's arguments, and onCreateView reads them back and fills the
 * views. Because the values travel in the arguments, they survive the system re-creating the
 * fragment.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tv2.sprottracker.R;
import com.calralix.app.view.TextViewWithAauxFontThin;

public class RegisteringSliderFragment extends BaseFragment{
	
	/**
	 * These hold resource IDs, not text; getString and setImageResource resolve them when the view
	 * is built.
	 */
	private int mImageId;
	private int mTitle;
	private int mText;
	
	public static final String EXTRA_IMAGE_ID = "EXTRA_COUNTER";
	public static final String EXTRA_TEXT_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_TEXT = "EXTRA_TEXT";
	
	/**
	 * Pages should be created here so that onCreateView finds all three values in the arguments.
	 */
	public static final RegisteringSliderFragment newInstance(int imageId,int heading, int text) {
		RegisteringSliderFragment f = new RegisteringSliderFragment();
		Bundle bdl = new Bundle(1);

		bdl.putInt(EXTRA_IMAGE_ID, imageId);
		bdl.putInt(EXTRA_TEXT_TITLE, heading);
		bdl.putInt(EXTRA_TEXT, text);
		
		f.setArguments(bdl);

		return f;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mImageId = getArguments().getInt(EXTRA_IMAGE_ID);
		mTitle = getArguments().getInt(EXTRA_TEXT_TITLE);
		mText = getArguments().getInt(EXTRA_TEXT);
		
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_choose_plan_slider, container, false);
        
        ImageView choosePlanImage = (ImageView) view.findViewById(R.id.ivChoosePlanSliderImage);
        choosePlanImage.setImageResource(mImageId);
        
        TextViewWithAauxFontThin title = (TextViewWithAauxFontThin) view.findViewById(R.id.tvChoosePlanTitle);
        title.setText(getString(mTitle));
        
        TextViewWithAauxFontThin text = (TextViewWithAauxFontThin) view.findViewById(R.id.tvChoosePlanText);
        text.setText(getString(mText));
        
        return view;
    }
}
