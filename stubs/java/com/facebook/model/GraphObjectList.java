/*
 * Stand-in for the Facebook Android SDK 3 type com.facebook.model.GraphObjectList: a list of Graph
 * objects that can be cast to a list of another Graph interface.
 */
package com.facebook.model;

import java.util.ArrayList;

public class GraphObjectList<T> extends ArrayList<T> {

    public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
        GraphObjectList<U> list = new GraphObjectList<U>();
        for (T item : this) {
            list.add(((GraphObject) item).cast(graphObjectClass));
        }
        return list;
    }
}
