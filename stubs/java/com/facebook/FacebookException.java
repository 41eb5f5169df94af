/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.FacebookException: what the Session
 * stand-in hands its callbacks when a login fails.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
