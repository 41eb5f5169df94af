package com.calralix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tv2.sprottracker.R;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * This class represents view GraphView. This is custom view and draws 3 graph
 * data: speed, heartrate and elevation.
 */
public class GraphView extends View {

    /**
     * Class that contains x and y values for graph point data
     */
    public static class GraphViewData {
        private double mX;
        private double mY;

        /**
         * Constructor
         * @param x value
         * @param y value
         */
        public GraphViewData(double x, double y) {
            mX = x;
            mY = y;
        }

        public void setX(double x) {
            this.mX = x;
        }

        public void setY(double y) {
            this.mY = y;
        }

        public double getX() {
            return mX;
        }

        public double getY() {
            return mY;
        }
    }

    private List<GraphViewData> mSpeedData;
    private List<GraphViewData> mHeartrateData;
    private List<GraphViewData> mElevationData;

    private Paint mPaintGrid;
    private Paint mPaintLinePicker;
    private Paint mPaintText;
    private Paint mGraphicPaint;
    private Paint mPaintSpeed;
    private Paint mPaintElevation;
    private Paint mPaintHeartrate;

    private Path mPathSpeed;
    private Path mPathHeartrate;
    private Path mPathElevation;

    private Rect mGraphicRect;

    private float mGridMarginVer;
    private float mGridMarginHor;

    private boolean mShowSpeedData = true;
    private boolean mShowHeartrateData = true;
    private boolean mShowElevationData = true;

    // number of grid divisions
    private int mGridHor = 5;
    private int mGridVer = 10;

    private int mSeekBarPosition;
    private double mValueSpeedMax;
    private int mValueHeartrateMax;
    private double mValueSpeedMin;
    private int mValueHeartrateMin;
    private double mValueDistanceMax;
    private double mValueElevationMax;
    private double mValueElevationMin;

    private int mSideLegendWidth = BaseUtil.dpToPx(35);
    private int mSideLegendHeight = BaseUtil.dpToPx(30);

    private GraphViewSlider mSlider;

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialize paints for lines, grid, legend
     */
    protected void init(){
        mPaintGrid = new Paint();
        mPaintGrid.setColor(getContext().getResources().getColor(R.color.graphview_greed_line));
        mPaintGrid.setStrokeWidth(BaseUtil.dpToPx(2));

        mPaintLinePicker = new Paint();
        mPaintLinePicker.setColor(getContext().getResources().getColor(R.color.graphview_legend_text));
        mPaintLinePicker.setStrokeWidth(BaseUtil.dpToPx(5));

        mPaintText = new Paint();
        mPaintText.setTextSize(BaseUtil.dpToPx(10));
        mPaintText.setColor(getContext().getResources().getColor(R.color.graphview_legend_text));
        mPaintText.setTextAlign(Paint.Align.CENTER);

        mGraphicPaint = new Paint();
        mGraphicPaint.setColor(Color.WHITE);

        mPaintSpeed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSpeed.setStyle(Paint.Style.STROKE);
        mPaintSpeed.setColor(getContext().getResources().getColor(R.color.graphview_speed_line));
        mPaintSpeed.setStrokeWidth(BaseUtil.dpToPx(2));

        mPaintHeartrate = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintHeartrate.setStyle(Paint.Style.STROKE);
        mPaintHeartrate.setColor(getContext().getResources().getColor(R.color.graphview_heartrate_line));
        mPaintHeartrate.setStrokeWidth(BaseUtil.dpToPx(2));

        mPaintElevation = new Paint();
        mPaintElevation.setStyle(Paint.Style.FILL);
        mPaintElevation.setColor(getContext().getResources().getColor(R.color.graphview_elevation_line));
        mPaintElevation.setStrokeWidth(BaseUtil.dpToPx(1));
        mPaintElevation.setAlpha(100);
    }

    /**
     * Set slider instance
     * @param slider
     */
    public void setSlider(GraphViewSlider slider){
        mSlider = slider;
    }

    /**
     * Calls when view size was measured
     * @param w number of view width
     * @param h number of view height
     * @param oldw number of old view width
     * @param oldh number of old view height;
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // init rect of graph view
        mGraphicRect = new Rect(0,0,getWidth(),getHeight());

        // calculate all data for pathes
        calculateSpeedData();
        calculateHeartrateData();
        calculateElevationData();
    }

    /**
     * Load test data to view
     */
    public void loadTestData(){
        mSpeedData = new ArrayList<GraphViewData>();
        mSpeedData.add(new GraphViewData(1, 1.0));
        mSpeedData.add(new GraphViewData(2, 1.0));

        mHeartrateData = new ArrayList<GraphViewData>();
        mHeartrateData.add(new GraphViewData(1, 1.0));
        mHeartrateData.add(new GraphViewData(2, 1.0));
    }

