/*
 * Robolectric tests that drive the bus search screen, the bus list, the bus route, the house ads
 * row and the transport database, all against the shipped data. Each screen is started through
 * Screens.start, and the tests read the toasts, started intents and list rows it produces. Tests
 * that touch the database finish by asserting that Screens.unclosed() is empty, so a connection or
 * cursor that DataAdapter leaves open makes them fail.
 */
package com.app.kolkata;

import static com.app.kolkata.Screens.rows;
import static com.app.kolkata.Screens.start;
import static com.app.kolkata.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.kolkata.Prev_Search_DB.PrevSearch_Bus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusTest {
    /**
     * The Robolectric application, used to resolve expected strings and to write preferences
     * before a screen starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String search(Bus bus, String source, String destination) {
        return Screens.search(bus.source_et, bus.destination_et, bus.btn_search_bus, source, destination);
    }

    @Test
    public void searchChecksInOrderThenRemembersSavesOnceAndOpensTheBusList() {
        Bus bus = start(Bus.class, null);
        // Both fields offer the same 18 stop suggestions, which is every stop in the shipped data.
        assertEquals(18, bus.source_et.getAdapter().getCount());
        assertEquals(18, bus.destination_et.getAdapter().getCount());
        // A blank " " source fails like an empty one, so the input is trimmed before it is
        // checked.
        assertEquals(context.getString(R.string.enter_source), search(bus, " ", "Garia"));
        assertEquals(context.getString(R.string.enter_destination), search(bus, "Garia", ""));
        assertEquals(context.getString(R.string.source_destination_cant_same), search(bus, "Garia", "Garia"));
        // Both names are invalid, yet only invalid_source appears, which shows that the source is
        // checked before the destination.
        assertEquals(context.getString(R.string.invalid_source), search(bus, "Nowhere", "Elsewhere"));
        assertEquals(context.getString(R.string.invalid_destination), search(bus, "Garia", "Elsewhere"));

        search(bus, "Esplanade", "Garia");
        Intent intent = shadowOf(bus).getNextStartedActivity();
        assertEquals(BusDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("Esplanade", intent.getStringExtra("source"));
        assertEquals("Garia", intent.getStringExtra("destination"));
        // The same valid search is run again, and the single stored row shows that a duplicate
        // search is saved only once.
        search(bus, "Esplanade", "Garia");
        assertEquals(1, new PrevSearch_Bus(context).getAllData().size());

        // A fresh screen refills both fields from the latest saved search.
        Bus again = start(Bus.class, null);
        assertEquals("Esplanade", again.source_et.getText().toString());
        assertEquals("Garia", again.destination_et.getText().toString());
        assertEquals(Arrays.asList(), Screens.unclosed());
    }

    @Test
    public void previousSearchesShowNewestFirstAndOpenTheBusList() {
        Bus bus = start(Bus.class, null);
        bus.btn_prev_search.performClick();
        // Robolectric starts each test with empty app data, so the history is still empty here.
        assertEquals(context.getString(R.string.no_prev_search), ShadowToast.getTextOfLatestToast());

        search(bus, "Esplanade", "Garia");
        search(bus, "Airport", "Sealdah");
        bus.btn_prev_search.performClick();
        // Airport to Sealdah was searched last and is listed first, which shows the newest-first
        // order.
        assertEquals(Arrays.asList("Airport -> Sealdah", "Esplanade -> Garia"), Screens.dialogItems());
        Screens.pickDialogItem(1);
        Intent intent = shadowOf(bus).getNextStartedActivity();
        assertEquals(BusDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("Esplanade", intent.getStringExtra("source"));
    }

    /**
     * The list loads off the main thread, so this waits until the screen has either set an adapter
     * or shown the no-bus image.
     */
    private BusDetails busList(String source, String destination) {
        final BusDetails details = start(BusDetails.class, new Intent().putExtra("source", source).putExtra("destination", destination));
        waitFor(() -> details.available_bus_list.getAdapter() != null
                || details.findViewById(R.id.no_bus_img).getVisibility() == View.VISIBLE);
        return details;
    }

    @Test
    public void busListShowsEveryBusServingBothStopsAndOpensItsRoute() {
        BusDetails details = busList("Park Street", "Esplanade");
        // The rows are compared as sets because the order of the buses is not part of what is
        // checked.
        assertEquals(new HashSet<>(Arrays.asList(
                "Bus Number: S-12 WBTC Howrah Station Garia Non-AC",
                "Bus Number: 215A PRIVATE Esplanade Garia Non-AC",
                "Bus Number: S-7 WBTC Behala Dum Dum Non-AC")), new HashSet<>(rows(details.available_bus_list)));
        assertEquals(View.GONE, details.findViewById(R.id.no_bus_img).getVisibility());

        List<String> rows = rows(details.available_bus_list);
        // The row is found by its text, not by a fixed index, since the order is not fixed; S-12
        // opens its route with bus_id "1" and the searched source as src.
        details.available_bus_list.performItemClick(null, rows.indexOf("Bus Number: S-12 WBTC Howrah Station Garia Non-AC"), 0);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(BusRoute.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("bus_id"));
        assertEquals("Park Street", intent.getStringExtra("src"));

        // No bus serves both Airport and Garia, so the image shows in place of a list.
        assertEquals(View.VISIBLE, busList("Airport", "Garia").findViewById(R.id.no_bus_img).getVisibility());
        assertEquals("Bus Number: AC-9 WBTC Howrah Station Salt Lake Sector V AC", rows(busList("Sealdah", "BBD Bag").available_bus_list).get(0));
        assertEquals(Arrays.asList(), Screens.unclosed());
    }

    private ListView route(String busId, String source, String destination) {
        final BusRoute route = start(BusRoute.class, new Intent().putExtra("bus_id", busId).putExtra("src", source).putExtra("dst", destination));
        final ListView list = route.findViewById(R.id.route_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void busRouteShowsTheStopsFromSourceToDestinationInTravelOrder() {
        // On bus 1, Esplanade to Gariahat runs forward: the first row gets route_src, the middle
        // rows route_, and the last row route_dst.
        ListView forward = route("1", "Esplanade", "Gariahat");
        assertEquals(Arrays.asList("Esplanade", "Park Street", "Gariahat"), rows(forward));
        assertEquals(R.drawable.route_src, marker(forward, 0));
        assertEquals(R.drawable.route_, marker(forward, 1));
        assertEquals(R.drawable.route_dst, marker(forward, 2));

        // Starting at Gariahat, the stops come in the opposite order to the forward trip and run
        // on past Esplanade to BBD Bag, so the list follows the direction of travel.
        assertEquals(Arrays.asList("Gariahat", "Park Street", "Esplanade", "BBD Bag"), rows(route("1", "Gariahat", "BBD Bag")));
        assertEquals(Arrays.asList(), Screens.unclosed());
    }

    /**
     * Inflates the row afresh and returns the drawable resource its timeline image was created
     * from, so the marker can be compared with R.drawable ids.
     */
    private int marker(ListView list, int position) {
        ImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.timeline_img);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void houseAdsRowLeavesOutThisAppAndOpensTheStorePage() {
        // The ads are stored as a JSON array of [name, image, package] entries, and commit writes
        // them before the screen reads them. The entry whose package is com.app.kolkata is
        // dropped, so three entries become two.
        context.getSharedPreferences(Constants.PREFS_NAME, 0).edit().putString("ads",
                "[[\"Metro Guide\",\"metro.png\",\"com.other.metro\"],[\"This app\",\"icon.png\",\"com.app.kolkata\"],[\"Cab\",\"cab.png\",\"com.other.cab\"]]").commit();
        Bus bus = start(Bus.class, null);
        RecyclerView row = bus.findViewById(R.id.horizontal_recycler_view);
        RecyclerView.Adapter adapter = row.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Creates and binds position 0 by hand, so its text can be read without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(row, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Metro Guide", Screens.text(holder.itemView).trim());
        // Tapping an ad opens the Play Store details URL, with the ad's package as the id
        // parameter.
        holder.itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.other.metro",
                shadowOf(bus).getNextStartedActivity().getData().toString());
    }

    @Test
    public void transportDatabaseAnswersFromTheShippedData() {
        com.app.kolkata.DB.DataAdapter db = new com.app.kolkata.DB.DataAdapter(context);
        // createDatabase runs before open here, the same order as in MetroTest's helper.
        db.createDatabase();
        db.open();
        List<String> stations = db.get_bus_stations_list();
        assertTrue(stations.containsAll(Arrays.asList("Howrah", "Garia", "Salt lake", "Dum dum")));
        // Putting the list into a set drops nothing, so no station name appears twice.
        assertEquals(stations.size(), new HashSet<>(stations).size());

        // The arguments are station names, and the first match carries its via2 stops as one
        // comma-separated string.
        List<HashMap<String, String>> buses = db.get_bus_station_details("Howrah", "Garia");
        assertEquals(2, buses.size());
        assertEquals("Howrah Bridge, Esplanade, Gariahat", buses.get(0).get("via2"));
        assertEquals(3, db.get_contacts("police").size());
        assertEquals("101", db.get_contacts("fire").get(0).get("ph_no"));

        ListView ferries = new ListView(context);
        // The ferries are rendered through the real row adapter so the row text can be checked.
        // Only F4's row ends with a Via part.
        ferries.setAdapter(new CustomAdapterFerry(db.get_ferry(), context));
        List<String> rows = rows(ferries);
        assertEquals(4, rows.size());
        assertEquals("Ferry Number: F1 Howrah - Babughat 07:00 20:00 Every 15 min", rows.get(0));
        assertEquals("Ferry Number: F4 Shipping - Bagbazar 07:30 19:30 Every 30 min Via: Ahiritola", rows.get(3));
        // The adapter is closed before unclosed() is checked, so its connection does not count as
        // a leak.
        db.close();
        assertEquals(Arrays.asList(), Screens.unclosed());
    }
}
