/*
 * Stand-in for simple-fb's enum com.sromku.simple.fb.Permissions: the permission the app asks for.
 */
package com.sromku.simple.fb;

public enum Permissions {
    PUBLISH_ACTION
}