    /**
     * Calculate all speed data
     */
    private void calculateSpeedData() {
        if (mSpeedData!=null) {
            mPathSpeed = new Path();

            int width = (getWidth() - mSideLegendWidth*2);
            int height = (getHeight() - mSideLegendHeight*2);

            boolean newPathFlag = true;
            for (int i=0; i<mSpeedData.size(); i++) {
                GraphViewData value = mSpeedData.get(i);

                // A point is skipped only when it and both neighbours are at or below zero; the
                // next drawn point then starts a new subpath, so stretches of zero speed leave a
                // gap instead of a flat line.
                if(value.getY() <=0 && i-1 >=0 && mSpeedData.get(i-1).getY()<=0 && i+1 < mSpeedData.size() && mSpeedData.get(i+1).getY()<=0){
                    newPathFlag = true;
                } else {
                    // X is the fraction of the longest distance scaled to the plot width between
                    // the two side legends.
                    float x = (Double.valueOf(value.getX()/mValueDistanceMax).floatValue()) * width;
                    // Maps Y into the plot height with the max at the top (0) and the min at the
                    // bottom (height), since canvas Y grows downward.
                    float y = Double.valueOf(1 - (value.getY() - mValueSpeedMin)/(mValueSpeedMax-mValueSpeedMin)).floatValue() * height;
                    if (newPathFlag) {
                        mPathSpeed.moveTo(x, y);
                        newPathFlag = false;
                    }
                    mPathSpeed.lineTo(x,y);
                }
            }
        }
    }

    /**
     * Calculate all elevation data
     */
    private void calculateElevationData() {
        if (mElevationData!=null) {

            mPathElevation = new Path();

            int width = (getWidth() - mSideLegendWidth*2);
            int height = (getHeight() - mSideLegendHeight*2);

            int step = 1;
            for (int i=0; i<mElevationData.size(); i+=step) {

                GraphViewData value = mElevationData.get(i);
                float x =  (Double.valueOf(value.getX()/mValueDistanceMax).floatValue()) * width;
                float y =  Double.valueOf(1 - (value.getY() - mValueElevationMin)/(mValueElevationMax-mValueElevationMin)).floatValue() * height;

                if (i==0) {
                    // Starts at the bottom edge and closes back to it at the last point, so the
                    // FILL paint shades the area under the elevation curve.
                    mPathElevation.moveTo(x, height);
                    mPathElevation.lineTo(x, y);
                } else {
                    mPathElevation.lineTo(x,y);


                    if(i == mElevationData.size()-1 || i+step >= mElevationData.size()) {
                        mPathElevation.lineTo(x, height);
                    }
                }
            }
        }
    }

    /**
     * Calculate all heart rate data
     */
    private void calculateHeartrateData() {
        if (mHeartrateData!=null) {

            mPathHeartrate = new Path();

            int width = (getWidth() - mSideLegendWidth*2);
            int height = (getHeight() - mSideLegendHeight*2);

            boolean newPathFlag = true;
            for (int i=0; i<mHeartrateData.size(); i++) {
                GraphViewData heartRateValue = mHeartrateData.get(i);

                if(heartRateValue.getY() <=0 && i-1 >=0 && mHeartrateData.get(i-1).getY()<=0 && i+1 < mHeartrateData.size() && mHeartrateData.get(i+1).getY()<=0){
                    newPathFlag = true;
                } else {
                    float x = Double.valueOf(heartRateValue.getX()/mValueDistanceMax).floatValue() * width;
                    float y = Double.valueOf(1 - (heartRateValue.getY() - mValueHeartrateMin)/(mValueHeartrateMax-mValueHeartrateMin)).floatValue() * height;
                    if (newPathFlag) {
                        mPathHeartrate.moveTo(x, y);
                        newPathFlag = false;
                    }
                    mPathHeartrate.lineTo(x,y);
                }
            }
        }
    }

