/*
 * Parses date strings into Calendar objects. parseDefault uses the month-first "MM/dd/yyyy HH:mm"
 * pattern that OpPusher also uses for push start and end times.
 */
package com.torrario.ad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class DateUtil {

    public static Calendar parseDefault(String sDate) throws ParseException {
        return parse(sDate, "MM/dd/yyyy HH:mm");
    }

    public static Calendar parse(String dateStr, String formatStr) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        // A string that does not match the pattern throws ParseException to the caller; parsing
        // uses the default locale and time zone.
        cal.setTime(formatter.parse(dateStr));
        return cal;
    }

}
