/*
 * Stand-in for GraphView 3's com.jjoe64.graphview.GraphViewSeries: one line's points, with the
 * colour and thickness of its GraphViewSeriesStyle.
 */
package com.jjoe64.graphview;

public class GraphViewSeries {
    final GraphViewSeriesStyle mStyle;
    final GraphView.GraphViewData[] mValues;

    /**
     * Description ignored; no legend.
     */
    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
        mStyle = style != null ? style : new GraphViewSeriesStyle();
        mValues = values;
    }

    public static class GraphViewSeriesStyle {
        public int color = 0xff0077cc;
        public int thickness = 3;
    }
}
