/*
 * Stand-in for the Facebook Android SDK 3 interface com.facebook.model.GraphUser: a Graph user,
 * with only the members the app calls.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getUsername();
}
