/*
 * Robolectric tests for the metro screens. They cover the search screen and its history, the
 * timetable screen, the DataAdapter.get_trains rules for fares, direction and hour, the station
 * list, the route map web view and the nearest-station screen. Expected timetables depend on the
 * day the test runs, so today() picks the weekday, Saturday or Sunday list at run time. Location
 * permission and position are set up through Robolectric shadows.
 */
package com.app.kolkata;

import static com.app.kolkata.Screens.rows;
import static com.app.kolkata.Screens.start;
import static com.app.kolkata.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kolkata.DB.DataAdapter;
import com.example.kolkatametroapp.findNearestStation;
import com.example.kolkatametroapp.routeMapWebview;
import com.example.kolkatametroapp.stationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MetroTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** The list for today: weekdays, Saturday or Sunday. */
    private static List<String> today(List<String> weekday, List<String> saturday, List<String> sunday) {
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        return day.equals("Saturday") ? saturday : day.equals("Sunday") ? sunday : weekday;
    }

    private String search(Metro metro, String source, String destination) {
        return Screens.search(metro.source_et, metro.destination_et, metro.btn_search_train, source, destination);
    }

    @Test
    public void metroSearchChecksAndOpensTheTimetableWithColumnsHourAndDirection() {
        Metro metro = start(Metro.class, null);
        // The source field suggests all 26 metro stations.
        assertEquals(26, metro.source_et.getAdapter().getCount());
        assertEquals(context.getString(R.string.enter_source), search(metro, "", "Esplanade"));
        assertEquals(context.getString(R.string.enter_destination), search(metro, "Esplanade", ""));
        assertEquals(context.getString(R.string.source_destination_cant_same), search(metro, "Esplanade", "Esplanade"));
        // Howrah is not a metro station in this data, so it fails as a source and, below, as a
        // destination.
        assertEquals(context.getString(R.string.invalid_source), search(metro, "Howrah", "Esplanade"));
        assertEquals(context.getString(R.string.invalid_destination), search(metro, "Esplanade", "Howrah"));

        // The intent carries station keys in lower case with underscores, such as dum_dum, plus
        // display names. The time is empty while the hour box is unticked, and Dum Dum to
        // Esplanade travels up.
        search(metro, "Dum Dum", "Esplanade");
        Intent intent = shadowOf(metro).getNextStartedActivity();
        assertEquals(MetroTrainDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("dum_dum", intent.getStringExtra("source_value"));
        assertEquals("esplanade", intent.getStringExtra("destination_value"));
        assertEquals("Esplanade", intent.getStringExtra("destination"));
        assertEquals("", intent.getStringExtra("time"));
        assertEquals("up", intent.getStringExtra("updown"));

        metro.cb_time.setChecked(true);
        // The spinner position becomes the hour, so position 13 turns into "13:00".
        metro.time_spinner.setSelection(13);
        // The same timed search runs twice, and the history below lists it only once.
        search(metro, "Esplanade", "Dum Dum");
        search(metro, "Esplanade", "Dum Dum");
        intent = shadowOf(metro).getNextStartedActivity();
        // Esplanade to Dum Dum is the reverse trip, so its direction is down.
        assertEquals("down", intent.getStringExtra("updown"));
        assertEquals("13:00", intent.getStringExtra("time"));

        metro.btn_prev_search.performClick();
        // A timed entry shows its hour in brackets, and the untimed search is a separate entry;
        // the newest comes first.
        assertEquals(Arrays.asList("Esplanade -> Dum Dum (13:00)", "Dum Dum -> Esplanade"), Screens.dialogItems());
        // Picking the older entry starts the search again with its own keys and direction.
        Screens.pickDialogItem(1);
        intent = shadowOf(metro).getNextStartedActivity();
        assertEquals("dum_dum", intent.getStringExtra("source_value"));
        assertEquals("up", intent.getStringExtra("updown"));
        // After that pick, a fresh screen restores Dum Dum as the source, so a replayed history
        // entry becomes the latest search.
        assertEquals("Dum Dum", start(Metro.class, null).source_et.getText().toString());

        metro.map_btn.performClick();
        Screens.next(metro, Map.class);
    }

    @Test
    public void noPreviousMetroSearchShowsTheMessage() {
        start(Metro.class, null).btn_prev_search.performClick();
        assertEquals(context.getString(R.string.no_prev_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timetableShowsTodaysTrainsWithBothTimesAndTheFare() {
        // Extras are given the way the Metro screen sends them.
        final MetroTrainDetails details = start(MetroTrainDetails.class, new Intent().putExtra("source", "Dum Dum")
                .putExtra("source_value", "dum_dum").putExtra("destination", "Esplanade").putExtra("destination_value", "esplanade")
                .putExtra("time", "").putExtra("updown", "up"));
        final ListView list = details.findViewById(R.id.available_trains_list);
        waitFor(() -> list.getAdapter() != null);
        // Each row reads: source name, departure, destination name, arrival and fare. Every Dum
        // Dum to Esplanade trip takes 16 minutes, for example 07:06 to 07:22.
        assertEquals(today(Arrays.asList("Dum Dum 07:06 Esplanade 07:22 Rs. 10", "Dum Dum 08:32 Esplanade 08:48 Rs. 10",
                        "Dum Dum 09:06 Esplanade 09:22 Rs. 10", "Dum Dum 13:06 Esplanade 13:22 Rs. 10",
                        "Dum Dum 18:06 Esplanade 18:22 Rs. 10", "Dum Dum 21:00 Esplanade 21:16 Rs. 10"),
                Arrays.asList("Dum Dum 08:06 Esplanade 08:22 Rs. 10", "Dum Dum 12:06 Esplanade 12:22 Rs. 10",
                        "Dum Dum 17:06 Esplanade 17:22 Rs. 10", "Dum Dum 19:00 Esplanade 19:16 Rs. 10"),
                Arrays.asList("Dum Dum 10:06 Esplanade 10:22 Rs. 10", "Dum Dum 15:06 Esplanade 15:22 Rs. 10",
                        "Dum Dum 20:02 Esplanade 20:18 Rs. 10")), rows(list));
        assertEquals(Arrays.asList(), Screens.unclosed());
    }

    /**
     * Station arguments are keys such as dum_dum, and an empty time means any hour. Each result is
     * a map that has at least fare, src and dst.
     */
    private List<HashMap<String, String>> trains(String from, String to, String time, String updown) {
        DataAdapter db = new DataAdapter(context);
        db.createDatabase();
        db.open();
        return db.get_trains(from, to, time, updown);
    }

    /**
     * Collects each train's src value, which is its departure time.
     */
    private List<String> departures(List<HashMap<String, String>> trains) {
        List<String> times = new ArrayList<>();
        for (HashMap<String, String> train : trains) {
            times.add(train.get("src"));
        }
        return times;
    }

    @Test
    public void timetableRulesFareSlabsDirectionBlankStopsAndHour() {
        // Going from dakshineswar, the fare rises with how far the destination lies: 5, then 15,
        // 20 and 25.
        assertEquals("5", trains("dakshineswar", "baranagar", "", "up").get(0).get("fare"));
        assertEquals("15", trains("dakshineswar", "esplanade", "", "up").get(0).get("fare"));
        assertEquals("20", trains("dakshineswar", "kalighat", "", "up").get(0).get("fare"));
        assertEquals("25", trains("dakshineswar", "kavi_subhash", "", "up").get(0).get("fare"));
        assertEquals("10", trains("esplanade", "dum_dum", "", "down").get(0).get("fare"));

        List<HashMap<String, String>> down = trains("esplanade", "dum_dum", "", "down");
        // The down trip has as many trains as the up trip.
        assertEquals(trains("dum_dum", "esplanade", "", "up").size(), down.size());
        for (HashMap<String, String> train : down) {
            // Times are "HH:MM" strings, so comparing them as strings puts the departure before
            // the arrival, which means no down trip here runs past midnight.
            assertTrue(train.get("src").compareTo(train.get("dst")) < 0);
        }
        assertEquals(today(Arrays.asList("07:00", "09:00", "13:00", "18:00"), Arrays.asList("08:00", "12:00", "17:00"),
                Arrays.asList("10:00", "15:00")), departures(trains("dakshineswar", "esplanade", "", "up")));
        // Asking from 13:00 drops the earlier departures: on a weekday, 07:06, 08:32 and 09:06 go
        // and 13:06, 18:06 and 21:00 stay.
        assertEquals(today(Arrays.asList("13:06", "18:06", "21:00"), Arrays.asList("17:06", "19:00"), Arrays.asList("15:06", "20:02")),
                departures(trains("dum_dum", "esplanade", "13:00", "up")));
    }

    @Test
    public void stationListRouteMapAndNearestStationWorkWhenStarted() {
        // The list is in line order, and the row for the last station carries the destination
        // marker.
        ListView stations = start(stationList.class, null).findViewById(R.id.station_list);
        List<String> rows = rows(stations);
        assertEquals(26, rows.size());
        assertEquals("Dakshineswar", rows.get(0));
        assertEquals("Kavi Subhash", rows.get(25));
        android.widget.ImageView last = stations.getAdapter().getView(25, null, stations).findViewById(R.id.timeline_img);
        assertEquals(R.drawable.route_dst, shadowOf(last.getDrawable()).getCreatedFromResId());

        WebView map = start(routeMapWebview.class, null).findViewById(R.id.route_map_webview);
        // The route map is a local HTML file served from the app's assets.
        assertEquals("file:///android_asset/route_map.html", shadowOf(map).getLastLoadedUrl());
    }

    /**
     * Starts a new screen each time, so it reads the permission and location state as they are at
     * that moment.
     */
    private String nearest() {
        return ((TextView) start(findNearestStation.class, null).findViewById(R.id.nearest_station_text)).getText().toString();
    }

    @Test
    public void nearestStationAsksForTheLocationAndNamesTheClosestStation() {
        findNearestStation asking = start(findNearestStation.class, null);
        // On its first start the screen asks for both fine and coarse location.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        // A denied request leaves the screen showing no_location.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.no_location), ((TextView) asking.findViewById(R.id.nearest_station_text)).getText().toString());

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone, with no known position, still gives no_location.
        assertEquals(context.getString(R.string.no_location), nearest());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5655);
        here.setLongitude(88.3520);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
        // A point close to Esplanade gives that station at a distance under 1 km, shown with one
        // decimal place.
        assertTrue(nearest(), nearest().matches("Esplanade, 0\\.\\d km away"));
    }
}
