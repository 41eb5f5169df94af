/*
 * Checks DateUtils' duration text and that a server date string survives parsing and formatting
 * back.
 */
package com.calralix.app.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void fullTimeHasThreePartsUnderAnHour() {
        // 125 s is 2 min 5 s, giving 00:02:05; 3725 s is 3600 + 120 + 5, giving 01:02:05.
        assertEquals("00:02:05", DateUtils.fullStringFromTime(125));
        assertEquals("01:02:05", DateUtils.fullStringFromTime(3725));
    }

    @Test
    public void serverTimeReadsBackTheSame() throws Exception {
        String time = "2026-03-04T05:06:07";
        // The string overload parses to a Date, and the Date overload formats it back to the same
        // text.
        assertEquals(time, DateUtils.getFullFormatedDate(DateUtils.getFullFormatedDate(time)));
    }
}
