package com.privotra.android.sunshine;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.privotra.android.sunshine.utilities.DateUtils;
import com.privotra.android.sunshine.utilities.Utils;

import java.text.SimpleDateFormat;

/**
 * {@link ForecastAdapter} exposes a list of weather forecasts
 * from a {@link Cursor} to a {@link RecyclerView}.
 */
class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = new Object(){}.getClass()
            .getEnclosingClass().getSimpleName();

    private static final int VIEW_TYPE_TODAY = 0;
    private static final int VIEW_TYPE_FUTURE_DAY = 1;
    /**
     * Sentinel meaning no current temperature has been read yet; bindUItoForecastToday only widens
     * today's high and low once nowTemperature differs from it.
     */
    private static final double initNowTemperature = -200;
    private float sunProgress;
    private double nowTemperature = initNowTemperature;

    private final Context mContext;

    /**
     * 24-hour clock with a dot separator, for example 06.45; it formats in the device's default
     * time zone.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("HH.mm");
    /**
     * Creates a ForecastAdapter.
     *
     * @param context      Used to talk to the UI and app resources
     */
    public ForecastAdapter(@NonNull Context context, ForecastAdapterOnClickHandler clickHandler) {
        mContext = context;
        mClickHandler = clickHandler;
    }

    /**
     * Interface for handle clicks on items within a {@link ForecastAdapter}.
     */
    interface ForecastAdapterOnClickHandler {
        void onClick(View view);
    }


    /**
     * Cache of the children views for a forecast list item.
     */
    class ViewHolderDay extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView dateView;
        final TextView descriptionView;
        final TextView highTempView;
        final TextView lowTempView;
        View extras;

        ViewHolderDay(View view) {
            super(view);

            iconView = view.findViewById(R.id.weather_icon);
            dateView = view.findViewById(R.id.dateView);
            descriptionView = view.findViewById(R.id.weather_description);
            highTempView = view.findViewById(R.id.high_temperature);
            lowTempView = view.findViewById(R.id.low_temperature);
            extras=view.findViewById(R.id.extra_details);

            view.setOnClickListener(this);
        }

        /**
         * This gets called by the child views during a click.
         *
         * @param v The View that was clicked
         */
        @Override
        public void onClick(View v) {
            // The outer handler always runs first; the item then toggles its own extra-details
            // panel.
            mClickHandler.onClick(v);
            if( extras.getVisibility()==View.VISIBLE) {
                extras.setVisibility(View.GONE);
            }
            else{
                extras.setVisibility(View.VISIBLE);
                int position = getAdapterPosition();
                bindExtrasToUI(v, position);
            }
        }

    }

    class ViewHolderToday extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        ImageView sun;
        ImageView horizont;
        ImageView millView;
        View sunriseLayout;
        TextView textViewNow;
        TextView textViewSunset;
        TextView textViewSunrise;
        TextView dateView;
        TextView descriptionView;
        TextView highTempView;
        TextView lowTempView;
        View extras;

        ViewHolderToday(View view) {
            super(view);

            iconView = view.findViewById(R.id.weather_icon);
            sun = view.findViewById(R.id.icon_sun);
            horizont = view.findViewById(R.id.horizont);
            millView = view.findViewById(R.id.mill);
            sunriseLayout = view.findViewById(R.id.sunriseLayout);
            textViewNow = view.findViewById(R.id.tempNow);
            textViewSunrise = view.findViewById(R.id.sunriseTextView);
            textViewSunset = view.findViewById(R.id.sunsetTextView);
            dateView = view.findViewById(R.id.dateView);
            descriptionView = view.findViewById(R.id.weather_description);
            highTempView = view.findViewById(R.id.high_temperature);
            lowTempView = view.findViewById(R.id.low_temperature);
            extras=view.findViewById(R.id.extra_details);

            view.setOnClickListener(this);
        }

        /**
         * This gets called by the child views during a click.
         *
         * @param v The View that was clicked
         */
        @Override
        public void onClick(View v) {
            mClickHandler.onClick(v);
            if( extras.getVisibility()==View.VISIBLE) {
                extras.setVisibility(View.GONE);
            }
            else{
                extras.setVisibility(View.VISIBLE);
                bindTodayExtrasToUI(v);
            }
        }
    }

    /**
     *
     * @param parent  The ViewGroup that these ViewHolders are contained within.
     * @param viewType Selects the layout: today's item or a future day's item. See
     *                 {@link android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)}
     *                 for more details.
     * @return A new ViewHolder that holds the View for the list item
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        int layoutId;
        View view;

        switch (viewType) {
            case VIEW_TYPE_TODAY: {
                layoutId = R.layout.list_item_today;
                view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
                // Both layouts are made focusable so the whole item can take focus.
                view.setFocusable(true);
                viewHolder= new ViewHolderToday(view);
                break;
            }
            case VIEW_TYPE_FUTURE_DAY: {
                layoutId = R.layout.list_item;
                view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
                view.setFocusable(true);
                viewHolder= new ViewHolderDay(view);
                break;
            }
            default:
                // getItemViewType only returns the two types above, so this is reached only if
                // that mapping changes.
                throw new IllegalArgumentException("Invalid view type, value of " + viewType);
        }
        return viewHolder;
    }

    /**
     * Called by the RecyclerView to display data at a specified position in the Cursor. This method
     * should update the contents of the ViewHolder to display the correct data for this position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent the contents of the
     *                   item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_TODAY: {
                ViewHolderToday viewHolderToday = (ViewHolderToday) viewHolder;
                // The cursor is moved before any column is read; the bind helpers read whichever
                // row is current.
                cursorForecast.moveToPosition(position);
                bindUItoForecastToday(viewHolderToday);
                // This runs after bindUItoForecastToday, so the high and low just drawn are
                // widened with the nowTemperature stored on an earlier bind, and with nothing on
                // the very first bind.
                bindCursorNowToUI(viewHolderToday);
                break;
            }
            case VIEW_TYPE_FUTURE_DAY: {
                ViewHolderDay viewHolderDay = (ViewHolderDay) viewHolder;
                cursorForecast.moveToPosition(position);
                bindUItoForecast(viewHolderDay);
                // A recycled holder may still show another day's opened details.
                viewHolderDay.extras.setVisibility(View.GONE);
                break;
            }

            default:
                throw new IllegalArgumentException("Invalid view type, value of " + viewType);
        }
    }

    private void bindCursorNowToUI(final ViewHolderToday viewHolderToday) {
        // With no current-weather row the today item keeps whatever it last showed.
        if (cursorNow != null && cursorNow.getCount() > 0) {
            cursorNow.moveToPosition(0);
            // cursorNow columns used here: 0 weather id, 1 description, 3 temperature, 4 pressure,
            // 5 humidity, 6 wind speed, 7 wind direction, 9 sunrise, 10 sunset.
            double tempNow = cursorNow.getDouble(3);
            nowTemperature = tempNow;
            String tempString=Utils.formatTemperature(mContext, tempNow);
            viewHolderToday.textViewNow.setText(tempString);
            String tempA11y = mContext.getString(R.string.a11y_temp_now, tempString);
            viewHolderToday.textViewNow.setContentDescription(tempA11y);

            float windSpeed=cursorNow.getFloat(6);
            float degrees=cursorNow.getFloat(7);
            Utils.rotate(viewHolderToday.millView, normalize(windSpeed), degrees);

            String description =cursorNow.getString(1);
            String descriptionA11y = mContext.getString(R.string.a11y_forecast, description);
            viewHolderToday.descriptionView.setText(description);
            viewHolderToday.descriptionView.setContentDescription(descriptionA11y);
            int weatherId=cursorNow.getInt(0);
            int weatherImageId = Utils.getLargeArtResourceIdForWeatherCondition(weatherId);
            viewHolderToday.iconView.setImageResource(weatherImageId);

            // Sunrise and sunset are stored in seconds; multiplying by 1000 gives milliseconds
            // comparable with System.currentTimeMillis.
            final long sunrise=cursorNow.getLong(9)*1000;
            final long sunset=cursorNow.getLong(10)*1000;
            // show the sun only from 3 hours before sunrise until 1 hour after sunset
            if (System.currentTimeMillis() > sunrise-10800000L && System.currentTimeMillis()< sunset+3600000L){
                // setSunrise needs measured widths, so the sun is placed from a one-shot layout
                // listener that removes itself on its first call, once per bind.
                viewHolderToday.sunriseLayout.setVisibility(View.INVISIBLE);
                viewHolderToday.sun.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolderToday.sun.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setSunrise(sunrise, sunset, viewHolderToday);
                    }
                });
                viewHolderToday.sunriseLayout.setVisibility(View.VISIBLE);
            }
            else
                if (viewHolderToday.sunriseLayout.getVisibility()!=View.GONE){
                    viewHolderToday.sunriseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHolderToday.sunriseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            viewHolderToday.sunriseLayout.setVisibility(View.GONE);
                        }
                    });
                    viewHolderToday.sunriseLayout.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Places the sun on an arc over the horizon image and writes sunrise and sunset as clock
     * times.
     */
    private void setSunrise(long sunrise, long sunset, ViewHolderToday viewHolderToday) {
        int horizontDim=viewHolderToday.horizont.getWidth();
        // A width of 0 means the horizon is not laid out yet, so nothing is moved.
        if (horizontDim!=0) {
            long dayLight=sunset-sunrise;
            long timeSinceSunrise=System.currentTimeMillis()-sunrise;
            // Fraction of daylight elapsed, for example sunrise 06:00, sunset 18:00, now 12:00
            // gives 0.5. Because the sun shows from 3 hours before sunrise to 1 hour after sunset,
            // this can be below 0 or above 1.
            sunProgress=(float)timeSinceSunrise/(float)dayLight;
            float x=sunProgress*horizontDim;
            float y=curveHeight(sunProgress)*horizontDim;
            // Offsets by half the icon size so the icon's centre sits on the computed point.
            viewHolderToday.sun.setX(x-viewHolderToday.sun.getWidth()/2);
            viewHolderToday.sun.setY(y -viewHolderToday.sun.getHeight()/2);
            // Subtracting the device offset and adding the city's offset makes the device-zone
            // formatter print the city's clock time; GMT_OFFSET 1 adds 3,600,000 ms.
            long cityUtcOffset = City.GMT_OFFSET * 3600000L;
            viewHolderToday.textViewSunrise.setText(sdf.format(sunrise- DateUtils.getDeviceUTCoffset()+ cityUtcOffset));
            viewHolderToday.textViewSunset.setText(sdf.format(sunset- DateUtils.getDeviceUTCoffset()+cityUtcOffset));
        }
    }

    /**
     * Y is measured downward as a fraction of the horizon width and is smallest at midday:
     * progress 0.5 gives 0.2, progress 0 or 1 gives 0.2 + 0.65² = 0.6225.
     */
    private float curveHeight(float progress) {
        return 0.2f+(float)Math.pow(1.3f*(progress-0.5f),2);
    }

    /**
     * This method is used to set the icon, date, description, and high/low temperature on
     * a {@link ViewHolderDay}
     *
     * @param viewHolderDay The ViewHolder to set the weather details into
     */
    private void bindUItoForecast(ViewHolderDay viewHolderDay) {
        // Read date from the cursor
        long dateInMillis = cursorForecast.getLong(0);

        String dateString = DateUtils.getFriendlyDateString(mContext, dateInMillis, false);
        viewHolderDay.dateView.setText(dateString);

        String description =cursorForecast.getString(4);

        String descriptionA11y = mContext.getString(R.string.a11y_forecast, description);
        viewHolderDay.descriptionView.setText(description);
        viewHolderDay.descriptionView.setContentDescription(descriptionA11y);

        // Read high temperature from the cursor (in degrees C)
        double highInCelsius = cursorForecast.getDouble(1);
        String highString = Utils.formatTemperature(mContext, highInCelsius);
        String highA11y = mContext.getString(R.string.a11y_high_temp, highString);
        viewHolderDay.highTempView.setText(highString);
        viewHolderDay.highTempView.setContentDescription(highA11y);

        int weatherId=cursorForecast.getInt(3);
        int weatherImageId = Utils.getSmallArtResourceIdForWeatherCondition(weatherId);
        viewHolderDay.iconView.setImageResource(weatherImageId);

        // Read low temperature from the cursor (in degrees C)
        double lowInCelsius = cursorForecast.getDouble(2);
        String lowString = Utils.formatTemperature(mContext, lowInCelsius);
        String lowA11y = mContext.getString(R.string.a11y_low_temp, lowString);
        viewHolderDay.lowTempView.setText(lowString);
        viewHolderDay.lowTempView.setContentDescription(lowA11y);

    }

    private void bindUItoForecastToday(ViewHolderToday adapterViewHolder) {

        // Read date from the cursor
        long dateInMillis = cursorForecast.getLong(0);

        /* Get human readable string using our utility method */
        String dateString = DateUtils.getFriendlyDateString(mContext, dateInMillis, false);

        // Use the formatted date from the cursor to set on our forecast item
        adapterViewHolder.dateView.setText(dateString);

        String description =cursorForecast.getString(4);

        String descriptionA11y = mContext.getString(R.string.a11y_forecast, description);
        adapterViewHolder.descriptionView.setText(description);
        adapterViewHolder.descriptionView.setContentDescription(descriptionA11y);

        int weatherId=cursorForecast.getInt(3);
        adapterViewHolder.iconView.setImageResource(Utils.getLargeArtResourceIdForWeatherCondition(weatherId));

        // Read high temperature from the cursor (in degrees C)
        double highInCelsius = cursorForecast.getDouble(1);
        // Today's range is stretched to include the current reading, for example high 14 and now
        // 16 shows 16.
        if (nowTemperature!=initNowTemperature && nowTemperature>highInCelsius)
            highInCelsius=nowTemperature;
        String highString = Utils.formatTemperature(mContext, highInCelsius);
        String highA11y = mContext.getString(R.string.a11y_high_temp, highString);
        adapterViewHolder.highTempView.setText(highString);
        adapterViewHolder.highTempView.setContentDescription(highA11y);

        // Read low temperature from the cursor (in degrees C)
        double lowInCelsius = cursorForecast.getDouble(2);
        if (nowTemperature!=initNowTemperature && nowTemperature<lowInCelsius)
            lowInCelsius=nowTemperature;
        String lowString = Utils.formatTemperature(mContext, lowInCelsius);
        String lowA11y = mContext.getString(R.string.a11y_low_temp, lowString);
        adapterViewHolder.lowTempView.setText(lowString);
        adapterViewHolder.lowTempView.setContentDescription(lowA11y);

    }

    /**
     * Clamps the speed passed to the mill rotation to the range 0.3 to 13, so 0 becomes 0.3 and 20
     * becomes 13.
     */
    private float normalize(float windSpeed) {
        if (windSpeed<0.3f)
            windSpeed=0.3f;
        else if (windSpeed>13)
            windSpeed=13f;
        return windSpeed;
    }

    /**
     * Returns the number of items to display in the forecast
     */
    @Override
    public int getItemCount() {
        if (cursorForecast == null) {
            return 0;
        }
        return cursorForecast.getCount();
    }

    /**
     * The interface that receives onClick messages.
     */
    private final ForecastAdapterOnClickHandler mClickHandler;

    /**
     * cursorForecast columns used: 0 date, 1 high, 2 low, 3 weather id, 4 description, 5 wind
     * speed, 6 wind direction, 7 humidity, 8 pressure.
     */
    private Cursor cursorForecast;
    /**
     * Single-row current-weather cursor that feeds only the today item at position 0.
     */
    private Cursor cursorNow;

    /**
     * This method determines which view type should be used for a given position. A view for today
     * will have a different layout than views for future days.
     */
    @Override
    public int getItemViewType(int position) {
        // Row 0 of the forecast cursor is always drawn with the today layout.
        return position==0 ? VIEW_TYPE_TODAY : VIEW_TYPE_FUTURE_DAY;
    }

    /**
     * This method swaps the current cursor with the new one. It also triggers the UI to refresh.
     * This is handy when we get new weather data and need to power a refresh.
     */
    void swapCursor(Cursor newCursor) {
        cursorForecast = newCursor;
        // A new forecast cursor can change the row count, so every item is rebound.
        notifyDataSetChanged();
    }

    void swapCursorNow(Cursor newCursorNow) {
        cursorNow = newCursorNow;
        // Only the today item reads cursorNow, so only position 0 is rebound.
        notifyItemChanged(0);
}

	/**
	 * Looks up the extra-detail views inside the clicked item and fills them from the
	 * current-weather row.
	 */
	private void bindTodayExtrasToUI(View v) {
        if (cursorNow != null && cursorNow.getCount() != 0) {
            cursorNow.moveToPosition(0);
            TextView humidityTextView = v.findViewById(R.id.humidity);
            TextView humidityLabel = v.findViewById(R.id.humidity_label);
            float humidity = cursorNow.getFloat(5);
            String humidityString = mContext.getString(R.string.format_humidity, humidity);
            String humidityA11y = mContext.getString(R.string.a11y_humidity, humidityString);
            humidityTextView.setText(humidityString);
            humidityTextView.setContentDescription(humidityA11y );
            humidityLabel.setContentDescription(humidityA11y);

            float pressure = cursorNow.getFloat(4);
            String pressureString = mContext.getString(R.string.format_pressure, pressure);
            String pressureA11y = mContext.getString(R.string.a11y_pressure, pressureString);
            TextView pressureTextView = v.findViewById(R.id.pressure);
            TextView pressureLabel = v.findViewById(R.id.pressure_label);
            pressureTextView.setText(pressureString);
            pressureTextView.setContentDescription(pressureA11y);
            pressureLabel.setContentDescription(pressureA11y);

            float windSpeed = cursorNow.getFloat(6);
            float windDirection = cursorNow.getFloat(7);
            String windString = Utils.getFormattedWind(mContext, windSpeed, windDirection);
            String windA11y = mContext.getString(R.string.a11y_wind, windString);
            TextView windLabel = v.findViewById(R.id.wind_label);
            TextView windSpeedTextView = v.findViewById(R.id.wind_measurement);
            windSpeedTextView.setText(windString);
            windSpeedTextView.setContentDescription(windA11y);
            windLabel.setContentDescription(windA11y);

        }
    }

    /**
     * Leaves cursorForecast on the clicked row; onBindViewHolder always moves the cursor again
     * before reading.
     */
    private void bindExtrasToUI(View v, int position) {
        if (cursorForecast != null && cursorForecast.getCount() != 0) {

            cursorForecast.moveToPosition(position);

            TextView humidityTextView = v.findViewById(R.id.humidity);
            TextView humidityLabel = v.findViewById(R.id.humidity_label);
            float humidity = cursorForecast.getFloat(7);
            String humidityString = mContext.getString(R.string.format_humidity, humidity);
            String humidityA11y = mContext.getString(R.string.a11y_humidity, humidityString);
            humidityTextView.setText(humidityString);
            humidityTextView.setContentDescription(humidityA11y );
            humidityLabel.setContentDescription(humidityA11y);

            float pressure = cursorForecast.getFloat(8);
            String pressureString = mContext.getString(R.string.format_pressure, pressure);
            String pressureA11y = mContext.getString(R.string.a11y_pressure, pressureString);
            TextView pressureTextView = v.findViewById(R.id.pressure);
            TextView pressureLabel = v.findViewById(R.id.pressure_label);
            pressureTextView.setText(pressureString);
            pressureTextView.setContentDescription(pressureA11y);
            pressureLabel.setContentDescription(pressureA11y);

            float windSpeed = cursorForecast.getFloat(5);
            float windDirection = cursorForecast.getFloat(6);
            String windString = Utils.getFormattedWind(mContext, windSpeed, windDirection);
            String windA11y = mContext.getString(R.string.a11y_wind, windString);
            TextView windLabel = v.findViewById(R.id.wind_label);
            TextView windSpeedTextView = v.findViewById(R.id.wind_measurement);
            windSpeedTextView.setText(windString);
            windSpeedTextView.setContentDescription(windA11y);
            windLabel.setContentDescription(windA11y);
        }
    }
}
