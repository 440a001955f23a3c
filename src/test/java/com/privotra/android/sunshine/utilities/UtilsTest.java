/*
 * Unit checks of the wind format, the weather-id art lookup and the friendly date labels, run
 * under Robolectric so that string and drawable resources resolve. The expected dates are built
 * the same way the code builds them, with SimpleDateFormat and Android's formatDateTime, so they
 * follow the test machine's locale and time zone.
 */
package com.privotra.android.sunshine.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.privotra.android.sunshine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void windPointsToTheNearestOfEightCompassDirections() {
        // 315 / 45 = 7 gives NW. 350 / 45 = 7.78 rounds to 8, which wraps to 0, giving N: the
        // nearest direction wins, not the one below.
        assertEquals("4 km/h NW", Utils.getFormattedWind(context, 4f, 315f));
        assertEquals("12 km/h N", Utils.getFormattedWind(context, 12f, 350f));
    }

    @Test
    public void everyWeatherIdGetsTheArtOfItsConditionGroup() {
        // One id for each condition group, plus 900, which belongs to no group and must fall back
        // to the cloudy art.
        int[][] idToArt = {{211, R.drawable.ic_storm}, {301, R.drawable.ic_light_rain},
                {502, R.drawable.ic_rain}, {601, R.drawable.ic_snow}, {741, R.drawable.ic_fog},
                {800, R.drawable.ic_clear}, {801, R.drawable.ic_light_clouds},
                {804, R.drawable.ic_cloudy}, {900, R.drawable.ic_cloudy}};
        for (int[] pair : idToArt)
            assertEquals("id " + pair[0], pair[1], Utils.getSmallArtResourceIdForWeatherCondition(pair[0]));
        // The large art uses the same grouping, so 601 maps to the snow art in both sizes.
        assertEquals(R.drawable.art_snow, Utils.getLargeArtResourceIdForWeatherCondition(601));
    }

    @Test
    public void friendlyDatesNameTodayTomorrowTheWeekAndThenTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("Today", DateUtils.getFriendlyDateString(context, now, false));
        assertEquals("Tomorrow", DateUtils.getFriendlyDateString(context, now + DAY, false));
        // Three days ahead lies within the week, so the label is the weekday's full name in the
        // default locale.
        assertEquals(new SimpleDateFormat("EEEE").format(now + 3 * DAY),
                DateUtils.getFriendlyDateString(context, now + 3 * DAY, false));
        // Ten days ahead is beyond the week, so the label falls back to the short month and day.
        assertEquals(shortDate(now + 10 * DAY), DateUtils.getFriendlyDateString(context, now + 10 * DAY, false));
        assertEquals("Today, " + shortDate(now), DateUtils.getFriendlyDateString(context, now, true));
    }

    /**
     * Repeats the flags that DateUtils.shortDate uses, because that method is private.
     */
    private String shortDate(long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_NO_YEAR
                        | android.text.format.DateUtils.FORMAT_ABBREV_MONTH);
    }
}
