/*
 * Stand-in for GraphView 3's com.jjoe64.graphview.LineGraphView: draws each series as a line; with
 * setDrawBackground(true), the area under the line is filled with the colour setBackgroundColor
 * gave.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class LineGraphView extends GraphView {
    private boolean mDrawBackground;
    private int mBackgroundColor = 0xffd2e8f0;

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    public void setDrawBackground(boolean drawBackground) {
        mDrawBackground = drawBackground;
        invalidate();
    }

    /**
     * The colour under the line, not the view's background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, float[] points, GraphViewSeries.GraphViewSeriesStyle style, float bottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mDrawBackground && points.length >= 4) {
            Path area = new Path();
            area.moveTo(points[0], bottom);
            for (int i = 0; i < points.length; i += 2) {
                area.lineTo(points[i], points[i + 1]);
            }
            area.lineTo(points[points.length - 2], bottom);
            area.close();
            paint.setColor(mBackgroundColor);
            canvas.drawPath(area, paint);
        }
        paint.setColor(style.color);
        paint.setStrokeWidth(style.thickness);
        for (int i = 2; i < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
    }
}
