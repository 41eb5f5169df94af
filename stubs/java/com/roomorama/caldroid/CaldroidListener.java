/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CaldroidListener (Caldroid can't be had here):
 * what the CaldroidFragment stand-in reports. Months are 1 to 12.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