    /**
     * Sets speed data to graph
     * @param speedData
     */
    public void setSpeedData(List<GraphViewData> speedData) {
        // The list is smoothed in place before the min is read; an empty or null list leaves the
        // bounds as they are.
        mSpeedData = getSlidingWindowAverage(speedData, 10, 1);
        mPathSpeed = null;

        if (mSpeedData!=null && !mSpeedData.isEmpty()) {
            mValueSpeedMin = mSpeedData.get(0).getY();
            for(GraphViewData value : mSpeedData){
                // The distance max is shared by all three series and only grows, so the x scale
                // fits the longest series set so far and older values are never cleared.
                if(value.getX()> mValueDistanceMax){
                    mValueDistanceMax = value.getX();
                }

                if(value.getY()>mValueSpeedMax){
                    mValueSpeedMax = value.getY();
                }

                if(value.getY()<mValueSpeedMin){
                    mValueSpeedMin = value.getY();
                }
            }

            // Chooses the number of vertical grid divisions: one per km up to 10 km, otherwise 5.
            // For a distance max of 7 this gives 7 columns.
            if(mValueDistanceMax<=1){
                mGridVer = 5;
            } else if(mValueDistanceMax <=  10){
                mGridVer = (int) mValueDistanceMax;
            } else {
                mGridVer = 5;
            }

            // A flat series would give a zero range and divide by zero in the y mapping, so the
            // range is widened down to 0.
            if (mValueSpeedMin == mValueSpeedMax) {
                mValueSpeedMin = 0;
            }

            // Flooring the min gives the speed axis a whole number start, e.g. 3.7 becomes 3.
            mValueSpeedMin= Math.floor(mValueSpeedMin);

            Logger.v("Speed min: " + mValueSpeedMin + " max: "+ mValueSpeedMax);

            calculateSpeedData();
        }

        invalidate();
    }

    /**
     * Get speed data
     * @return
     */
    public List<GraphViewData> getSpeedData() {
        return mSpeedData;
    }

    /**
     * Sets heart rate data
     * @param heartrateData
     */
    public void setHeartrateData(List<GraphViewData> heartrateData) {
        mHeartrateData = getSlidingWindowAverage(heartrateData, 10, 1);
        mPathHeartrate = null;

        if (mHeartrateData!=null && !mHeartrateData.isEmpty()) {
            // Heart rate bounds are whole numbers, so the (int) casts drop fractions of the
            // smoothed values.
            mValueHeartrateMin = (int) mHeartrateData.get(0).getY();
            for(GraphViewData value : mHeartrateData){
                if(value.getX()> mValueDistanceMax){
                    mValueDistanceMax = value.getX();
                }

                if(value.getY()>mValueHeartrateMax){
                    mValueHeartrateMax = (int) value.getY();
                }

                if(value.getY()<mValueHeartrateMin){
                    mValueHeartrateMin = (int) value.getY();
                }
            }

            if (mValueHeartrateMin == mValueHeartrateMax) {
                mValueHeartrateMin = 0;
            }

            Logger.v("max_heartrate_dist " + mValueHeartrateMax);

            calculateHeartrateData();
        } else {
            mValueHeartrateMin = 0;
            mValueHeartrateMax = 200;
        }

        invalidate();
    }

    /**
     * Get heart rate data
     * @return
     */
    public List<GraphViewData> getHeartrateData() {
        return mHeartrateData;
    }

    /**
     * Get seek bar position
     * @return
     */
    public int getSeekBarPosition() {
        return mSeekBarPosition;
    }

    /**
     * Sets seek bar position
     * @param seekBarPosition
     */
    public void setSeekBarPosition(int seekBarPosition) {
        mSeekBarPosition = seekBarPosition;
    }

    /**
     * Get flag is show speed data or not
     * @return flag
     */
    public boolean isShowSpeedData() {
        return mShowSpeedData;
    }

    /**
     * Sets falg is show speed data or not and draw again
     * @param showSpeedData flag
     */
    public void setShowSpeedData(boolean showSpeedData) {
        mShowSpeedData = showSpeedData;
        invalidate();
    }

    /**
     * Sets falg is show elevation data or not and draw again
     * @param showElevationData flag
     */
    public void setShowElevationData(boolean showElevationData) {
        mShowElevationData = showElevationData;
        invalidate();
    }

    /**
     * Get falg is show heart rate data or not
     * @return flag
     */
    public boolean isShowHeartrateData() {
        return mShowHeartrateData;
    }

    /**
     * Set flag is show heart rate data or not and draw again
     * @param showHeartrateData flag
     */
    public void setShowHeartrateData(boolean showHeartrateData) {
        mShowHeartrateData = showHeartrateData;
        invalidate();
    }

