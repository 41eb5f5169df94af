/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookRequestError: the error a
 * Response of the Request stand-in carries when its session is not open.
 */
package com.facebook;

public class FacebookRequestError {
    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorMessage;
    }
}
