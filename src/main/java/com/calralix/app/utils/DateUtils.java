package com.calralix.app.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. The "full" format is the one the server uses for a workout's Time.
 */
public class DateUtils {

    private static final String FULL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static Date getFullFormatedDate(String date) throws ParseException {
        // Locale.US keeps the digits ASCII whatever the device locale is. The pattern has no zone,
        // so the time is read in the device's default zone.
        return new SimpleDateFormat(FULL_FORMAT, Locale.US).parse(date);
    }

    /**
     * A null date gives null, which leaves the key out of a JSON object.
     */
    public static String getFullFormatedDate(Date date) {
        return date == null ? null : new SimpleDateFormat(FULL_FORMAT, Locale.US).format(date);
    }

    /**
     * Always three parts, "HH:MM:SS", even under an hour; SoundManager splits the text on ':'.
     */
    public static String fullStringFromTime(long seconds) {
        // 3725 gives "01:02:05". Hours are not capped: 360000 seconds gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * "M:SS" under an hour, "H:MM:SS" from an hour on.
     */
    public static String getDurationLength(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            // 3725 gives "1:02:05", while 125 gives "2:05" on the line below.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Both dates are compared as days in the device's default time zone.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * month is zero-based, as Calendar.MONTH gives it.
     */
    public static String getMonthNameAbbr(int month) {
        // 0 is January. Values above 11 do not name a month.
        return new DateFormatSymbols().getShortMonths()[month];
    }

    public static String getFormatedDateMed(Date date) {
        return new SimpleDateFormat("d. MMM yyyy").format(date);
    }

    public static String getShortFormatedDate(Date date) {
        return new SimpleDateFormat("dd.MM.yy").format(date);
    }
}
