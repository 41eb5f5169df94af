package com.calralix.app.activity;

import android.animation.Animator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv2.sporty.app.blesensor.BleSensorManager;
import com.tv2.sprottracker.R;
import com.calralix.app.adapter.MenuItemAdapter;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.utils.Logger;

/**
 * Base for screens that sit inside a sliding menu shell. Subclasses call setContentView with their
 * own layout, and it is wrapped in the menu layout. mMenuShown is flipped only when a menu
 * animation ends, so it is stale while an animation runs.
 */
public abstract class SlidingPanelActivity extends BaseFragmentActivity implements Animator.AnimatorListener {
	private ViewGroup mContentLayout, mMenuTopBarRight;
	private ListView mMenuLayout;
	private ImageView mMenuLogo;
	private View mRightMenu, mActionBar, mTopLayout;
	private LayoutInflater mLayoutInflater;
	private View mProgress;
	private TextView mMenuTitle;
	private int mProgressCount;
	private String[] mMenuTitles;
	private boolean mLogoLabelShown, mMenuShown, mAnimationCancelled;

	private View mOverlay;

	/**
	 * Set the content view of activity This function will be called from
	 * child's activities to set their own layout
	 */
	public void setContentView(int layoutId) {
		View contentLayout = LayoutInflater.from(this).inflate(layoutId, null);
		setContentView(contentLayout);
	}

	/**
	 * This function will set the actual content view
	 * */
	public void setParentContentView(int layoutId) {
		super.setContentView(layoutId);
	}

