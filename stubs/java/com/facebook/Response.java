/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Response: what a Request stand-in
 * answers, either a Graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return mGraphObject == null ? null : mGraphObject.cast(graphObjectClass);
    }
}
