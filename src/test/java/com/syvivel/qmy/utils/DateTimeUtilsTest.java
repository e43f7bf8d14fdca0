/*
 * Pins each output format of DateTimeUtils on one leap-day timestamp, along with its parse
 * fallback and its leap-year rule.
 */
package com.syvivel.qmy.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void formatsAsNamed() {
        long t = DateTimeUtils.parseToMillis("2024-02-29 09:05:07", null);
        assertEquals("2024-02-29", DateTimeUtils.formatFullDate(t));
        assertEquals("24-02-29", DateTimeUtils.formatShortDate(t));
        assertEquals("09:05:07", DateTimeUtils.formatClockTime(t));
        assertEquals("02-29 09:05", DateTimeUtils.formatMonthDayHourMinute(t));
        assertEquals("20240229090507", DateTimeUtils.formatCompactDateTime(t));
        assertEquals("02-29 09:05", DateTimeUtils.reformatDateTime("2024-02-29 09:05:07", null, null));
        // Empty or unparseable text parses to 0 instead of throwing.
        assertEquals(0L, DateTimeUtils.parseToMillis("", null));
        assertEquals(0L, DateTimeUtils.parseToMillis("昨天", null));
        // A twelve-digit compact stamp yields its last four digits as hours and minutes.
        assertEquals("09:05", DateTimeUtils.extractTimeOfDay("202402290905"));
        // Century years are leap only when divisible by 400, so 2000 is leap and 1900 is not.
        assertTrue(DateTimeUtils.isLeapYear(2000));
        assertFalse(DateTimeUtils.isLeapYear(1900));
    }
}
