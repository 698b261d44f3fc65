package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

/**
 * Day and time helpers: the start of a day, the current minute, and a day joined to a time.
 */
public class DateUtils {

    private DateUtils() {
    }

    /** Today at 00:00. */
    public static Date getToday() {
        return getToday(new Date());
    }

    /** The day of the given date, at 00:00. */
    public static Date getToday(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Now, without seconds. */
    public static Date getTodayMinutes() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The day of dDate at the time of dTime. */
    public static Date getDate(Date dDate, Date dTime) {
        Calendar day = Calendar.getInstance();
        day.setTime(dDate);
        Calendar time = Calendar.getInstance();
        time.setTime(dTime);
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, time.get(Calendar.SECOND));
        day.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
        return day.getTime();
    }
}
