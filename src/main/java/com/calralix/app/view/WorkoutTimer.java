/*
 * A button view that starts, pauses and resumes a workout and finishes it through a flag icon.
 * Taps go through a GestureDetector and switch the flags mStarted, mAnimation, mPause and mFinish.
 * Each switch calls the matching Action method. While running, a java.util.Timer asks for a redraw
 * every 30 ms, and each onDraw turns two copies of the animation drawable in opposite directions.
 * While paused, a bold button and the flag are drawn instead. Tapping the flag calls onStop and
 * opens WorkoutSummaryActivity in plain edit mode.
 */
package com.calralix.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.WorkoutSummaryActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WorkoutTimer extends View {

    /**
     * Period in milliseconds of the Timer's redraw requests, about 33 per second.
     */
    private static int INVALIDATE_TIME = 30;
    /**
     * Degrees each spinner turns per onDraw. At 30 ms per frame that is about 200 degrees per
     * second, so the speed follows the actual draw rate.
     */
    private static int DEGREE_STEP = 6;
    /**
     * Starting angles the two spinners return to on every start, pause and reset.
     */
    private static int ADJUST_ROTATION_FIRST = -38;
    private static int ADJUST_ROTATION_SECOND = -62;

    private Drawable mProcess;
    private Drawable mProcessBold;
    private Drawable mProcessPause;
    private Drawable mProcessAnimation;

    private Drawable mProcessPlay;
    private GestureDetector mGestureDetector;
    private Timer mTimer;
    private int mAnimDegreeFirst;
    private int mAnimDegreeSecond;
    private boolean mAnimation;

    public interface Action{
        /**
         * Start workout
         */
        void onStart();

        /**
         * Pause workout
         */
        void onPause();

        /**
         * Resume workout
         */
        void onResume();

        /**
         * Whether a workout can be started
         */
        boolean canStart();


        /**
         * Stop workout
         */
        void onStop();
    }

    private Action mOnAction;

    public void setOnAction(Action onAction) {
        this.mOnAction = onAction;
    }

    private boolean mStarted;

    private boolean mFinish;

    private boolean mPause;

    private Drawable mProcessFlag;

    /**
     * Only the XML inflation constructor exists, so the view is built from layouts.
     */
    public WorkoutTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void setBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private void init() {
        mProcess = getResources().getDrawable(R.drawable.process_btn);
        mProcessBold = getResources().getDrawable(R.drawable.process_btn_bold);
        mProcessPause = getResources().getDrawable(R.drawable.process_btn_pause);
        mProcessPlay = getResources().getDrawable(R.drawable.process_btn_play);
        mProcessAnimation = getResources().getDrawable(R.drawable.process_btn_animation);
        mProcessFlag = getResources().getDrawable(R.drawable.process_btn_flag);
        setBounds(mProcess);
        setBounds(mProcessBold);
        setBounds(mProcessAnimation);
        setBounds(mProcessPause);
        setBounds(mProcessPlay);
        setBounds(mProcessFlag);


        // Being clickable makes super.onTouchEvent accept the down event, so the view keeps
        // getting the rest of the gesture even though onDown returns false.
        setClickable(true);

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap is moved into the flag's own frame: the left margin of one flag width
                // and the button width are subtracted, and the flag's vertical centring offset is
                // removed.
                int x = (int) (e.getX() - mProcessFlag.getIntrinsicWidth() - mProcess.getIntrinsicWidth());
                int y = (int) (e.getY() - (mProcess.getIntrinsicHeight() / 2 - mProcessFlag.getIntrinsicHeight() / 2));
                // The flag is only hit-tested while it is drawn, meaning started and not
                // animating, which is the same test onDraw uses.
                if(mStarted && !mAnimation && mProcessFlag.getBounds().contains(x,y)){
                    // mFinish stays true after the stop, and the flag keeps showing. The next tap
                    // on the button only clears mFinish and mPause without calling the listener,
                    // so a new onStart needs one more tap.
                    mFinish = true;
                    if(mOnAction != null){
                        mOnAction.onStop();
                    }
                    Intent intent = new Intent(getContext(), WorkoutSummaryActivity.class);
                    intent.putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_PLAIN);
                    getContext().startActivity(intent);
                    return true;
                }
                if (mProcess.getBounds().contains((int) e.getX() - mProcessFlag.getIntrinsicWidth(), (int) e.getY())) {

                    // A running workout may always be paused; starting or resuming needs permission
                    if (mStarted && !mPause || mOnAction == null || mOnAction.canStart()) {
                        if (mFinish) {
                            mPause = mFinish = false;
                        } else {
                            mStarted = true;
                            // Each accepted tap flips between running, where mAnimation is true,
                            // and paused.
                            mAnimation = !mAnimation;
                            mAnimDegreeFirst = ADJUST_ROTATION_FIRST;
                            mAnimDegreeSecond = ADJUST_ROTATION_SECOND;
                            if (mAnimation) {
                                // A new Timer is made for every start or resume. The TimerTask
                                // runs on the Timer's own thread, which is why it uses
                                // postInvalidate.
                                mTimer = new Timer();
                                mTimer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        postInvalidate();
                                    }
                                }, 0, INVALIDATE_TIME);
                                if (mOnAction != null) {
                                    // mPause tells a first start, which calls onStart, apart from
                                    // a resume after a pause, which calls onResume.
                                    if (!mPause) {
                                        mOnAction.onStart();
                                    }else{
                                        mOnAction.onResume();
                                    }
                                }
                            } else {
                                mPause = true;
                                // mAnimation can only have been true after the branch above
                                // created mTimer, so mTimer is set here.
                                mTimer.cancel();
                                postInvalidate();
                                if (mOnAction != null) {
                                    mOnAction.onPause();
                                }
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the bold button plus two flag widths: one for the left margin that onDraw
        // translates past, and one for the flag on the right. The measure specs are not used.
        setMeasuredDimension(mProcessBold.getIntrinsicWidth() + mProcessFlag.getIntrinsicWidth() * 2, mProcessBold.getIntrinsicHeight());
    }

    public void reset() {
        // Restores the initial idle look without notifying the Action listener, and stops the
        // redraws of a running Timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mStarted = mAnimation = mPause = mFinish = false;
        mAnimDegreeFirst = ADJUST_ROTATION_FIRST;
        mAnimDegreeSecond = ADJUST_ROTATION_SECOND;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view is not drawn, so a running Timer's redraws end with it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mProcessFlag.getIntrinsicWidth(), 0);
        Drawable process = mProcess;
        // The paused state swaps in the bold button and draws the flag centred vertically, 10 px
        // into the button's right edge.
        if (mStarted && !mAnimation) {
            process = mProcessBold;
            canvas.save();
            canvas.translate(process.getIntrinsicWidth() - 10, process.getIntrinsicHeight() / 2 - mProcessFlag.getIntrinsicHeight() / 2);
            mProcessFlag.draw(canvas);
            canvas.restore();
        }
        process.draw(canvas);
        // A pause icon with spinners is shown while running, and a play icon otherwise. Both icons
        // are centred on mProcess.
        if (mAnimation) {
            drawAnimation(canvas);
            canvas.save();
            canvas.translate(mProcess.getIntrinsicWidth() / 2 - mProcessPause.getIntrinsicWidth() / 2, mProcess.getIntrinsicHeight() / 2 - mProcessPause.getIntrinsicHeight() / 2);
            mProcessPause.draw(canvas);
            canvas.restore();
        } else {
            canvas.save();
            canvas.translate(mProcess.getIntrinsicWidth() / 2 - mProcessPlay.getIntrinsicWidth() / 2, mProcess.getIntrinsicHeight() / 2 - mProcessPlay.getIntrinsicHeight() / 2);
            mProcessPlay.draw(canvas);
            canvas.restore();

        }
        // This restore matches the save at the top of onDraw and undoes the left margin.
        canvas.restore();
    }

    private void drawAnimation(Canvas canvas) {
        canvas.save();
        // The angles change inside onDraw, so every redraw, including ones the Timer did not ask
        // for, moves the spinners one step.
        mAnimDegreeFirst += DEGREE_STEP;
        canvas.rotate(mAnimDegreeFirst, mProcessAnimation.getIntrinsicWidth() / 2, mProcessAnimation.getIntrinsicHeight() / 2);
        mProcessAnimation.draw(canvas);
        canvas.restore();

        mAnimDegreeSecond -= DEGREE_STEP;
        canvas.save();
        canvas.rotate(mAnimDegreeSecond, mProcessAnimation.getIntrinsicWidth() / 2, mProcessAnimation.getIntrinsicHeight() / 2);
        mProcessAnimation.draw(canvas);
        canvas.restore();
    }
}
