/*
 * Converts dates to strings. The yyyy-MM-dd helpers accept a date string, a Date or epoch
 * milliseconds and return null when the input is null or empty. formatdate renders milliseconds as
 * a month name, day, year and 12-hour time.
 */
package com.lanridex.consumer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    public static String dateFormatYYYY_MM_DD(String date) {
        String formattedDate = null;
        if (date != null && date.length() > 0) {
            // The Date(String) constructor parses the text and throws IllegalArgumentException
            // when it cannot, and the result is formatted in the default time zone.
            Date d = new Date(date);
            // Each call builds its own formatter; SimpleDateFormat is not thread-safe, so a shared
            // static instance would need synchronisation.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = formatter.format(d);
        }
        return formattedDate;
    }

    public static String dateFormatYYYY_MM_DD(Date d) {
        String formattedDate = null;
        if (d != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = formatter.format(d);
        }
        return formattedDate;
    }

    public static Date getDate(Long v) {
        return v == null ? null : new Date(v);
    }

    public static String getDateformatYYYY_MM_DD(Long v) {
        return dateFormatYYYY_MM_DD(getDate(v));
    }

    /**
     * v must not be null, because getDate(null) returns null and formatting a null Date throws;
     * the three-letter yyy field still prints the full year.
     */
    public static String formatdate(Long v) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyy h:mm aaa");
        return formatter.format(getDate(v));
    }
}
