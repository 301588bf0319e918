package com.telvolia.mcsappframework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Other classes may depend on these patterns.
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 17 digits, down to milliseconds.
     */
    public static final String FORMAT_TIMESTAMP = "yyyyMMddHHmmssSSS";

    /**
     * Forms a server date string may take, tried in this order; a date-only text such as the
     * "1900-01-01" placeholder matches the last one.
     */
    private static final String[] PARSE_FORMATS = {DEFAULT_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", DATE_FORMAT};

    /**
     * Re-formats a server date string; returns the input when it cannot be parsed.
     */
    public static String format(String dateText, String pattern) {
        for (String parseFormat : PARSE_FORMATS) {
            try {
                // A new formatter per call, since SimpleDateFormat is not thread-safe.
                Date date = new SimpleDateFormat(parseFormat, Locale.CHINA).parse(dateText);
                return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
            } catch (Exception e) {
            }
        }
        return dateText;
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String formatDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Whole days from begin to end (negative when end is earlier); 0 when either text does not
     * parse with the pattern.
     */
    public static long daysBetween(String end, String begin, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            long diff = sdf.parse(end).getTime() - sdf.parse(begin).getTime();
            // Rounded, so a daylight-saving shift inside the range does not lose a day.
            return Math.round(diff / (24d * 60 * 60 * 1000));
        } catch (ParseException e) {
            // Unparseable input gives the same result as two equal dates.
            return 0;
        }
    }

    /**
     * Today minus the given number of days, in DATE_FORMAT.
     */
    public static String getDateBefore(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year borders. A negative count moves forward.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return formatDate(calendar, DATE_FORMAT);
    }

    /**
     * The date plus the given number of minutes.
     */
    public static Date addTime(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative minutes go back. The passed Date is left unchanged.
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }
}
