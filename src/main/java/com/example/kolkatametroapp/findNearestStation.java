/*
 * Finds the metro station closest to the newest last known location fix, first asking for location
 * permission when neither fine nor coarse is granted. Station coordinates come from the metro
 * table, keyed by the column names in a string array that runs parallel to the array of display
 * names. Both arrays must share the same order and length. Nothing asks for a fresh fix, so the
 * answer is only as current as the last location any provider recorded.
 */
package com.example.kolkatametroapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.kolkata.DB.DataAdapter;
import com.app.kolkata.R;
import com.app.kolkata.ToolbarActivity;

import java.util.HashMap;

/** The metro station nearest to the device's last known location, and how far it is. */
public class findNearestStation extends ToolbarActivity {
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearest_station, getString(R.string.nearest_station));
        result = findViewById(R.id.nearest_station_text);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showNearestStation();
        } else {
            // The callback does not check request code 1; it treats any grant as success.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either permission is enough, so the first granted result ends the loop.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                showNearestStation();
                return;
            }
        }
        result.setText(R.string.no_location);
    }

    void showNearestStation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers. Among their cached fixes, the newest by
        // time wins, whatever its accuracy.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            result.setText(R.string.no_location);
            return;
        }
        DataAdapter dataAdapter = new DataAdapter(this);
        dataAdapter.createDatabase();
        dataAdapter.open();
        // Each map goes from a station column to its coordinate as text, so
        // latitude.get(columns[i]) parses to degrees.
        HashMap<String, String> latitude = dataAdapter.get_metro_attribute("latitude");
        HashMap<String, String> longitude = dataAdapter.get_metro_attribute("longitude");
        String[] names = getResources().getStringArray(R.array.kolkata_metro_stations);
        String[] columns = getResources().getStringArray(R.array.kolkata_metro_stations_values);
        int nearest = -1;
        float nearestDistance = 0;
        // distanceBetween writes the metres into element 0, so one array serves every station.
        float[] distance = new float[1];
        for (int i = 0; i < columns.length; i++) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    Double.parseDouble(latitude.get(columns[i])), Double.parseDouble(longitude.get(columns[i])), distance);
            // The first station always starts as the best. A later station replaces it only when
            // it is strictly closer, so a tie keeps the earlier station.
            if (nearest == -1 || distance[0] < nearestDistance) {
                nearest = i;
                nearestDistance = distance[0];
            }
        }
        // Dividing metres by 1000 gives kilometres; for example, 2350 m is passed as 2.35.
        result.setText(getString(R.string.nearest_station_result, names[nearest], nearestDistance / 1000));
    }
}
