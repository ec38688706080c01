/*
 * Robolectric tests for the local and express train screens. Both search forms live as fragment
 * tabs of find_route_viewpager, and tab() pulls each one out of the fragment manager. The tests
 * run the form checks, history and field-clear taps, then start the result, route and suggestion
 * screens directly with the extras a search would send. Local results load in the background, so
 * results() waits for a list or a no-train dialog. Express lists are read straight after start.
 */
package com.app.kolkata;

import static com.app.kolkata.Screens.rows;
import static com.app.kolkata.Screens.search;
import static com.app.kolkata.Screens.start;
import static com.app.kolkata.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.kolkata.Express.Pages.TrainsList;
import com.example.kolkatametroapp.viewpager.find_route_viewpager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Fragment> T tab(find_route_viewpager screen, Class<T> type) {
        // Returns the first fragment of the requested type and fails the test when the screen
        // holds none.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not a tab");
    }

    /**
     * Reads the adapter's current items, which follow the filter after typing, as the "How" case
     * shows.
     */
    private static List<String> suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** Taps just inside the left edge of the field's right-hand drawable. */
    private static void tapRightDrawable(AutoCompleteTextView field) {
        // The point lands 2 pixels inside the drawable's left edge; with a width of 500 and a
        // 48-pixel drawable, x is 454. Only ACTION_DOWN is sent, so the field clears on
        // touch-down.
        float x = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() + 2;
        field.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    @Test
    public void localSearchSuggestsChecksRemembersAndOpensTheResultsWithTheTickedHour() {
        find_route_viewpager screen = start(find_route_viewpager.class, null);
        LocalTrain local = tab(screen, LocalTrain.class);
        local.source_et.setText("How");
        assertEquals(Arrays.asList("Howrah - HWH"), suggestions(local.source_et));
        tapRightDrawable(local.source_et);
        assertEquals("", local.source_et.getText().toString());

        AutoCompleteTextView src = local.source_et, dst = local.destination_et;
        assertEquals(context.getString(R.string.enter_source), search(src, dst, local.btn_search_train, "", "Bandel - BDC"));
        // A blank " " destination counts as empty.
        assertEquals(context.getString(R.string.enter_destination), search(src, dst, local.btn_search_train, "Howrah - HWH", " "));
        assertEquals(context.getString(R.string.source_destination_cant_same), search(src, dst, local.btn_search_train, "Howrah - HWH", "Howrah - HWH"));
        assertEquals(context.getString(R.string.invalid_source), search(src, dst, local.btn_search_train, "Nowhere", "Bandel - BDC"));
        assertEquals(context.getString(R.string.invalid_destination), search(src, dst, local.btn_search_train, "Howrah - HWH", "Nowhere"));

        search(src, dst, local.btn_search_train, "Howrah - HWH", "Bandel - BDC");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalTrainDetails.class.getName(), intent.getComponent().getClassName());
        // Local searches pass the full "Name - CODE" strings, not the codes alone.
        assertEquals("Howrah - HWH", intent.getStringExtra("source"));
        assertEquals("Bandel - BDC", intent.getStringExtra("destination"));
        assertEquals("", intent.getStringExtra("time"));

        local.cb_time.setChecked(true);
        // Spinner position 6 becomes the hour "06:00".
        local.time_spinner.setSelection(6);
        search(src, dst, local.btn_search_train, "Howrah - HWH", "Bandel - BDC");
        search(src, dst, local.btn_search_train, "Howrah - HWH", "Bandel - BDC");
        assertEquals("06:00", shadowOf(screen).getNextStartedActivity().getStringExtra("time"));

        local.btn_prev_search.performClick();
        // Running the timed search twice left a single entry, while the untimed search stays
        // separate, so the hour is part of what makes a history entry unique.
        assertEquals(Arrays.asList("Howrah - HWH -> Bandel - BDC (06:00)", "Howrah - HWH -> Bandel - BDC"), Screens.dialogItems());
        Screens.pickDialogItem(0);
        assertEquals("06:00", shadowOf(screen).getNextStartedActivity().getStringExtra("time"));

        LocalTrain again = tab(start(find_route_viewpager.class, null), LocalTrain.class);
        assertEquals("Howrah - HWH", again.source_et.getText().toString());

        // The count is taken first because earlier steps in this test may already have left
        // entries. Equal counts show that destroying a screen releases everything it opened.
        int open = Screens.unclosed().size();
        Robolectric.buildActivity(find_route_viewpager.class).setup().destroy();
        assertEquals(open, Screens.unclosed().size());
    }

    @Test
    public void expressSearchChecksRemembersAndOpensTheTrainListWithBothCodes() {
        find_route_viewpager screen = start(find_route_viewpager.class, null);
        ExpressTrain express = tab(screen, ExpressTrain.class);
        List<String> stations = suggestions(express.src);
        // The express field offers 11 stations, written as "CODE - Name".
        assertEquals(11, stations.size());
        assertTrue(stations.contains("HWH - Howrah"));
        express.btn_prev_search.performClick();
        assertEquals(context.getString(R.string.no_prev_search), ShadowToast.getTextOfLatestToast());

        assertEquals(context.getString(R.string.invalid_destination), search(express.src, express.dst, express.btn_search_train, "HWH - Howrah", "XYZ - Nowhere"));
        search(express.src, express.dst, express.btn_search_train, "HWH - Howrah", "NDLS - New Delhi");
        // Running the same search twice still leaves a single history entry.
        search(express.src, express.dst, express.btn_search_train, "HWH - Howrah", "NDLS - New Delhi");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrainsList.class.getName(), intent.getComponent().getClassName());
        // The codes are the part of each field before " - ", while dest_name keeps the whole text.
        assertEquals("HWH", intent.getStringExtra("source_code"));
        assertEquals("NDLS", intent.getStringExtra("dest_code"));
        assertEquals("NDLS - New Delhi", intent.getStringExtra("dest_name"));

        express.btn_prev_search.performClick();
        assertEquals(Arrays.asList("HWH - Howrah -> NDLS - New Delhi"), Screens.dialogItems());
        assertEquals("HWH - Howrah", tab(start(find_route_viewpager.class, null), ExpressTrain.class).src.getText().toString());
        tapRightDrawable(express.dst);
        // The field that was cleared is the destination on the tab still on screen.
        assertEquals("", express.dst.getText().toString());
    }

    private LocalTrainDetails results(String source, String destination, String time) {
        final LocalTrainDetails details = start(LocalTrainDetails.class, new Intent()
                .putExtra("source", source).putExtra("destination", destination).putExtra("time", time));
        // The list loads in the background, so the wait ends either when rows are set or when the
        // no-train dialog appears.
        waitFor(() -> details.available_trains_list.getAdapter() != null || Screens.dialog() instanceof AlertDialog);
        return details;
    }

    @Test
    public void localResultsListTheTrainsInOrderWithTimesDurationDaysAndRemarks() {
        LocalTrainDetails details = results("Howrah - HWH", "Bandel - BDC", "");
        assertEquals("4 Train(s)", details.no_of_trains.getText().toString());
        // The heading uses the station names without their codes.
        assertEquals("Howrah to Bandel", details.from_to.getText().toString());
        // Each row reads: name, number, departure, arrival, stops, duration and running days, then
        // any remark. 37299 runs past midnight, from 23:35 to 00:35, and still counts as 01:00.
        assertEquals(Arrays.asList(
                "Howrah - Bandel Local Train No: 37201 06:10 07:10 8 Stop(s) 01:00 Hrs All Days",
                "Howrah - Bandel Local Train No: 37203 08:15 09:15 6 Stop(s) 01:00 Hrs Off: Sun",
                "Howrah - Bandel Ladies Special Train No: 37211 17:40 18:35 4 Stop(s) 00:55 Hrs All Days Ladies Special",
                "Howrah - Bandel Night Local Train No: 37299 23:35 00:35 6 Stop(s) 01:00 Hrs All Days"), rows(details.available_trains_list));

        // From 17:00 only the later departures are left: 17:40 (37211) and 23:35 (37299).
        assertEquals(Arrays.asList("37211", "37299"), trainNumbers(results("Howrah - HWH", "Bandel - BDC", "17:00")));

        // Row 1 is 37203, which is off on Sunday, so it passes sun "0" and its destination as the
        // code BDC.
        details.available_trains_list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(GetRoute.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("trainId"));
        assertEquals("0", intent.getStringExtra("sun"));
        assertEquals("BDC", intent.getStringExtra("dst"));
    }

    private static List<String> trainNumbers(LocalTrainDetails details) {
        List<String> numbers = new ArrayList<>();
        for (String row : rows(details.available_trains_list)) {
            // The five characters after "Train No: " are taken, which fits the five-digit numbers
            // in this data.
            numbers.add(row.split("Train No: ")[1].substring(0, 5));
        }
        return numbers;
    }

    @Test
    public void noLocalTrainOffersCloseAndSuggestionsOfTrainsReachingTheDestination() {
        // No local train runs from Sealdah to Howrah, so a dialog appears in place of the list.
        LocalTrainDetails details = results("Sealdah - SDAH", "Howrah - HWH", "");
        assertTrue(Screens.dialog().isShowing());
        // The negative button opens Suggestions and closes the results screen. The suggestions are
        // trains that reach the same destination, such as Bandel to Howrah.
        Screens.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Suggestions suggestions = Screens.next(details, Suggestions.class);
        assertTrue(details.isFinishing());
        assertEquals(Arrays.asList("Bandel - Howrah Local Train No: 37250 09:00 10:00 8 Stop(s) 01:00 Hrs All Days"),
                rows((ListView) suggestions.findViewById(R.id.available_trains_list)));

        LocalTrainDetails closed = results("Sealdah - SDAH", "Howrah - HWH", "");
        // The positive button only closes the screen.
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void trainRouteMarksTheStretchFromSourceToDestinationAndTheRunningDays() {
        final GetRoute route = start(GetRoute.class, new Intent().putExtra("trainId", "2").putExtra("trainName", "Howrah - Bandel Local")
                .putExtra("src", "BLY").putExtra("dst", "SHE").putExtra("sun", "0").putExtra("mon", "1").putExtra("tue", "1")
                .putExtra("wed", "1").putExtra("thu", "1").putExtra("fri", "1").putExtra("sat", "1"));
        final ListView list = route.findViewById(R.id.route_list);
        waitFor(() -> list.getAdapter() != null);
        // Only the days flagged "1" are listed, from Monday through Saturday, so Sunday's "0"
        // leaves it out.
        assertEquals("Running Days: Mon, Tue, Wed, Thu, Fri, Sat", ((TextView) route.findViewById(R.id.running_days)).getText().toString());
        assertEquals(Arrays.asList("Howrah (HWH) 08:15", "Liluah (LLH) 08:22", "Bally (BLY) 08:30", "Serampore (SRP) 08:45",
                "Sheoraphuli (SHE) 08:50", "Chandannagar (CGR) 09:00", "Bandel (BDC) 09:15"), rows(list));
        int grey = context.getColor(android.R.color.darker_gray);
        List<Boolean> marked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.route_station_name);
            // A station counts as marked when its name is drawn in any color other than the
            // platform's darker grey.
            marked.add(name.getCurrentTextColor() != grey);
        }
        // Bally (BLY) through Sheoraphuli (SHE), both ends included, are marked; the stops before
        // and after stay grey.
        assertEquals(Arrays.asList(false, false, true, true, true, false, false), marked);
    }

    private static List<String> expressList(String sourceCode, String destCode) {
        // The station names are set to the codes, since only the list rows are checked. The rows
        // are read straight after start, with no waiting.
        TrainsList list = start(TrainsList.class, new Intent().putExtra("source_code", sourceCode).putExtra("dest_code", destCode)
                .putExtra("source_name", sourceCode).putExtra("dest_name", destCode));
        return rows((ListView) list.findViewById(R.id.available_trains_list));
    }

    @Test
    public void expressListShowsTheTrainsFromSourceToDestinationOrAMessage() {
        // The trip leaves at 16:50 and arrives at 10:00 the next day, which gives 17:10 Hrs.
        assertEquals(Arrays.asList("Howrah Rajdhani Express Train No: 12301 16:50 10:00 4 Stop(s) 17:10 Hrs All Days"), expressList("HWH", "NDLS"));
        assertEquals(Arrays.asList("Howrah New Jalpaiguri Shatabdi Express Train No: 12041 14:15 22:50 3 Stop(s) 08:35 Hrs Off: Tue Does not run on Tuesday"),
                expressList("HWH", "NJP"));
        // With no train from NJP to HWH, the list is empty and a no_express_train toast is shown.
        assertEquals(0, expressList("NJP", "HWH").size());
        assertEquals(context.getString(R.string.no_express_train), ShadowToast.getTextOfLatestToast());
    }
}