	// create a container layout comprised of right menu and left
	@Override
	public void setContentView(View contentLayout) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(contentLayout, params);

	}

	/**
	 * Set the content view in the menu layout. This method will set the the
	 * menu layout as the activity's content view. It will add the supplied
	 * contentLayout inside this menu layout. The menu and actionbar will be
	 * added to the content layout and left menu will be populated with menu
	 * item and its click listener will be attached.
	 * 
	 */
	public void setContentView(View contentLayout, ViewGroup.LayoutParams p) {
		// Every content view ends up here. The menu layout is inflated and becomes the real
		// content view, and the supplied layout goes inside llMenuContent.
		mLayoutInflater = LayoutInflater.from(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		ViewGroup menu = (ViewGroup) mLayoutInflater.inflate(R.layout.menu, null);

		mActionBar = menu.findViewById(R.id.rlMenuTopBar);
		mTopLayout = menu.findViewById(R.id.llMenuOnTop);

		// get right menu view
		mRightMenu = menu.findViewById(R.id.rlRightMenu);

		// add listener to top view for right to left swipe detector

		menu.findViewById(R.id.vMenuOnTop).setOnTouchListener(
				new View.OnTouchListener() {
					// Per-gesture state, set again at each touch down.
					float touchInitial, touchMax, viewInitial;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean handleReturn = true;

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							touchInitial = event.getRawX();
							touchMax = 0;
							viewInitial = mRightMenu.getX();

							// Dims nothing during the drag. A short tap restores the dim below.
							mOverlay.getBackground().setAlpha(0);

						} else {
							// set max touch position
							if (touchMax < event.getRawX()) {
								touchMax = event.getRawX();
							}

							// Follows the finger leftward from where the panel started. It is
							// clamped between 0 and its starting x, so it can close the panel but
							// never push it further open.
							float optionsX = viewInitial
									- (touchInitial - event.getRawX());

							if (optionsX > viewInitial)

								optionsX = viewInitial;

							if (optionsX < 0)
								optionsX = 0;

							if (event.getAction() == MotionEvent.ACTION_UP) {
								// A release after the finger reached raw x above 50 toggles the
								// menu, which here means closing it. Anything shorter puts the
								// overlay back at alpha 150.
								if (touchMax > 50) {
									// hide menu
									onMenuClick(null);

								} else {
									mOverlay.getBackground().setAlpha(150);
								}
								// Returning false on ACTION_UP lets the up event fall through to
								// views underneath.
								handleReturn = false;

							} else {
								mRightMenu.setX(optionsX);
							}
						}

						return handleReturn;
					}
				});

		// get left menu reference
		mMenuLayout = (ListView) menu.findViewById(R.id.lvMenuLeftItems);
		mMenuLogo = (ImageView) menu.findViewById(R.id.ivMenuLogo);

		mMenuTitles = getResources().getStringArray(R.array.menu_list);

		mContentLayout = (ViewGroup) menu.findViewById(R.id.llMenuContent);
		mContentLayout.addView(contentLayout, params);

		mMenuTopBarRight = (ViewGroup) menu
				.findViewById(R.id.llMenuBarRight);

		mMenuTitle = (TextView) mActionBar.findViewById(R.id.tvMenuTitle);

		// overlay
		mOverlay = menu.findViewById(R.id.vOverlay);
		mOverlay.getBackground().setAlpha(0);
		mOverlay.setOnTouchListener(new View.OnTouchListener() {
			float touchInitial, touchMax, viewInitial;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handleReturn = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchInitial = event.getRawX();
					touchMax = 0;

					// Takes the gesture only when it starts within 50px of the left edge or the
					// menu is already open. Otherwise returning false passes touches to the
					// content.
					if (touchInitial < 50 || mMenuShown) {

						handleReturn = true;

						mMenuLayout.setVisibility(View.VISIBLE);
						// The panel can slide at most 70% of the content width. This is the same
						// stop that onMenuClick animates to. For example, on a 1000px-wide content
						// it stops at 700px.
						viewInitial = (mContentLayout.getMeasuredWidth() * .7f);

						mOverlay.getBackground().setAlpha(150);
					}
				} else {
					// set max touch position
					if (touchMax < event.getRawX()) {
						touchMax = event.getRawX();
					}

					// Drag distance from the touch-down point, clamped to 0 to 70% of the width.
					float optionsX = (event.getRawX() - touchInitial);

					if (optionsX > viewInitial)
						optionsX = viewInitial;

					if (optionsX < 0)
						optionsX = 0;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (touchMax > 50) {
							// hide menu
							onMenuClick(null);

						} else {
							mOverlay.getBackground().setAlpha(0);
						}

					} else {
						mRightMenu.setX(optionsX);
						handleReturn = true;
					}
				}

				return handleReturn;
			}
		});

		// The order matters. initMenu and initActionBar use views found above, and the shell is
		// only installed as the content view after it is fully wired.
		initMenu();
		initActionBar();

		super.setContentView(menu, params);
	}

	/**
	 * Initialize the menu items with menu list. It will also set click listener
	 * to handle the menu click. Any extra right menu item can be add using this
	 * method
	 */
	private void initMenu() {
		// getUser() must already be available when the content view is set.
		Logger.v("is paying user " + getUser().isPayingUser());
		// set menu items
		MenuItemAdapter menuAdapter = new MenuItemAdapter(this);
		menuAdapter.setItems(mMenuTitles);

		// set extra space on top
		mMenuLayout.addHeaderView(mLayoutInflater.inflate(
				R.layout.partial_menu_header, null));
		// set gradient as menu divider
		mMenuLayout
				.setDivider(getResources().getDrawable(R.drawable.gradient_bg1px));
		// hide divider after the header
		mMenuLayout.setHeaderDividersEnabled(false);

		// pass the menu items to list view
		mMenuLayout.setAdapter(menuAdapter);

		// handle menu item click using the position of the menu item
		mMenuLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listParent,
					android.view.View v, int position, long idInRow) {
				// Clearing the checked state keeps the list from showing a persistent selection.
				mMenuLayout.setItemChecked(position, false);

				// don't do anything for just for header space
				if (position == 0)
					return;

				Intent intent = new Intent();
				Class<?> startActivity = null;

				// Subtracts 1 because the header view added above takes list position 0. Item
				// indices map to entries of R.array.menu_list, so reordering that array changes
				// which screen opens.
				final int itemPosition = position - 1;

				if (itemPosition == MenuItemAdapter.HJELP) {
					startActivity = HelpActivity.class;

				} else if (itemPosition == MenuItemAdapter.KALENDER) {
					startActivity = CalendarActivity.class;

				} else if (itemPosition == MenuItemAdapter.PROFIL) {
					startActivity = MyPagesActivity.class;

				} else if (itemPosition == MenuItemAdapter.INNSTILLINGER) {
					startActivity = SettingsActivity.class;

				} else if (itemPosition == MenuItemAdapter.SPORTYBILDE) {
					startActivity = TakeSportyPictureActivity.class;
					WorkoutManager.setCurrentWorkout(null);

				} else if (itemPosition == MenuItemAdapter.TRENING) {
					startActivity = WorkoutActivity.class;

				} else if (itemPosition == MenuItemAdapter.DIN_FYSISKE_ALDER) {
					// Premium-only entries (6, 4 and 2) send non-paying users to the subscribe
					// screen.
					if (getUser().isPayingUser()) {
						startActivity = CalculateAgeActivity.class;
					} else {
						startActivity = SubscribePremiumWithMenuActivity.class;
					}
				} else if (itemPosition == MenuItemAdapter.VENNER) {
					if (getUser().isPayingUser()) {
						startActivity = FriendsGroupsActivities.class;
					} else {
						startActivity = SubscribePremiumWithMenuActivity.class;
					}
				} else if (itemPosition == MenuItemAdapter.JORDEN_RUNDT) {
					if (getUser().isPayingUser()) {
						startActivity = AroundWorldContinentMapActivity.class;
					} else {
						startActivity = SubscribePremiumWithMenuActivity.class;
					}
				} else if (itemPosition == MenuItemAdapter.EXIT) {
					// Index 9 stops tracking, the notification and the BLE service, then goes to
					// the home screen and finishes this and any WorkoutActivity instance.
					if (getMainService() != null) {
						if (getMainService().isTracking()) {
							getMainService().unTrackLocation();
						}
						getMainService().hideNotification();
						BleSensorManager.stopService(SlidingPanelActivity.this);

					}
					// Exit the app and go to home screen
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.putExtra("minimize", true);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);

					if (WorkoutActivity.getInstance() != null
							&& !(SlidingPanelActivity.this instanceof WorkoutActivity)) {
						WorkoutActivity.getInstance().finish();
					}
					finish();
					return;
				}

				if (startActivity != null) {

					// If this is already the target screen, it only closes the menu instead of
					// starting a duplicate. Classes are matched by simple name.
					if (SlidingPanelActivity.this.getClass().getSimpleName()
							.equals(startActivity.getSimpleName())) {

						onMenuClick(null);

						// scroll to top
						mMenuLayout.setSelectionFromTop(0, 0);
					} else {

						// start the new activity using intent
						intent.setClass(SlidingPanelActivity.this,
								startActivity);

						startActivity(intent);

						// finish current activity
						if (!(SlidingPanelActivity.this instanceof WorkoutActivity)) {
							finish();
						} else {
							onMenuClick(null);

							// scroll to top
							mMenuLayout.setSelectionFromTop(0, 0);
						}
					}
				}
			}
		});

		// set right menu if any
		if (getRightMenu() != null) {
			// add right menu top beside menu title
			mMenuTopBarRight.addView(getRightMenu(), 0);
		}
	}

	/**
	 * Initialize and set the actionbar contents such as title or logo according
	 * to the request
	 */
	private void initActionBar() {
		// should show logo or lable on top?
		mMenuLogo
				.setVisibility(isShowLogoLabel() ? View.VISIBLE : View.GONE);
		mMenuTitle.setVisibility(isShowLogoLabel() ? View.GONE : View.VISIBLE);
		mProgressCount = 0;

		mProgress = mActionBar.findViewById(R.id.pbMenuLoader);
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * Override this function to add you own custom right menu.<br/>
	 * Global menu item list will work as it is before right menu added
	 * */
	public View getRightMenu() {
		return null;
	}

	/**
	 * Set the title on menu bar. Please make sure that you have already set
	 * your content view
	 */
	public void setTitle(int id) {
		super.setTitle(id);
		mMenuTitle.setText(id);
	}

	/**
	 * Add a view on the right to the content.<br/>
	 * Use {@link #getRightMenu} method instead
	 * */
	@Override
	public void addContentView(View view, android.view.ViewGroup.LayoutParams p) {
		// Extra views would bypass the menu shell, so this always throws.
		throw new IllegalAccessError(
				"Please don't use this method with SlidingPanelMenu");
	}

	/**
	 * Whether to replace menu title with logo?<br/>
	 * When this method returns true, logo will be visible
	 * */
	public boolean isShowLogoLabel() {
		return mLogoLabelShown;
	}

	/**
	 * @see #isShowLogoLabel()
	 */
	public void setShowLogoLabel(boolean showLogoLabel) {
		mLogoLabelShown = showLogoLabel;
	}

	/**
	 * Animate the options menu to appear
	 */
	public void onMenuClick(View v) {
		int translateX;

		if (!mMenuShown) {
			// open menu
			translateX = (int) (mContentLayout.getMeasuredWidth() * 0.7);

			mRightMenu.animate().x(translateX).setDuration(150)
					.setListener(this);

			mMenuLayout.setVisibility(View.VISIBLE);
			mTopLayout.setVisibility(View.VISIBLE);
			mOverlay.getBackground().setAlpha(150);
		} else {
			// close menu
			translateX = 0;
			mRightMenu.animate().x(translateX).setDuration(150)
					.setListener(this);
			mTopLayout.setVisibility(View.GONE);
			mOverlay.getBackground().setAlpha(0);
		}
	}

	@Override
	public void onBackPressed() {
		if (mMenuShown)
			onMenuClick(null);
		else
			super.onBackPressed();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		// A menu animation is cancelled only by the next one, whose end flips mMenuShown.
		mAnimationCancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// A cancelled animation ends too; it leaves mMenuShown as it is.
		if (mAnimationCancelled) {
			mAnimationCancelled = false;
			return;
		}
		// mMenuShown still holds the pre-animation value here. True means the panel has just
		// closed, so the list can be hidden.
		if (mMenuShown) {
			// hide the menu after menu is collapsed
			mMenuLayout.setVisibility(View.GONE);
		}
		mMenuShown = !mMenuShown;
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

	/**
	 * Nested loads are reference-counted. The loader stays visible until every showProgress has a
	 * matching hideProgress.
	 */
	public void showProgress() {
		mProgressCount++;
		mProgress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressCount--;

		// Uses <= 0 so that extra hide calls still hide it. Note that initActionBar also resets
		// the count to 0 and reapplies the logo and title visibility.
		if (mProgressCount <= 0) {
			initActionBar();
		}
	}
}
