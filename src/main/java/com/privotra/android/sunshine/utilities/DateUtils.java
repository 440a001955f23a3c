/*
 * Turns stored forecast times into the day labels the list shows. Days are compared as calendar
 * days in the device's default time zone, not as raw 24-hour spans. getFriendlyDateString counts
 * the local days between the date and now through localDay and picks a label from that count. Past
 * days, and days a week or more ahead, fall back to shortDate.
 */
package com.privotra.android.sunshine.utilities;

import android.content.Context;

import com.privotra.android.sunshine.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Dates as the forecast list shows them, in the device's time zone.
 */
public final class DateUtils {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    private DateUtils() {
    }

    /** The device's current offset from UTC in milliseconds. */
    public static long getDeviceUTCoffset() {
        // The offset is taken at the current instant, so any daylight-saving shift in effect now
        // is included.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * "Today", "Tomorrow", the weekday's name for the rest of the week, else a short date such as
     * "Dec 24"; with showFullDate the date always shows, for example "Today, Dec 16".
     */
    public static String getFriendlyDateString(Context context, long dateInMillis, boolean showFullDate) {
        // Counting calendar days, not elapsed time: at 23:00, a time two hours later falls on the
        // next local day, so days is 1 and the label is "Tomorrow".
        long days = localDay(dateInMillis) - localDay(System.currentTimeMillis());
        String day;
        // A negative count, meaning a past date, or a count of 7 or more returns the short date
        // straight away and ignores showFullDate.
        if (days == 0)
            day = context.getString(R.string.today);
        else if (days == 1)
            day = context.getString(R.string.tomorrow);
        else if (days > 1 && days < 7)
            day = new SimpleDateFormat("EEEE").format(dateInMillis);
        else
            return shortDate(context, dateInMillis);
        return showFullDate
                ? context.getString(R.string.format_full_friendly_date, day, shortDate(context, dateInMillis))
                : day;
    }

    /** The month and day, for example "Dec 24". */
    private static String shortDate(Context context, long dateInMillis) {
        return android.text.format.DateUtils.formatDateTime(context, dateInMillis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_NO_YEAR
                        | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** Days since the epoch, counted in the device's time zone. */
    private static long localDay(long millis) {
        // floorDiv rounds toward negative infinity, so times before the epoch still land on the
        // correct day. The offset is looked up for millis itself, so a daylight-saving change
        // between that time and now is respected.
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY_IN_MILLIS);
    }
}
