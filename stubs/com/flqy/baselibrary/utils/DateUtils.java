package com.flqy.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the private base library's date helper.
 */
public class DateUtils {

    /** Formats a time in milliseconds with the given pattern, e.g. "yyyy-MM-dd". */
    public static String getFormatDateTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
