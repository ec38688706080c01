/*
 * Drives MainDashboard under Robolectric through its home buttons, drawer, toolbar actions,
 * language dialog, back-press exit and review flow, and through the timetable check it runs on
 * start against a local TimetableServer. Tests that need the server call serve before starting the
 * dashboard, and the server field carries it to stopServer after the test. openScreen taps a
 * drawer item and checks what it started. waitForTimetableCheck holds a test until the background
 * check has posted its result. The saved language and timetable version are read back from the
 * app's SharedPreferences.
 */
package com.example.kolkatametroapp;

import static com.app.kolkata.Screens.start;
import static com.app.kolkata.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RadioButton;

import com.app.kolkata.Bus;
import com.app.kolkata.Metro;
import com.app.kolkata.R;
import com.app.kolkata.Screens;
import com.example.kolkatametroapp.viewpager.find_route_viewpager;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import timetable.TimetableServer;

import java.io.File;
import java.nio.file.Files;

import ui.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve, so it stays null in tests that never start a server, which is why
     * stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A zero delay frees port 8086 at once, so the next test can bind it again.
            server.stop(0);
        }
    }

    /**
     * Opens the drawer, fires the item as a tap would, then waits until the drawer has closed, so
     * every item is also checked to close it. Pass null for screen when the item starts something
     * other than an app screen; its intent then stays queued for the caller to take with
     * getNextStartedActivity.
     */
    private void openScreen(MainDashboard dashboard, int item, Class<?> screen) {
        dashboard.drawerLayout.openDrawer(Gravity.START);
        dashboard.navigationView.getMenu().performIdentifierAction(item, 0);
        Screens.waitFor(() -> !dashboard.drawerLayout.isDrawerOpen(Gravity.START));
        if (screen != null) {
            // getNextStartedActivity removes the intent it returns, so each call sees the next one
            // in start order.
            assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startShowsTheToolbarDrawerToggleAndHomePageInEnglish() {
        MainDashboard dashboard = start(MainDashboard.class, null);
        assertEquals("en", dashboard.getResources().getConfiguration().locale.getLanguage());
        assertEquals(dashboard.toolbar, dashboard.findViewById(R.id.toolbar));
        assertTrue(dashboard.drawerToggle.isDrawerIndicatorEnabled());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Find Route", ((Button) dashboard.findViewById(R.id.home_trains)).getText().toString());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void homePageEntriesOpenTheTrainMetroAndBusSearches() {
        MainDashboard dashboard = start(MainDashboard.class, null);
        dashboard.findViewById(R.id.home_trains).performClick();
        Screens.next(dashboard, find_route_viewpager.class);
        dashboard.findViewById(R.id.home_metro).performClick();
        Screens.next(dashboard, Metro.class);
        dashboard.findViewById(R.id.home_bus).performClick();
        Screens.next(dashboard, Bus.class);
    }

    @Test
    public void drawerItemsOpenTheirPagesAndCloseTheDrawer() {
        MainDashboard dashboard = start(MainDashboard.class, null);
        openScreen(dashboard, R.id.nav_route_map, routeMapWebview.class);
        openScreen(dashboard, R.id.nav_station_list, stationList.class);
        openScreen(dashboard, R.id.nav_nearest_station, findNearestStation.class);
        openScreen(dashboard, R.id.nav_find_route, find_route_viewpager.class);
        openScreen(dashboard, R.id.nav_rate, null);
        assertEquals("https://play.google.com/store/apps/details?id=com.app.kolkata", shadowOf(dashboard).getNextStartedActivity().getDataString());
        openScreen(dashboard, R.id.nav_more_apps, null);
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        openScreen(dashboard, R.id.nav_share, null);
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.app.kolkata"));
        openScreen(dashboard, R.id.nav_request_feature, null);
        assertEquals("mailto:feedback@app.example?cc=&subject=Request%20Feature&body=", shadowOf(dashboard).getNextStartedActivity().getDataString());
        // From here on Robolectric starts only intents that some registered activity can handle,
        // and no email app is registered, so the second request-feature tap cannot start and must
        // show the toast instead.
        shadowOf(context).checkActivities(true);
        openScreen(dashboard, R.id.nav_request_feature, null);
        assertEquals("No app available to send email.", ShadowToast.getTextOfLatestToast());
        openScreen(dashboard, R.id.nav_home, null);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void routeMapActionOpensTheRouteMap() {
        MainDashboard dashboard = start(MainDashboard.class, null);
        dashboard.toolbar.getMenu().findItem(R.id.action_route_map).getActionView().performClick();
        Screens.next(dashboard, routeMapWebview.class);
    }

    /**
     * The radio buttons belong to the language dialog's view held in languageView, not to the
     * activity layout, so they are looked up there.
     */
    private RadioButton radio(MainDashboard dashboard, int id) {
        return dashboard.languageView.findViewById(id);
    }

    @Test
    public void languageDialogSwitchesToBengaliAndBack() {
        // Built through a controller so controller.get() can be read again after each switch, when
        // the home button must show the new language.
        ActivityController<MainDashboard> controller = Robolectric.buildActivity(MainDashboard.class).setup();
        openScreen(controller.get(), R.id.nav_language, null);
        assertTrue(radio(controller.get(), R.id.rb_english).isChecked());
        radio(controller.get(), R.id.rb_bengali).setChecked(true);
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("bn", context.getSharedPreferences("LangaugePref", 0).getString("langauge", ""));
        MainDashboard bengali = controller.get();
        assertEquals("রুট খুঁজুন", ((Button) bengali.findViewById(R.id.home_trains)).getText().toString());

        shadowOf(bengali).clickMenuItem(R.id.action_language);
        assertTrue(radio(bengali, R.id.rb_bengali).isChecked());
        radio(bengali, R.id.rb_english).setChecked(true);
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Find Route", ((Button) controller.get().findViewById(R.id.home_trains)).getText().toString());
    }

    @Test
    public void anUnknownSavedLanguageChecksEnglish() {
        // commit writes synchronously, so fr is saved before the dashboard reads it; fr is neither
        // of the dialog's two choices.
        context.getSharedPreferences("LangaugePref", 0).edit().putString("langauge", "fr").commit();
        MainDashboard dashboard = start(MainDashboard.class, null);
        shadowOf(dashboard).clickMenuItem(R.id.action_language);
        assertTrue(radio(dashboard, R.id.rb_english).isChecked());
        assertEquals("Find Route", ((Button) dashboard.findViewById(R.id.home_trains)).getText().toString());
    }

    @Test
    public void backShowsTheExitDialogWithoutReviewInfoAndTheReviewFlowWithIt() {
        MainDashboard dashboard = start(MainDashboard.class, null);
        // With no review info stored, back only opens the ExitApp dialog: its negative button
        // keeps the dashboard and its positive button finishes it.
        dashboard.onBackPressed();
        assertEquals("ExitApp", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Screens.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());

        MainDashboard reviewed = start(MainDashboard.class, null);
        FakeReviewManager reviews = new FakeReviewManager(reviewed);
        reviewed.reviewManager = reviews;
        // FakeReviewManager completes requestReviewFlow with review info; handing that task to
        // ReviewRequestListener gives the dashboard review info, so back now takes the review
        // path.
        new ReviewRequestListener(reviewed).onComplete(reviews.requestReviewFlow());
        reviewed.onBackPressed();
        waitFor(reviewed::isFinishing);
    }

    /** Waits until the timetable check that the dashboard started has finished. */
    private static void waitForTimetableCheck() {
        final boolean[] done = {false};
        // execute runs AsyncTasks one at a time on the serial executor, so this empty task starts
        // only after any task queued before it, and its onPostExecute on the main thread comes
        // after that task's.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /**
     * Keeps the server in the field so stopServer stops it. Call it before start, because the
     * dashboard checks for a new timetable while starting.
     */
    private void serve(String version, File assets) throws Exception {
        server = TimetableServer.start(version, 8086, assets);
    }

    @Test
    public void aNewerTimetableIsDownloadedUnpackedAndReadAfterRestart() throws Exception {
        File assets = Files.createTempDirectory("timetable").toFile();
        for (String name : new String[]{"bang_bus.db", "TransportDatabase.db"}) {
            Files.copy(new File("src/main/assets", name).toPath(), new File(assets, name).toPath());
        }
        SQLiteDatabase buses = SQLiteDatabase.openDatabase(new File(assets, "bang_bus.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // This station exists only in the served copy, so finding it later shows the app read the
        // downloaded file.
        buses.execSQL("INSERT INTO bus_station (station_name) VALUES (?)", new Object[]{"Victoria Memorial"});
        buses.close();
        serve("36", assets);

        MainDashboard dashboard = start(MainDashboard.class, null);
        // Served 36 is newer than the installed timetable, so the check downloads and unpacks the
        // zip, saves DBVersion 36 and shows the TimeTable Updated dialog.
        waitForTimetableCheck();
        assertEquals("TimeTable Updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("36", dashboard.preferences.getString("DBVersion", ""));
        Screens.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
        Screens.next(dashboard, MainDashboard.class);
        // The count of 19 includes the station inserted above into the served copy, so Bus is
        // reading the unpacked download.
        assertEquals(19, ((android.widget.AutoCompleteTextView) start(Bus.class, null).findViewById(R.id.source_spinner)).getAdapter().getCount());
    }

    @Test
    public void laterOnlyClosesTheDialogAndTheVersionIsComparedAsANumber() throws Exception {
        // 35.5 lies between 35, which gives no dialog in the same-version test, and 36; the dialog
        // must still appear, so the fractional value is ranked as newer.
        serve("35.5", new File("src/main/assets"));
        MainDashboard dashboard = start(MainDashboard.class, null);
        waitForTimetableCheck();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Later dismisses the dialog without finishing, yet DBVersion already reads 35.5, so the
        // version is saved before the user chooses.
        Screens.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(dashboard.isFinishing());
        assertEquals("35.5", dashboard.preferences.getString("DBVersion", ""));
    }

    @Test
    public void theSameVersionOrNoServerShowsNothing() throws Exception {
        start(MainDashboard.class, null);
        waitForTimetableCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 35 is the installed version, so nothing is downloaded: no dialog, and no bang_bus.db
        // unpacked into the app's files directory.
        serve("35", new File("src/main/assets"));
        start(MainDashboard.class, null);
        waitForTimetableCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new File(context.getFilesDir(), "bang_bus.db").exists());
    }

    @Test
    public void aFailedDownloadKeepsTheStoredVersion() throws Exception {
        serve("40", new File("src/main/assets"));
        // With this context removed the server answers 404 for the zip, while /version.json still
        // reports 40.
        server.removeContext("/timetable.zip");
        MainDashboard dashboard = start(MainDashboard.class, null);
        waitForTimetableCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The none default shows DBVersion was never written: unlike the Later case, a failed
        // download leaves the stored version as it was.
        assertEquals("none", dashboard.preferences.getString("DBVersion", "none"));
    }
}
