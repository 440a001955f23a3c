/*
 * Runs MainActivity under Robolectric against a real SQLite database and checks what the forecast
 * list shows. Each test inserts rows through forecast and current, then calls start. start builds
 * the activity and idles the main looper so the RecyclerView has laid out and bound its visible
 * items; item, text and icon then read values back from those holders. Rows are dated relative to
 * now, which is captured when the test object is built. restoreZone resets the default time zone,
 * which one test changes.
 */
package com.privotra.android.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.privotra.android.sunshine.utilities.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;
    private final long now = System.currentTimeMillis();
    /**
     * The database is opened when the test object is built, before the activity exists, so the
     * inserts land in the same weather.db that the activity's helper opens later.
     */
    private final SQLiteDatabase db =
            new WeatherDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    private final TimeZone deviceZone = TimeZone.getDefault();
    private RecyclerView list;

    @After
    public void restoreZone() {
        // The default TimeZone is global to the JVM, so a zone set by one test would otherwise
        // leak into the tests that run after it.
        TimeZone.setDefault(deviceZone);
    }

    private void forecast(int day, double high, double low, int weatherId, String description,
                          double wind, double direction, double humidity, double pressure) {
        // Dates are now plus whole days, not local midnights, so day 0 is today and day 1 is
        // tomorrow at the same time of day. The VALUES follow the forecast table's column order.
        db.execSQL("INSERT INTO forecast VALUES (?,?,?,?,?,?,?,?,?)", new Object[]{now + day * DAY,
                high, low, weatherId, description, wind, direction, humidity, pressure});
    }

    private void current(double temperature, String description, double wind, long sunrise, long sunset) {
        // Fills the 11 columns of current in order. weather_id is fixed at 500, icon at '01d',
        // pressure at 1020, humidity at 55, wind direction at 90 and clouds at 20. Sunrise and
        // sunset are stored in seconds.
        db.execSQL("INSERT INTO current VALUES (?,?,'01d',?,1020,55,?,90,20,?,?)", new Object[]{500,
                description, temperature, wind, sunrise / 1000, sunset / 1000});
    }

    private void start() {
        list = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.recyclerview_forecast);
        // Layout and binding happen in posted work, so the view holders only exist once the main
        // looper has run that work.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so
        // callers must scroll a far position into view first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) item(position).findViewById(id)).getText().toString();
    }

    private int icon(int position) {
        // The shadow records which resource the drawable was created from, so the test can compare
        // that id with R.drawable constants.
        return shadowOf(((ImageView) item(position).findViewById(R.id.weather_icon)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void listShowsTodayThenTheLaterDays() {
        // Rows are inserted out of date order, so the test confirms that the query's ORDER BY date
        // puts today first.
        forecast(1, 11, 4, 500, "Rain", 3, 0, 80, 1000);
        forecast(0, 14, 6, 800, "Clear", 2, 90, 60, 1015);
        forecast(2, 9, 2, 601, "Snow", 5, 180, 90, 990);
        start();

        assertEquals(3, list.getAdapter().getItemCount());
        // Only today's item has a tempNow view.
        assertNotNull(item(0).findViewById(R.id.tempNow));
        assertNull(item(1).findViewById(R.id.tempNow));
        assertEquals("Today", text(0, R.id.dateView));
        assertEquals("Clear", text(0, R.id.weather_description));
        assertEquals("14°", text(0, R.id.high_temperature));
        assertEquals("6°", text(0, R.id.low_temperature));
        // Today's item uses the large art and later days use the small art: id 800 maps to
        // art_clear, and id 500 maps to ic_rain.
        assertEquals(R.drawable.art_clear, icon(0));
        assertEquals("Tomorrow", text(1, R.id.dateView));
        assertEquals("Rain", text(1, R.id.weather_description));
        assertEquals("11°", text(1, R.id.high_temperature));
        assertEquals("4°", text(1, R.id.low_temperature));
        assertEquals(R.drawable.ic_rain, icon(1));
        assertEquals("Snow", text(2, R.id.weather_description));
    }

    @Test
    public void currentWeatherFillsTodayAndWidensItsRangeFromTheNextBind() {
        forecast(0, 14, 6, 800, "Clear", 2, 90, 60, 1015);
        current(17, "Light rain", 20, now + 10 * HOUR, now + 20 * HOUR);
        start();

        assertEquals("17°", text(0, R.id.tempNow));
        assertEquals("Light rain", text(0, R.id.weather_description));
        // art_rain comes from the fixed weather_id 500 that current always inserts, which is
        // condition group 2, not from the "Light rain" description.
        assertEquals(R.drawable.art_rain, icon(0));
        assertEquals("14°", text(0, R.id.high_temperature));

        // The mill for a stored wind of 20 must turn as fast as Utils.rotate does at speed 13:
        // (long)(4000 / 13) = 307 ms per turn, not 4000 / 20 = 200 ms.
        ImageView clampedMill = new ImageView(RuntimeEnvironment.getApplication());
        Utils.rotate(clampedMill, 13f, 90f);
        Animation turn = item(0).findViewById(R.id.mill).getAnimation();
        assertEquals(Animation.INFINITE, turn.getRepeatCount());
        assertEquals(clampedMill.getAnimation().getDuration(), turn.getDuration());

        // On the first bind the high still shows the forecast's 14. Rebinding shows 17, the
        // current temperature, which is above that high, while the low of 6 stays.
        list.getAdapter().notifyItemChanged(0);
        idle();
        assertEquals("17°", text(0, R.id.high_temperature));
        assertEquals("6°", text(0, R.id.low_temperature));
    }

    @Test
    public void sunShowsOnItsArcWithTheCityClockAroundDaylight() {
        // The device zone is set to something other than GMT+1 so that the check below shows the
        // sun times follow GMT+1, not the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        forecast(0, 14, 6, 800, "Clear", 2, 90, 60, 1015);
        long sunrise = now - 2 * HOUR, sunset = now + 8 * HOUR;
        current(12, "Clear", 2, sunrise, sunset);
        start();

        SimpleDateFormat cityClock = new SimpleDateFormat("HH.mm");
        cityClock.setTimeZone(TimeZone.getTimeZone("GMT+1"));
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.sunriseLayout).getVisibility());
        // sunrise / 1000 * 1000 drops the milliseconds that were lost when the time was stored in
        // seconds.
        assertEquals(cityClock.format(sunrise / 1000 * 1000), text(0, R.id.sunriseTextView));
        assertEquals(cityClock.format(sunset / 1000 * 1000), text(0, R.id.sunsetTextView));
        View sun = item(0).findViewById(R.id.icon_sun);
        View horizon = item(0).findViewById(R.id.horizont);
        // With 2 of the 10 daylight hours gone, the sun must sit to the right of the arc's start
        // and to the left of its middle.
        assertTrue(sun.getX() > 0 && sun.getX() < horizon.getWidth() / 2f);
    }

    @Test
    public void sunPanelIsGoneFarFromDaylight() {
        forecast(0, 14, 6, 800, "Clear", 2, 90, 60, 1015);
        // Sunrise here is still four hours away.
        current(12, "Clear", 2, now + 4 * HOUR, now + 14 * HOUR);
        start();

        assertEquals(View.GONE, item(0).findViewById(R.id.sunriseLayout).getVisibility());
    }

    @Test
    public void tapOpensTheItemsDetailsAndASecondTapClosesThem() {
        forecast(0, 14, 6, 800, "Clear", 2, 90, 60, 1015);
        // Twenty rows make the list scroll, so view holders get recycled between positions.
        for (int day = 1; day < 20; day++)
            forecast(day, 11, 4, 500, "Rain", 4, 315, 81, 1003);
        // A wind of 7 with the fixed direction of 90 should read "7 km/h E" in today's details.
        current(12, "Clear", 7, now + 4 * HOUR, now + 14 * HOUR);
        start();

        // Direction 315 maps to NW, following the same arithmetic as getFormattedWind.
        item(1).performClick();
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.extra_details).getVisibility());
        assertEquals("81 %", text(1, R.id.humidity));
        assertEquals("1003 hPa", text(1, R.id.pressure));
        assertEquals("4 km/h NW", text(1, R.id.wind_measurement));

        // Today's details come from the current row (55 %, 1020 hPa), not from the forecast row's
        // 60 and 1015.
        item(0).performClick();
        assertEquals("55 %", text(0, R.id.humidity));
        assertEquals("1020 hPa", text(0, R.id.pressure));
        assertEquals("7 km/h E", text(0, R.id.wind_measurement));

        item(1).performClick();
        assertEquals(View.GONE, item(1).findViewById(R.id.extra_details).getVisibility());

        // Item 1 is opened again before scrolling, so recycled holders must not carry its open
        // state to other positions.
        item(1).performClick();
        for (int position = 2; position < 20; position++) {
            list.scrollToPosition(position);
            idle();
            assertEquals(View.GONE, item(position).findViewById(R.id.extra_details).getVisibility());
        }
    }
}