    /**
     * Set elevation data
     * @param elevationData
     */
    public void setElevationData(List<GraphViewData> elevationData) {

        mElevationData = getSlidingWindowAverage(elevationData, 10, 1);
        mPathElevation = null;

        if (mElevationData!=null && !mElevationData.isEmpty()) {
            mValueElevationMin =  mElevationData.get(0).getY();

            for(GraphViewData value : mElevationData){
                if(value.getX()> mValueDistanceMax){
                    mValueDistanceMax = value.getX();
                }

                if(value.getY()>mValueElevationMax){
                    mValueElevationMax = value.getY();
                }

                if(value.getY()<mValueElevationMin){
                    mValueElevationMin = value.getY();
                }
            }

            if (mValueElevationMin == mValueElevationMax) {
                mValueElevationMin = 0;
            }

            Logger.v("max_elevation_dist "+ mValueElevationMax);

            calculateElevationData();
        }
        invalidate();
    }

    /*
     * Get elevation data
     */
    public List<GraphViewData> getElevationData() {
        return mElevationData;
    }

    /**
     * Calls when need to measure view. In this case use only width and height without any additional action with view;
     * @param widthMeasureSpec number of width
     * @param heightMeasureSpec number of height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the raw measure specs as sizes, so mode bits are not stripped here.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get number for legend on graph
     * @param number
     * @return
     */
    private String getNumberForLegend(double number) {
        // Whole numbers show with no decimals, values under 0.1 with two, others with one: 3.0
        // gives "3", 0.05 gives "0.05", 2.5 gives "2.5".
        String result = String.format("%.1f", number);

        if (Math.ceil(number) == number){
            result = String.format("%d", (int) number );
        } else {
            if(number < 0.1){
                result = String.format("%.2f", number );
            }
        }

        return result;
    }

    /**
     * Draws legend
     * @param canvas
     */
    private void drawLegend(Canvas canvas){

        final int width = (getWidth() - mSideLegendWidth*2);
        final int height = (getHeight() - mSideLegendHeight*2);

        // distance text
        canvas.drawText(getContext().getString(R.string.km), mSideLegendWidth / 2, getHeight() - mSideLegendHeight / 2, mPaintText);
        canvas.save();
        canvas.translate(mSideLegendWidth, getHeight() - mSideLegendHeight +  mSideLegendHeight /2);
        float horPos = 0;
        double verLegStep = 0; // number of legend

        // At or above the division count, the step is a whole number of km; below it, a fractional
        // step is used and rounded up to one decimal, e.g. 0.73 km over 5 divisions gives 0.146,
        // so 0.2.
        verLegStep = mValueDistanceMax >= mGridVer ? (int) (mValueDistanceMax / mGridVer) : (float) ((mValueDistanceMax) / ((float) mGridVer));

        if(!(verLegStep > 1)) {
            verLegStep = new BigDecimal(verLegStep).setScale(1, RoundingMode.UP).doubleValue();
        }

        float verLegPos = 0;

        while(horPos<width){
            canvas.drawText(getNumberForLegend(verLegPos), horPos, 0, mPaintText);
            // Relies on mGridMarginVer set by drawGrid, which onDraw calls first.
            horPos += mGridMarginVer;
            verLegPos+=verLegStep;
        }

        canvas.restore();

        // speed text
        canvas.drawText(getContext().getString(R.string.km_per_hour), mSideLegendWidth / 2, mSideLegendHeight / 2, mPaintText);
        canvas.save();
        canvas.translate(0, mSideLegendHeight);
        float verPos = height;

        double horLegStep = 0; // number of legend
        double speedCropped = mValueSpeedMax -  mValueSpeedMin;
        horLegStep = speedCropped >= mGridHor ? (int) (speedCropped / mGridHor) : (float) ((speedCropped) / ((float) mGridHor));
        float horLegPos = 0;

        while(verPos>0){
            canvas.drawText(getNumberForLegend(horLegPos +  mValueSpeedMin), mSideLegendWidth / 2, verPos, mPaintText);
            verPos -= mGridMarginHor;
            horLegPos+=horLegStep;
        }

        canvas.restore();

        // heartrate text
        canvas.drawText(getContext().getString(R.string.bpm), getWidth() - mSideLegendWidth / 2, mSideLegendHeight / 2, mPaintText);
        canvas.save();
        canvas.translate(getWidth() - mSideLegendWidth, mSideLegendHeight);
        verPos = height;

        double heartrateCropped = mValueHeartrateMax - mValueHeartrateMin;
        // a range smaller than the grid count needs a fractional step, otherwise the margin becomes zero
        horLegStep = heartrateCropped >= mGridHor ? (int) (heartrateCropped / mGridHor) : (float) (heartrateCropped / mGridHor);

        // Pixel distance between heart rate labels: the step's share of the range times the plot
        // height, e.g. height 300, step 20, range 100 gives 60 px.
        float heartrateMarginHor = (float) (height * horLegStep / heartrateCropped);
        horLegPos = 0;

        while(verPos>0){
            canvas.drawText(getNumberForLegend(mValueHeartrateMin + horLegPos), mSideLegendWidth / 2, verPos, mPaintText);
            verPos -=  heartrateMarginHor;
            horLegPos += horLegStep;
        }

        canvas.restore();
    }

