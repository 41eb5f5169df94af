/*
 * Premium subscription screen with a four-page image slider and dot indicators, a button to
 * continue free into the workout activity, and a button that opens a subscription page in the
 * browser. The slides come from three parallel resource arrays filled in onActivityCreated, and
 * the dots follow the pager's selected page. setUser and setSupportManager must be called before
 * onActivityCreated: the user decides which pay and free controls show, and the manager backs the
 * slider adapter. setCustomerReference supplies the last value put into the subscription URL.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.activity.WorkoutActivity;
import com.calralix.app.adapter.RegisterSliderAdapter;
import com.calralix.app.model.User;
import com.calralix.app.view.GeneralButton;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SubscribePremiumFragment extends BaseFragment {
    private User mUser;
    /**
     * Number of slides and dots, and the number of entries each resource array is read up to.
     */
    private static final int TEMP_SLIDER_COUNT = 4;
    /**
     * Indexed by page position, so dot i belongs to page i.
     */
    private ImageButton[] mDots;
    private int[] mImagesIds;
    private int[] mSliderTexts;
    private int[] mSliderTitles;    
    private boolean mSimpleMode;
    private List<Fragment> mSliderList;
    
    @InjectView(R.id.vpChoosePlanSlider)
    ViewPager mSliderPager;
    @InjectView(R.id.ibChoosePlanDot1)
    ImageButton mDot1;
    @InjectView(R.id.ibChoosePlanDot2)
    ImageButton mDot2;
    @InjectView(R.id.ibChoosePlanDot3)
    ImageButton mDot3;
    @InjectView(R.id.ibChoosePlanDot4)
    ImageButton mDot4;

    @InjectView(R.id.btChoosePlanFree)
    GeneralButton mFreeVersion;
    @InjectView(R.id.btSubscribePremium)
    GeneralButton mPaidVersion;
    @InjectView(R.id.llSubscribePayBlock)
    LinearLayout mSubscribePayBlock;
    @InjectView(R.id.btSubscribeInfo)
    GeneralButton mSubscribeInfo;
    
    private FragmentManager mSupportManager; 
    private RegisterSliderAdapter mSliderAdapter;
    private String mCustomerReference;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_plan, null);
    }

    public void setCustomerReference(String customerReference) {
        mCustomerReference = customerReference;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three arrays run in parallel: index i gives the image, title and text of slide i.
        mImagesIds = new int[] {R.drawable.bli_motivert_av_disse, R.drawable.din_personlige_trener,
                R.drawable.bli_yngre_med_sporty, R.drawable.vinn_dr_mmetur};
        mSliderTitles = new int[] {R.string.be_motivated, R.string.your_personal, R.string.be_younger, R.string.win_prizes};
        mSliderTexts = new int[] {R.string.get_encouragin_mes, R.string.choose_an_exercise,
                R.string.measure_the_body, R.string.train_and_earn_points};
        
        
       
        // Must run before the page listener can fire, because the listener indexes mDots.
        initDots();
        
        mFreeVersion.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent screen = new Intent(getActivity(), WorkoutActivity.class);               
                startActivity(screen);
            }
        });
        
        // Must come after the three arrays are filled, because getFragmentList reads them.
        mSliderList = getFragmentList();
        mSliderAdapter = new RegisterSliderAdapter(mSupportManager, mSliderList);
    
        mSliderPager.setAdapter(mSliderAdapter);
        
        mSliderPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // For example, page 2 activates the third dot and deactivates the other three.
                for (int i = 0; i < TEMP_SLIDER_COUNT; i++) {
                    if (i == position) {
                        mDots[i].setActivated(true);
                    } else {
                        mDots[i].setActivated(false);
                    }
                }
            }});
        mPaidVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user set, a tap does nothing.
                if (mUser != null) {
                    // Fills the SUBSCRIPTION_URL format with the first name, last name, email and
                    // customer reference, in that order.
                    String url = String.format(SharedConstants.API.SUBSCRIPTION_URL, mUser.getFirstName(), mUser.getLastName(), mUser.getDetails().getEmail(), mCustomerReference);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(browserIntent, 0);
                 } 
            }
        });
        checkIsPayingUser();
    }

    public void checkIsPayingUser() {
        // Paying users get the info button, pay block and free button hidden. Others get the pay
        // block and free button shown, and the info button keeps its layout visibility.
        if (getUser().isPayingUser()) {
            mSubscribeInfo.setVisibility(View.GONE);
            mSubscribePayBlock.setVisibility(View.GONE);
            mFreeVersion.setVisibility(View.GONE);
        } else {
            mSubscribePayBlock.setVisibility(View.VISIBLE);
            mFreeVersion.setVisibility(View.VISIBLE);
        }
    }
    
    public void setUser(User user) {
        this.mUser = user;
    }
    
    public User getUser() {
        return mUser;
    }
    
    /**
     * Builds new slide fragments on every call, one for each index from 0 to TEMP_SLIDER_COUNT -
     * 1.
     */
    public List<Fragment> getFragmentList() {
        List<Fragment> fList = new ArrayList<Fragment>();
        for (int i = 0; i < TEMP_SLIDER_COUNT; i++) {
            fList.add(RegisteringSliderFragment.newInstance(mImagesIds[i], mSliderTitles[i], mSliderTexts[i]));
        }
        return fList;
    }
    
    public void initDots() {
        mDots = new ImageButton[TEMP_SLIDER_COUNT];
        mDots[0] = mDot1;
        mDots[1] = mDot2;
        mDots[2] = mDot3;
        mDots[3] = mDot4;
        
        // Activates the first dot to match the pager's starting page 0.
        mDot1.setActivated(true);
    }
    
    public void setSupportManager(FragmentManager supportManager) {
        this.mSupportManager = supportManager;
    }
    
    public void setSimpleMode(boolean simpleMode) {
        this.mSimpleMode = simpleMode;
    }
    
    
}
