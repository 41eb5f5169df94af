/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CalendarHelper: converts between java.util.Date
 * (in the default time zone) and date4j's date-only DateTime, and lists the days of a month's grid.
 */
package com.roomorama.caldroid;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

    public static DateTime convertDateToDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Midnight at the start of that day.
     */
    public static Date convertDateTimeToDate(DateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return calendar.getTime();
    }

    /**
     * The month's days in whole weeks from startDayOfWeek (1 = Sunday, as Calendar and date4j
     * count), padded with the neighbouring months' days; always six weeks when sixWeeks is set.
     */
    static ArrayList<DateTime> getFullWeeks(int month, int year, int startDayOfWeek, boolean sixWeeks) {
        DateTime first = DateTime.forDateOnly(year, month, 1);
        int before = (first.getWeekDay() - startDayOfWeek + 7) % 7;
        int count = sixWeeks ? 42 : (before + first.getNumDaysInMonth() + 6) / 7 * 7;
        ArrayList<DateTime> days = new ArrayList<DateTime>();
        for (int i = 0; i < count; i++) {
            days.add(first.plusDays(i - before));
        }
        return days;
    }
}