    /**
     * Draws lines of all graph data
     * @param canvas
     */
    private void drawLines(Canvas canvas){
        canvas.save();
        canvas.translate(mSideLegendWidth, mSideLegendHeight);

        if (mShowElevationData) {
            if (mPathElevation!= null) {
                canvas.drawPath(mPathElevation, mPaintElevation);
            }
        }

        if (mShowSpeedData) {
            if (mPathSpeed!=null) {
                canvas.drawPath(mPathSpeed, mPaintSpeed);
            }
        }

        if (mShowHeartrateData) {
            if (mPathHeartrate!=null) {
                canvas.drawPath(mPathHeartrate, mPaintHeartrate);
            }
        }

        canvas.restore();
    }

    /**
     * Draw grid
     * @param canvas
     */
    private void drawGrid(Canvas canvas){
        canvas.save();
        canvas.translate(mSideLegendWidth, mSideLegendHeight);

        final int width = (getWidth() - mSideLegendWidth*2);
        final int height = (getHeight() - mSideLegendHeight*2);

        float verPos;

        // horizontal lines
        double speedCropped = mValueSpeedMax - mValueSpeedMin;
        // Same step rule as the distance axis, without rounding; the margin is the step's share of
        // the speed range in pixels, and the labels in drawLegend reuse it.
        float step = speedCropped >= mGridHor ? (int) (speedCropped / mGridHor) : (float) ((speedCropped) / ((float) mGridHor));
        mGridMarginHor = (float) (height * step / speedCropped);

        mPaintGrid.setStrokeWidth(BaseUtil.dpToPx(1));
        if(mGridHor!=0) {
            // Thin lines sit half a step between the thicker lines drawn next.
            verPos =  height - mGridMarginHor/2;
            while(verPos>0){
                canvas.drawLine(0, verPos, width, verPos, mPaintGrid );
                verPos -= mGridMarginHor;
            }
        }

        // horizontal  lines
        mPaintGrid.setStrokeWidth(BaseUtil.dpToPx(2));

        if(mGridHor!=0) {
            verPos = height;

            while(verPos>0){
                canvas.drawLine(0, verPos, width, verPos, mPaintGrid );
                verPos -= mGridMarginHor;
            }
        }

        canvas.drawLine(0, 0, width, 0, mPaintGrid );

        // vertical lines
        double verLegStep = 0; // number of legen

        verLegStep = mValueDistanceMax >= mGridVer ? (int) (mValueDistanceMax / mGridVer) : (float) ((mValueDistanceMax) / ((float) mGridVer));
        if (!(verLegStep > 1)) {
            verLegStep = new BigDecimal(verLegStep).setScale(1, RoundingMode.UP).doubleValue();
        }

        // Pixel spacing of vertical lines, e.g. width 500, step 2 and distance max 10 give 100 px.
        mGridMarginVer = (float) (width * verLegStep / mValueDistanceMax);


        float horPos = 0;
        if(mGridVer!=0) {
            while(horPos<width){
                canvas.drawLine(horPos, 0, horPos, height, mPaintGrid );
                horPos += mGridMarginVer;
            }
        }

        canvas.drawLine(width, 0, width, height, mPaintGrid );

        if (mSlider!=null) {
            // The slider line is drawn in plot coordinates, after the translate past the left
            // legend.
            canvas.drawLine(mSlider.getCirclePositionX(), 0, mSlider.getCirclePositionX(), height, mPaintLinePicker );
        }

        canvas.restore();
    }

