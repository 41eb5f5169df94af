/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (can't be had
 * here): the result code the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
