/*
 * Stand-in for GraphView 3's com.jjoe64.graphview.GraphViewStyle (GraphView 3 can't be had here):
 * the label and grid colours, the label text size and how many labels each axis gets.
 */
package com.jjoe64.graphview;

public class GraphViewStyle {
    final int mVerticalLabelsColor;
    final int mHorizontalLabelsColor;
    final int mGridColor;
    float mTextSize = 24f;
    int mNumHorizontalLabels = 5;
    int mNumVerticalLabels = 5;

    public GraphViewStyle(int vLabelsColor, int hLabelsColor, int gridColor) {
        mVerticalLabelsColor = vLabelsColor;
        mHorizontalLabelsColor = hLabelsColor;
        mGridColor = gridColor;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setNumHorizontalLabels(int count) {
        mNumHorizontalLabels = count;
    }

    public void setNumVerticalLabels(int count) {
        mNumVerticalLabels = count;
    }
}
