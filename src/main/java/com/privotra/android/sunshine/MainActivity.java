/*
 * Sets up the forecast screen. A vertical RecyclerView gets a ForecastAdapter, and the adapter is
 * then given two cursors from WeatherDbHelper: the forecast sorted by date and the current-weather
 * table. The helper is kept in a field so that onDestroy can close the database those cursors read
 * from.
 */
package com.privotra.android.sunshine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the city's forecast list, fed from the app's weather database.
 */
public class MainActivity extends Activity implements ForecastAdapter.ForecastAdapterOnClickHandler {

    private WeatherDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_forecast);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ForecastAdapter forecastAdapter = new ForecastAdapter(this, this);
        recyclerView.setAdapter(forecastAdapter);

        dbHelper = new WeatherDbHelper(this);
        // Both queries run synchronously on the main thread inside onCreate, so the adapter has
        // its data before the first layout pass.
        forecastAdapter.swapCursor(dbHelper.queryForecast());
        forecastAdapter.swapCursorNow(dbHelper.queryCurrent());
    }

    @Override
    protected void onDestroy() {
        // The helper is the only handle on the database both cursors came from, so it is closed
        // here before the activity finishes tearing down.
        dbHelper.close();
        super.onDestroy();
    }

    /** The tapped item opens and closes its own details; the list needs nothing more here. */
    @Override
    public void onClick(View view) {
    }
}
