/*
 * Carries SplashActivity's behaviour unchanged under another class name.
 */
package com.calralix.app.activity;

public class HomeActivity extends SplashActivity {
}
