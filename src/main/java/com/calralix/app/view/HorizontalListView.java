/*
 * Places rows left to right by summed measured widths and shows the window from mOffset to mOffset
 * plus the view's width. Touches go to a GestureDetector whose callbacks move mOffset or start a
 * Scroller fling and then ask for layout; onLayout does the real work, rebuilding the attached
 * rows each pass, clamping the offset and posting more layouts while a fling runs or the offset
 * was clamped. The adapter's observer and setAdapter trigger the same rebuild.
 */
package com.calralix.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's rows out side by side and scrolls sideways by dragging or flinging.
 * Only the rows in sight are attached; the others are handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /** Pixels scrolled from the first row's left edge. */
    private int mOffset;
    /**
     * Total row width less the view's width, never below 0; set in onLayout and used as the
     * fling's limit.
     */
    private int mMaxOffset;
    /** Adapter position of the first attached row. */
    private int mFirstPosition;
    /**
     * Holds detached rows of any kind; the adapter gets whichever comes first as convertView.
     */
    private final Queue<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mOffset = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so the touch takes over; returning true lets the detector
                // see the rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which moves the content on;
                // onLayout clamps the offset later.
                mOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason; the Scroller keeps the fling's end
                // within 0 to mMaxOffset.
                mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Attached children are consecutive rows in order, so child i is row
                        // mFirstPosition + i.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The offset and recycled rows belong to the old adapter, so they are dropped.
        mOffset = 0;
        mRecycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private View obtainView(int position) {
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        child.setLayoutParams(params);
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        // Rows take their own width, and at most the list's height once it has one.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a fixed height the list is as high as its first row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = obtainView(0);
            int height = child.getMeasuredHeight();
            // The measuring row is kept for reuse in the next layout pass.
            mRecycled.offer(child);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            // All rows are detached first and attached again below, so each pass starts from an
            // empty view.
            mRecycled.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrX();
        }
        int width = right - left;
        int x = 0;
        mFirstPosition = -1;
        // Every row is obtained and measured, in sight or not, since the total width is needed for
        // mMaxOffset.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = obtainView(i);
            int childWidth = child.getMeasuredWidth();
            // A row is attached when it overlaps the window: with offset 150 and width 300, a row
            // spanning 0 to 200 lands at -150 to 50.
            if (x + childWidth > mOffset && x < mOffset + width) {
                if (mFirstPosition < 0) {
                    mFirstPosition = i;
                }
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x - mOffset, 0, x - mOffset + childWidth, child.getMeasuredHeight());
            } else {
                mRecycled.offer(child);
            }
            x += childWidth;
        }
        // Five 200 px rows in a 300 px view give 700.
        mMaxOffset = Math.max(0, x - width);
        boolean outside = mOffset < 0 || mOffset > mMaxOffset;
        if (outside) {
            // A drag past either end is pulled back to it and any fling stops.
            mOffset = Math.max(0, Math.min(mOffset, mMaxOffset));
            mScroller.forceFinished(true);
        }
        if (outside || !mScroller.isFinished()) {
            // Posting the request runs the next step of the fling, or shows the clamped offset,
            // after this pass ends.
            post(mRelayout);
        }
    }

    private final Runnable mRelayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
