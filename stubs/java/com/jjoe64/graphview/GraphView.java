/*
 * Stand-in for GraphView 3's com.jjoe64.graphview.GraphView (GraphView 3 can't be had here): a view
 * that draws its series inside a grid with the GraphViewStyle's label counts, colours and text
 * size: y labels on the left, x labels below, the title on top. The x range is the viewport when
 * one is set, else the data's; the y range is the manual bounds when set, else the data's. When
 * scrollable, a drag moves the viewport; when scalable, a pinch resizes it. Subclasses draw the
 * series.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends a plain View and hands subclasses screen coordinates through drawSeries, where GraphView
 * 3 extends LinearLayout with separate label views and passes subclasses the raw data with ranges
 * and sizes to scale themselves.
 */
public abstract class GraphView extends View {
    private final String mTitle;
    private final List<GraphViewSeries> mSeries = new ArrayList<GraphViewSeries>();
    private GraphViewStyle mStyle = new GraphViewStyle(Color.DKGRAY, Color.DKGRAY, Color.LTGRAY);
    private double mViewportStart = Double.NaN;
    private double mViewportSize = Double.NaN;
    private double mManualMaxY = Double.NaN;
    private double mManualMinY = Double.NaN;
    private boolean mScalable;
    private boolean mScrollable;
    private float mLastTouchX;
    private final ScaleGestureDetector mScaleDetector;

    public GraphView(Context context, String title) {
        super(context);
        mTitle = title;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mViewportSize /= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
    }

    public void addSeries(GraphViewSeries series) {
        mSeries.add(series);
        invalidate();
    }

    public void setGraphViewStyle(GraphViewStyle style) {
        mStyle = style;
        invalidate();
    }

    public void setViewPort(double start, double size) {
        mViewportStart = start;
        mViewportSize = size;
        invalidate();
    }

    public void setManualYAxisBounds(double max, double min) {
        mManualMaxY = max;
        mManualMinY = min;
        invalidate();
    }

    public void setScalable(boolean scalable) {
        mScalable = scalable;
        if (scalable) {
            mScrollable = true;
        }
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /**
     * No legend is drawn, which is what the app asks for.
     */
    public void setShowLegend(boolean showLegend) {
    }

    /**
     * Draws one series; points holds its screen x and y in turn, bottom is the grid's lowest y.
     */
    protected abstract void drawSeries(Canvas canvas, float[] points, GraphViewSeries.GraphViewSeriesStyle style, float bottom);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScrollable || Double.isNaN(mViewportSize)) {
            return super.onTouchEvent(event);
        }
        if (mScalable) {
            mScaleDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mViewportStart += (mLastTouchX - event.getX()) * mViewportSize / getWidth();
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries series : mSeries) {
            for (GraphViewData data : series.mValues) {
                minX = Math.min(minX, data.valueX);
                maxX = Math.max(maxX, data.valueX);
                minY = Math.min(minY, data.valueY);
                maxY = Math.max(maxY, data.valueY);
            }
        }
        if (!Double.isNaN(mViewportSize)) {
            minX = mViewportStart;
            maxX = mViewportStart + mViewportSize;
        }
        if (!Double.isNaN(mManualMaxY)) {
            minY = mManualMinY;
            maxY = mManualMaxY;
        }
        if (minX > maxX || minY > maxY) {
            minX = minY = 0;
            maxX = maxY = 1;
        }
        double diffX = maxX > minX ? maxX - minX : 1;
        double diffY = maxY > minY ? maxY - minY : 1;

        float textSize = mStyle.mTextSize;
        float left = textSize * 3;
        float top = mTitle == null || mTitle.length() == 0 ? textSize / 2 : textSize * 2;
        float right = getWidth() - textSize / 2;
        float bottom = getHeight() - textSize * 1.5f;
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(diffY < 10 || diffX < 10 ? 1 : 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);

        if (top > textSize) {
            paint.setColor(mStyle.mHorizontalLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTitle, getWidth() / 2f, textSize * 1.25f, paint);
        }
        int rows = Math.max(mStyle.mNumVerticalLabels, 2);
        for (int i = 0; i < rows; i++) {
            float y = top + (bottom - top) * i / (rows - 1);
            paint.setColor(mStyle.mGridColor);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(mStyle.mVerticalLabelsColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format.format(maxY - diffY * i / (rows - 1)), left - textSize / 4, y + textSize / 3, paint);
        }
        int columns = Math.max(mStyle.mNumHorizontalLabels, 2);
        for (int i = 0; i < columns; i++) {
            float x = left + (right - left) * i / (columns - 1);
            paint.setColor(mStyle.mGridColor);
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setColor(mStyle.mHorizontalLabelsColor);
            paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == columns - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(format.format(minX + diffX * i / (columns - 1)), x, bottom + textSize * 1.2f, paint);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (GraphViewSeries series : mSeries) {
            float[] points = new float[series.mValues.length * 2];
            for (int i = 0; i < series.mValues.length; i++) {
                points[2 * i] = (float) (left + (series.mValues[i].valueX - minX) / diffX * (right - left));
                points[2 * i + 1] = (float) (bottom - (series.mValues[i].valueY - minY) / diffY * (bottom - top));
            }
            drawSeries(canvas, points, series.mStyle, bottom);
        }
        canvas.restore();
    }

    public static class GraphViewData {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }
}
