/*
 * Stand-in for the Facebook Android SDK 3 interface com.facebook.model.GraphMultiResult: a Graph
 * answer that lists objects under "data".
 */
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
    GraphObjectList<GraphObject> getData();
}
