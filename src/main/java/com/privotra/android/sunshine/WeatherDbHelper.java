/*
 * Creates and opens the SQLite database that holds the daily forecast and the current weather, and
 * hands out the two cursors the list reads. SQLiteOpenHelper calls onCreate only when the database
 * file does not exist yet. Both queries select every column, so the columns come back in the order
 * the CREATE statements declare.
 */
package com.privotra.android.sunshine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's weather database: the daily forecast and the current weather (one row), their
 * columns in the order that {@link ForecastAdapter} reads them.
 */
public class WeatherDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "weather.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_FORECAST = "forecast";
    public static final String TABLE_CURRENT = "current";

    public WeatherDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is part of the contract: inserts that give VALUES without column names, as
        // the tests do, must follow exactly this order.
        db.execSQL("CREATE TABLE " + TABLE_FORECAST + " ("
                + "date INTEGER NOT NULL, high REAL, low REAL, weather_id INTEGER, description TEXT, "
                + "wind_speed REAL, wind_direction REAL, humidity REAL, pressure REAL)");
        // sunrise and sunset are stored as whole seconds; the tests insert them as milliseconds
        // divided by 1000.
        db.execSQL("CREATE TABLE " + TABLE_CURRENT + " ("
                + "weather_id INTEGER, description TEXT, icon TEXT, temperature REAL, pressure REAL, "
                + "humidity REAL, wind_speed REAL, wind_direction REAL, clouds INTEGER, "
                + "sunrise INTEGER, sunset INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version so far.
    }

    /** The forecast in date order, so that row 0 is today. */
    Cursor queryForecast() {
        // Rows that share a date have no defined order among themselves.
        return getReadableDatabase().query(TABLE_FORECAST, null, null, null, null, null, "date");
    }

    Cursor queryCurrent() {
        // There is no ORDER BY, and nothing here limits the table to one row, so if it holds
        // several, SQLite decides which comes first.
        return getReadableDatabase().query(TABLE_CURRENT, null, null, null, null, null, null);
    }
}
