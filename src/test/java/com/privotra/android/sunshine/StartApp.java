/*
 * A manual runner rather than an assertion test. It loads SQL from the file named by the data
 * property into the app's database, starts MainActivity under Robolectric, and prints the texts a
 * user would see at each list position. The optional tap property clicks one item first, so that
 * item's opened details appear in the output.
 */
package com.privotra.android.sunshine;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a phone would, with Robolectric playing the phone:
 * {@code mvn -q test -Dtest=StartApp -Ddata=FILE [-Dtap=N]}. Runs FILE's SQL statements (each
 * ending with ';' at the end of a line) on the app's database, starts MainActivity, taps item N if
 * asked, then scrolls to each list item in turn and prints one line with the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The database is opened before the activity starts, so the statements land in the same
        // weather.db that the activity reads.
        SQLiteDatabase db = new WeatherDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The input is split at a ';' that is followed only by whitespace up to a newline or the
        // end of the file. A ';' in the middle of a line, such as one inside a string literal,
        // therefore stays inside its statement. The last statement needs no trailing newline.
        for (String statement : Files.readString(Paths.get(System.getProperty("data"))).split(";\\s*(\\n|$)"))
            if (!statement.isBlank())
                db.execSQL(statement);

        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.recyclerview_forecast);
        shadowOf(Looper.getMainLooper()).idle();
        String tap = System.getProperty("tap");
        if (tap != null) {
            // N must be a position already laid out on the first screen; otherwise the holder
            // lookup gives null. A value that is not a number makes parseInt throw.
            list.findViewHolderForAdapterPosition(Integer.parseInt(tap)).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and the looper is idled before the lookup, so
            // the holder exists even for rows far down the list.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Each printed line starts with the position, followed by the texts in depth-first
            // view order.
            StringBuilder line = new StringBuilder(Integer.toString(i));
            shownTexts(list.findViewHolderForAdapterPosition(i).itemView, line);
            System.out.println(line);
        }
    }

    private static void shownTexts(View view, StringBuilder line) {
        // isShown is false when this view or any of its ancestors is not visible, so a collapsed
        // details section is skipped as a whole.
        if (!view.isShown())
            return;
        // Empty TextViews are left out, so a view with no text adds no separator.
        if (view instanceof TextView && ((TextView) view).length() > 0)
            line.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownTexts(((ViewGroup) view).getChildAt(i), line);
    }
}
