/*
 * Draws a horizontal track with a draggable circle beneath a linked GraphView and turns the
 * circle's position into a distance along the graph. A drag updates the circle, asks the graph for
 * the speed and heart rate at that distance, and passes them to the listener in a shared
 * GraphValue. Call setGraphView before the first layout, because onSizeChanged reads the graph's
 * legend width.
 */
package com.calralix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calralix.app.utils.BaseUtil;

public class GraphViewSlider extends View {

	private GraphValue mGraphValue;
	private OnActionListener mOnActionListener;
	private Paint mGraphicPaint;
    private Paint mPaintSeekBar;
    private Paint mPaintCircle;
    private GraphView mGraphView;
	private int mCirclePositionX;
	private int mCirclePositionY;
	private int mCirclePositionMinX;
	private int mCirclePositionMaxX;
	private boolean mInMoveCircle;
	private float mInitialX;
	private float mInitialY;
	private int mCircleSize;
	private int mSeekBarPosition;
	
    public static interface OnActionListener {
        void onVal(GraphValue val);
    }
    
	public GraphViewSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Circle radius, 18 dp in pixels. It is set before init because init copies it into the
		// circle's y position.
		mCircleSize = BaseUtil.dpToPx(18);
		init();
	}
	
	private void drawSeekBar(Canvas canvas) {
        canvas.save();
        // With a view height of 2.5 radii and the circle drawn at local y of one radius, the
        // circle's top sits 0.2 radii below the view's top.
        canvas.translate(mGraphView.getSideLegendWidth(), Double.valueOf(getHeight() - (mCircleSize * 2.3)).intValue());
        // The track spans the width minus both legend widths, the same span onSizeChanged stores
        // as the circle's maximum x.
        canvas.drawLine(0, mCircleSize, getWidth() - (mGraphView.getSideLegendWidth() * 2), mCircleSize, mPaintSeekBar);
        canvas.drawCircle(mCirclePositionX, mCirclePositionY, mCircleSize, mPaintCircle);
        canvas.restore();
    }
	
	public GraphView getGraphView() {
		return mGraphView;
	}

	public int getSeekBarPosition() {
		return mSeekBarPosition;
	}

	protected void init() {
		mPaintSeekBar = new Paint();
		mPaintSeekBar.setColor(Color.parseColor("#cfcfcf"));
		mPaintSeekBar.setStrokeWidth(BaseUtil.dpToPx(2));
		mPaintCircle = new Paint();
		mPaintCircle.setColor(Color.parseColor("#00aeed"));
		mGraphicPaint = new Paint();
		mGraphicPaint.setColor(Color.WHITE);
		
		mCirclePositionMinX = 0;
		mCirclePositionX = mCirclePositionMinX;
		mCirclePositionY =  mCircleSize;
		mGraphValue = new GraphValue();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mGraphView != null ) {
			drawSeekBar(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is fixed at 2.5 radii, which is 45 dp for the 18 dp radius.
		setMeasuredDimension(widthMeasureSpec, (int)(mCircleSize * 2.5));
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mCirclePositionMaxX = getWidth() - (mGraphView.getSideLegendWidth() * 2);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mGraphView != null) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mInMoveCircle = true;
					// The touch x is moved into the track's frame, where mCirclePositionX is kept.
					// The y stays in view coordinates.
					mInitialX = event.getX() - mGraphView.getSideLegendWidth();
					mInitialY = event.getY();
					// The hit area runs from one radius left of the centre to two radii right of
					// it, over the full view height. With the centre at 100 and a radius of 18, it
					// covers x 82 to 136.
					RectF rect = new RectF(mCirclePositionX - mCircleSize, 0, mCirclePositionX + (mCircleSize * 2), getHeight());
					// A press outside that area makes the following moves do nothing until a new
					// press lands on the circle.
					mInMoveCircle = rect.contains(mInitialX, mInitialY);
					break;
				case MotionEvent.ACTION_MOVE:
					if(mInMoveCircle) {
						mCirclePositionX = Float.valueOf(event.getX() - mGraphView.getSideLegendWidth()).intValue();
						
						if(mCirclePositionX < mCirclePositionMinX) {
							mCirclePositionX = mCirclePositionMinX;
						} 
						
						if(mCirclePositionX > mCirclePositionMaxX) {
							mCirclePositionX = mCirclePositionMaxX;
						}
						
						if(mOnActionListener != null)
						{
							// The position becomes the same fraction of the graph's maximum
							// distance. On a 300 px track at x 150 with a maximum of 10, the
							// distance is 5.0.
							double distance = (double)mCirclePositionX / (getWidth() - (mGraphView.getSideLegendWidth() * 2)) * ((mGraphView.getValueDistanceMax()));
							// The same GraphValue is overwritten on every move, so a listener that
							// keeps it sees later values.
							mGraphValue.setDistance(distance);
							mGraphValue.setSpeed(mGraphView.detectSpeed(distance));
							mGraphValue.setHeartrate(mGraphView.detectHeartrate(distance));
							mOnActionListener.onVal(mGraphValue);
						}
						
						invalidate();
						if(mGraphView != null) {
							mGraphView.invalidate();
						}
					}
				
					break;
				case MotionEvent.ACTION_UP:
					mInMoveCircle = false;
		
					break;
			}
			return super.onTouchEvent(event);
		}
		return false;
	}
	
	
	public void setGraphView(GraphView graphView) {
		mGraphView = graphView;	
		// The link runs both ways, since the graph also receives this slider.
		mGraphView.setSlider(this);
	}
	
	public static class GraphValue {
		
		private double mDistance;
		private int mHeartrate;
		private double mSpeed;

		public double getDistance() {
			return mDistance;
		}
		
		public int getHeartrate() {
			return mHeartrate;
		}
		
		public double getSpeed() {
			return mSpeed;
		}   
		
		public void setDistance(double distance) {
			mDistance = distance;
		}
		
		public void setHeartrate(int heartRate) {
			mHeartrate = heartRate;
		}

		public void setSpeed(float speed) {
			mSpeed = speed;
		}
	}
	
	
	
	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}
	
	
	public void setSeekBarPosition(int position) {
		mSeekBarPosition = position;
	}
	public int getCirclePositionMaxX() {
		return mCirclePositionMaxX;
	}

	public int getCirclePositionMinX() {
		return mCirclePositionMinX;
	}
	
	
	public int getCirclePositionX() {
		return mCirclePositionX;
	}

	public int getCirclePositionY() {
		return mCirclePositionY;
	}

}