    /**
     * Draws graph view
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // draw rect
        canvas.drawRect(mGraphicRect, mGraphicPaint);

        // draw grid
        drawGrid(canvas);

        // draw legend
        drawLegend(canvas);

        // draw lines
        drawLines(canvas);
    }

    /**
     * Detect speed for some point
     * @param distance
     * @return
     */
    public float detectSpeed(double distance) {
        // Linearly interpolates speed between the two samples around the distance; a distance of 0
        // or one beyond the data gives 0.
        if (distance == 0) {
            return 0;
        }
        for (int i=1; i<mSpeedData.size(); i++) {
            // compute tg
            double xMin = mSpeedData.get(i-1).getX();
            double xMax = mSpeedData.get(i).getX();
            double yMin = mSpeedData.get(i-1).getY();
            double yMax = mSpeedData.get(i).getY();

            if (distance>=xMin && distance<=xMax) {
                // y = yMin + (yMax-yMin)*(x-xMin)/(xMax-xMin)
                return Double.valueOf(yMin+(yMax-yMin)*(distance-xMin)/(xMax-xMin)).floatValue();
            }
        }

        return 0;
    }

    /**
     * Detect heart rate for some point
     * @param distance
     * @return
     */
    public int detectHeartrate(double distance) {
        if (distance == 0) {
            return 0;
        }
        // Both speed and heart rate data must be set, otherwise the result is 0.
        if(mSpeedData!=null && mHeartrateData!=null) {

            for (int i=1; i<mHeartrateData.size(); i++) {
                // compute tg
                double xMin = mHeartrateData.get(i-1).getX();
                double xMax = mHeartrateData.get(i).getX();
                double yMin = mHeartrateData.get(i-1).getY();
                double yMax = mHeartrateData.get(i).getY();

                if (distance>=xMin && distance<=xMax) {
                    // y = yMin + (yMax-yMin)*(x-xMin)/(xMax-xMin)
                    return Double.valueOf(yMin+(yMax-yMin)*(distance-xMin)/(xMax-xMin)).intValue();
                }
            }
        }
        return 0;
    }

    public boolean isShowElevationData() {
        return mShowElevationData;
    }

    public int getSideLegendHeight() {
        return mSideLegendHeight;
    }

    public int getSideLegendWidth() {
        return mSideLegendWidth;
    }

    public double getValueDistanceMax() {
        return mValueDistanceMax;
    }

    /**
     * Perform a sliding average on the supplied data
     *
     * @param iterations      The number of times to calculate the average over the supplied data
     * @param graphDataList   The unsmoothed array of data.
     * @param windowSize      The number of items in the smoothing bucket
     * @return smoothedData   The smoothed array
     */
    private List<GraphViewData> getSlidingWindowAverage(List<GraphViewData> graphDataList, int windowSize, int iterations) {

        // At least one pass always runs, so a non-positive iterations count still smooths once.
        int numberOfIterations = Math.max(1, iterations); // Need at minimum one iteration, but a larger number wouldn't hurt;

        for (int i = 0; i < numberOfIterations; i++) {
            graphDataList = processSmoothing(graphDataList, windowSize);
        }

        return graphDataList;
    }

    /**
     * smooth the data array
     */
    private List<GraphViewData> processSmoothing(List<GraphViewData> graphDataList, int windowSize){

        double sum = 0;
        Queue<Double> window = new LinkedList<Double>();

        // A null or empty list has nothing to smooth and is returned as it is.
        if (graphDataList == null || graphDataList.isEmpty()) {
            return graphDataList;
        }

        // Fills the window with windowSize copies of the first Y so that early points are averaged
        // against the start value rather than against zeros.
        for (int i = 0; i < windowSize; i++) {
            window.add(Double.valueOf(graphDataList.get(0).getY()));
            sum += graphDataList.get(0).getY();
        }

        for (int n = 0; n < graphDataList.size(); n++) {
            sum -= window.remove();
            double value;

            // Each output point averages from a window centred on it: the value entering is
            // windowSize/2 points ahead, and near the end the point's own value enters instead.
            // With windowSize 10, point 0 averages nine copies of the first Y plus the Y at index
            // 5.
            if(n < graphDataList.size()- windowSize/2){
                value = (graphDataList.get(n+ windowSize/2).getY());
            } else {
                value = (graphDataList.get(n).getY());
            }

            window.add(value);
            sum += value;
            // Writes the smoothed Y back into the same list objects, so the caller's list is
            // changed in place and the next point's window sees the original values only through
            // the queue.
            graphDataList.get(n).setY(sum / window.size());
        }

        return graphDataList;
    }
}
