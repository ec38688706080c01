/*
 * Main screen activity: it applies the saved language, sets up the toolbar, navigation drawer and
 * home fragment, and routes drawer and toolbar actions to the home fragment, other activities, and
 * share or mail intents. On creation it also requests a Play review flow, starts an immediate
 * in-app update check and runs a background task that compares the server's train data version
 * with the stored one. The "LangaugePref" preferences hold the language under "langauge", the data
 * version under "DBVersion" and the rating flag under "rate". A back press goes through the review
 * flow when review info is held, otherwise through an exit confirmation dialog.
 */
package com.example.kolkatametroapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.app.kolkata.R;
import com.example.kolkatametroapp.viewpager.find_route_viewpager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.sanojpunchihewa.updatemanager.UpdateManagerConstant;

import download.ZipDownloader;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import ui.HomeFragment;
import ui.ReviewCompleteListener;
import utils.ServerUtils;

public class MainDashboard extends AppCompatActivity {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Inflated once in onCreate and reused by every language dialog, so its radio buttons keep
     * their last state until they are set again just before showing.
     */
    View languageView;
    SharedPreferences preferences;
    /**
     * Refreshed from preferences each time the language dialog is opened, so it reflects the
     * latest saved choice.
     */
    String language;
    ReviewManager reviewManager;
    /**
     * While this is null, a back press shows the exit dialog instead of the review flow.
     */
    ReviewInfo reviewInfo = null;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onBackPressed() {
        // The flag defaults to true when absent, so the review path is tried until false is stored
        // under "rate".
        boolean showPlayRatingDialog = preferences.getBoolean("rate",true);

        if(showPlayRatingDialog)
        {
            try {
                if(reviewInfo==null)
                {
                    showExitDialog();
                }
                else
                {
                    // The review flow takes the place of the exit dialog here; what happens once
                    // it completes is left to ReviewCompleteListener.
                    reviewManager.launchReviewFlow(MainDashboard.this, reviewInfo).addOnCompleteListener(new ReviewCompleteListener(this));
                }
            }
            catch (Exception error)
            {
                // Any exception while launching the review falls back to the exit dialog, so the
                // back press still gets a response.
                showExitDialog();
            }
        }
        else
        {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name and key spellings here must match every other reader and writer of these
        // preferences, or the saved language is not found.
        preferences = getSharedPreferences("LangaugePref", MODE_PRIVATE);
        language = preferences.getString("langauge", "");
        // The locale is applied before setContentView so the inflated layout picks up strings for
        // it; an empty or missing preference falls back to "en".
        applyLanguage(language.equals("") ? "en" : language);
        setContentView(R.layout.activity_main_dashboard);
        FirebaseAnalytics.getInstance(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Passing the content view as parent with attachToRoot false gives the view proper layout
        // params without adding it to the screen; the dialog shows it later.
        languageView = LayoutInflater.from(MainDashboard.this).inflate(R.layout.language_view, viewGroup, false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        int arrowColor = getResources().getColor(R.color.drawer_arrow);
        // The arrow colour is set before the toggle is registered and synced, so the icon is drawn
        // in that colour from the start.
        drawerToggle.getDrawerArrowDrawable().setColor(arrowColor);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        // The home fragment is added only on first creation; after a recreation the fragment
        // manager restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            HomeFragment homeFragment = new HomeFragment();
            transaction.replace(R.id.container, homeFragment);
            transaction.commit();
            navigationView.setCheckedItem(R.id.nav_home);
        }


        reviewManager = ReviewManagerFactory.create(this);
        // The review request runs in parallel with the rest of setup, so review info may not yet
        // be available on an early back press.
        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewRequestListener(this));
        try {
            UpdateManager um = UpdateManager.Builder(this);
            um.mode(UpdateManagerConstant.IMMEDIATE);
            // Immediate mode asks the update library for a blocking in-app update; if building or
            // starting it throws, only the toast below is shown.
            um.start();
        } catch (Exception ex) {
            Toast.makeText(this, "A new version is available. Please update your app !!", Toast.LENGTH_SHORT).show();
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        HomeFragment homeFragment = new HomeFragment();
                        transaction.replace(R.id.container, homeFragment);
                        transaction.commit();
                        break;
                    case R.id.nav_language:
                        language = preferences.getString("langauge", "");
                        RadioButton rb_en = languageView.findViewById(R.id.rb_english);
                        RadioButton rb_bn = languageView.findViewById(R.id.rb_bengali);
                        // This condition is true for any stored value other than "bn", so "en", an
                        // empty string or an unknown code all check English, and only "bn" checks
                        // Bengali.
                        if (language.equals("en") || !language.equals("bn")) {
                            rb_en.setChecked(true);
                        } else {
                            rb_bn.setChecked(true);
                        }
                        // The container must hold a HomeFragment at this point, since the result
                        // is cast and used directly to show the dialog.
                        HomeFragment currentFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        currentFragment.showLanguageDialog(languageView);
                        break;
                    case R.id.nav_rate:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                        break;
                    case R.id.nav_more_apps:
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                        startActivity(intent);
                        break;
                    case R.id.nav_request_feature:
                        // The mailto URI carries an empty cc, an encoded subject and an empty
                        // body, so the mail app opens with only recipient and subject filled in.
                        String mailto = "mailto:feedback@app.example?cc=" + "&subject=" + Uri.encode("Request Feature") + "&body=" + Uri.encode("");

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse(mailto));

                        try {
                            // ACTION_SENDTO with a mailto URI matches only mail apps; when none is
                            // installed, startActivity throws and a toast is shown instead.
                            startActivity(emailIntent);
                        } catch (ActivityNotFoundException ex) {

                            Toast.makeText(MainDashboard.this, "No app available to send email.", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.nav_share:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Kolkata Local App");
                        String app_shareText = "Kolkata local app is one stop search destination to plan your trips around city with local train, Metro, Bus Trips Planner Download the app from this link   ";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, app_shareText + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // A chooser is used so the user picks the target app each time rather than
                        // a default.
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        break;
                    case R.id.nav_route_map:
                        intent = new Intent(MainDashboard.this, routeMapWebview.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_station_list:
                        intent = new Intent(MainDashboard.this, stationList.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_nearest_station:
                        intent = new Intent(MainDashboard.this, findNearestStation.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_find_route:
                        intent = new Intent(MainDashboard.this, find_route_viewpager.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                // Every item, including unknown ones, closes the drawer and returns true so the
                // tapped item is shown as selected.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // The argument is ignored by the task; a version check runs on every creation of this
        // activity, including recreations.
        new DatabaseDownloadTask().execute("");


    }

    /**
     * Static and given the activity explicitly so the download task's onPostExecute can call it;
     * Restart is handled by RestartClickListener and Later just dismisses.
     */
    static void showRestartDialog(final MainDashboard context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("TimeTable Updated");
        alertDialog.setIcon(R.mipmap.icon);
        alertDialog.setMessage("Timetable has been updated. We recommend you to restart the app.");
        alertDialog.setPositiveButton("Restart", new RestartClickListener(context));
        alertDialog.setNegativeButton("Later", new DismissDialogListener());
        // Any exception from show() is ignored, so a dialog that cannot be shown, for instance
        // because the activity's window is gone, is silently skipped.
        try {
            alertDialog.show();
        } catch (Exception ex) {
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("ExitApp");
        alertDialog.setIcon(R.mipmap.icon);
        alertDialog.setMessage("Are you sure you want to exit this app?");
        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before finish so it does not outlive the activity's
                // window.
                finish();
            }
        });
        alertDialog.setNegativeButton("no", new DismissDialogListener());
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem routeMap = menu.findItem(R.id.action_route_map);
        ImageView routeMapButton = new ImageView(MainDashboard.this);
        routeMapButton.setBackground(getResources().getDrawable(R.drawable.route_map_icon));
        // Alpha animates linearly from 2.0 to 0.0 over 500 ms and repeats without end, giving the
        // route map icon a continuous blink.
        Animation startAnimation = new AlphaAnimation(2.0f, 0.0f);
        startAnimation.setDuration(500);
        startAnimation.setInterpolator(new LinearInterpolator());
        startAnimation.setRepeatCount(Animation.INFINITE);
        routeMapButton.startAnimation(startAnimation);
        // With an action view set, taps reach the ImageView's own listener rather than
        // onOptionsItemSelected, so the click is handled below.
        routeMap.setActionView(routeMapButton);
        routeMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(MainDashboard.this, routeMapWebview.class);
                startActivity(intent);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so selections are consumed here; only the language action does
        // anything.
        int id = item.getItemId();
        if (id == R.id.action_language) {
            language = preferences.getString("langauge", "");
            RadioButton rb_en = languageView.findViewById(R.id.rb_english);
            RadioButton rb_bn = languageView.findViewById(R.id.rb_bengali);

            // As in the drawer, any saved value other than "bn" selects English.
            if (language.equals("en") || !language.equals("bn")) {
                rb_en.setChecked(true);
            } else {
                rb_bn.setChecked(true);
            }
            HomeFragment currentFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            currentFragment.showLanguageDialog(languageView);
        }

        return true;
    }

    /**
     * Sets the locale on the activity's resource configuration and pushes it back with
     * updateConfiguration; for example "bn" builds Locale("bn"), so resources loaded afterwards
     * resolve to Bengali variants where they exist.
     */
    public void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Runs the train data version check off the main thread; doInBackground sets updated, which
     * onPostExecute then reads on the main thread to decide on the restart dialog.
     */
    private final class DatabaseDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Reset to false on every path that does not finish a full download and extract, so the
         * restart dialog appears only after a successful update.
         */
        boolean updated = false;
        @Override
        protected String doInBackground(String... params) {
            try {
                String result = ServerUtils.fetchVersionJson(MainDashboard.this);
                JSONObject jsonObject = new JSONObject(result);
                // The version is read as a string under exactly this key and parsed as a float
                // below; a missing key throws and lands in the catch block.
                String trainVersion = jsonObject.getString("train_verison");
                System.out.println("Train Version "+trainVersion);
                String downloadFolder = getFilesDir().getAbsolutePath();
                File downloadDir = new File(downloadFolder);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // A missing "DBVersion" counts as 35, so for example a server version "36.5" gives
                // 36.5 > 35 and triggers a download, while "35" does not; a non-numeric value
                // throws and is caught below.
                if(Float.parseFloat(trainVersion) > Float.parseFloat(preferences.getString("DBVersion","35"))) {
                    // A random UUID gives each download its own zip name, so one attempt cannot
                    // collide with a file left by another.
                    String uniqueId = UUID.randomUUID().toString();
                    // The && short-circuits, so extract runs only when download reported success.
                    boolean success = ZipDownloader.download(downloadDir.getAbsolutePath() + "/DataDownloader_" + uniqueId + ".zip")
                            && ZipDownloader.extract(downloadDir.getAbsolutePath() + "/DataDownloader_" + uniqueId + ".zip");
                    if (success) {
                        // commit writes synchronously, which is acceptable on this background
                        // thread; storing the new version makes later checks skip the same update.
                        preferences.edit().putString("DBVersion", trainVersion).commit();
                        updated = true;
                    } else updated = false;
                }
                else
                {
                    updated = false;
                }
            } catch (Exception e) {
                updated = false;
                System.out.println("x-x: database zip fetching error:::" + e.toString());
            }
            // The result string is not used; the outcome travels through the updated field
            // instead.
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }


        @Override
        protected void onPostExecute(String result) {
            // Only a successful update shows the restart dialog; failures or an unchanged version
            // stay silent.
            if (updated) {
                try {
                    showRestartDialog(MainDashboard.this);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
