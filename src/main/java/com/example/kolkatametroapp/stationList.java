/*
 * Lists the metro stations from the string array in their stored order. The first and last entries
 * go to the route adapter as the line's two ends, so the array must not be empty.
 */
package com.example.kolkatametroapp;

import android.os.Bundle;
import android.widget.ListView;

import com.app.kolkata.CustomAdapterMetroRoute;
import com.app.kolkata.R;
import com.app.kolkata.ToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Every metro station in line order, the two ends marked. */
public class stationList extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list, getString(R.string.station_list));
        ArrayList<String> stations = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.kolkata_metro_stations)));
        ListView listView = findViewById(R.id.station_list);
        listView.setAdapter(new CustomAdapterMetroRoute(stations.get(0), stations.get(stations.size() - 1), stations, this));
    }
}
