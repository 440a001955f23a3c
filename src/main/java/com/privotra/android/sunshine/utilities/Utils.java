/*
 * Helpers the forecast list uses to turn stored weather values into text, drawables and the mill
 * animation. Temperatures and wind are formatted through string resources. Both art lookups go
 * through conditionGroup, whose return value indexes SMALL_ART and LARGE_ART, so both arrays must
 * keep the same order as its cases.
 */
package com.privotra.android.sunshine.utilities;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.privotra.android.sunshine.R;

/**
 * Formatting, weather art and the wind mill's turning for the forecast list.
 */
public final class Utils {

    /**
     * Directions run clockwise from north in 45-degree steps; index i covers i*45 degrees, plus or
     * minus 22.5.
     */
    private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** Weather art by condition group, in the order {@link #conditionGroup(int)} numbers them. */
    private static final int[] SMALL_ART = {R.drawable.ic_storm, R.drawable.ic_light_rain,
            R.drawable.ic_rain, R.drawable.ic_snow, R.drawable.ic_fog, R.drawable.ic_clear,
            R.drawable.ic_light_clouds, R.drawable.ic_cloudy};
    /**
     * Must stay the same length and order as SMALL_ART, because one group number indexes both
     * arrays.
     */
    private static final int[] LARGE_ART = {R.drawable.art_storm, R.drawable.art_light_rain,
            R.drawable.art_rain, R.drawable.art_snow, R.drawable.art_fog, R.drawable.art_clear,
            R.drawable.art_light_clouds, R.drawable.art_cloudy};

    /** Milliseconds one turn of the mill takes at a wind speed of 1. */
    private static final float MILL_TURN_AT_SPEED_ONE = 4000f;

    private Utils() {
    }

    /** The temperature as stored, in degrees C, for example "14°". */
    public static String formatTemperature(Context context, double temperature) {
        // No unit conversion takes place; the value is passed to the format string exactly as
        // stored.
        return context.getString(R.string.format_temperature, temperature);
    }

    /** The speed with its unit and the compass direction the degrees point to, for example "4 km/h NW". */
    public static String getFormattedWind(Context context, float windSpeed, float degrees) {
        // Any angle is first normalised into 0 to 360: -45 gives ((-45 % 360) + 360) % 360 = 315,
        // then 315 / 45 = 7, which is NW. For 350, 350 / 45 = 7.78 rounds to 8, and % 8 wraps it
        // to 0, which is N.
        int sector = Math.round((((degrees % 360) + 360) % 360) / 45f) % COMPASS.length;
        return context.getString(R.string.format_wind, windSpeed, COMPASS[sector]);
    }

    public static int getSmallArtResourceIdForWeatherCondition(int weatherId) {
        return SMALL_ART[conditionGroup(weatherId)];
    }

    public static int getLargeArtResourceIdForWeatherCondition(int weatherId) {
        return LARGE_ART[conditionGroup(weatherId)];
    }

    /**
     * 2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx mist and fog, 800 clear, 801 few
     * clouds; 802 to 804, and any id outside these groups, clouds.
     */
    private static int conditionGroup(int weatherId) {
        // Integer division keeps only the hundreds: 741 becomes 7, which is fog. Ids such as 1xx,
        // 4xx, 9xx or negative values reach the default branch, and any that are neither 800 nor
        // 801 end up as clouds.
        switch (weatherId / 100) {
            case 2: return 0;
            case 3: return 1;
            case 5: return 2;
            case 6: return 3;
            case 7: return 4;
            default:
                if (weatherId == 800) return 5;
                if (weatherId == 801) return 6;
                return 7;
        }
    }

    /**
     * Turns the view without end from the wind's direction; a turn takes less time the stronger
     * the wind.
     */
    public static void rotate(ImageView view, float windSpeed, float degrees) {
        // The rotation starts at the wind's direction and sweeps one full turn, pivoting on the
        // view's centre, so each repeat starts where the last one ended.
        RotateAnimation turn = new RotateAnimation(degrees, degrees + 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The duration is 4000 divided by the speed: a speed of 2 gives a 2000 ms turn. The
        // division is done in float, so a speed of 0 gives infinity, which the cast turns into
        // Long.MAX_VALUE.
        turn.setDuration((long) (MILL_TURN_AT_SPEED_ONE / windSpeed));
        // A linear interpolator keeps the spin speed constant, so there is no easing at the seam
        // where one repeat meets the next.
        turn.setInterpolator(new LinearInterpolator());
        turn.setRepeatCount(Animation.INFINITE);
        view.startAnimation(turn);
    }
}
