/*
 * Lets the user pick a bus source and destination from stations loaded from the bus database,
 * checks them, and opens BusDetails with both names as extras. A valid search is stored in shared
 * preferences under BUS_SRC and BUS_DST, which prefill the fields the next time the screen is
 * created. It is also added to PrevSearch_Bus unless already present, and the previous-search
 * button replays one of those stored pairs the same way. The screen also loads an interstitial
 * shown after each navigation, a native ad in a placeholder, and a horizontal strip built from an
 * "ads" JSON list kept in preferences.
 */
package com.app.kolkata;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kolkata.Bus_DB.DataAdapter;
import com.app.kolkata.Prev_Search_DB.PrevSearch_Bus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class Bus extends AppCompatActivity {
    Button btn_search_bus;
    Button btn_prev_search;
    /**
     * Hold the text last read from the two fields by the search click handler; they stay null
     * until the first click.
     */
    String source_item = null;
    String destination_item = null;
    AutoCompleteTextView source_et;
    AutoCompleteTextView destination_et;
    /**
     * Store of earlier searches, read back as rows whose items at positions 1 and 2 are the source
     * and the destination.
     */
    PrevSearch_Bus prevSearch_bus;
    SharedPreferences prefs;
    /**
     * Requested once in onCreate; showInterstitial shows it only after loading has finished, so a
     * navigation before that shows no ad.
     */
    InterstitialAd mInterstitialAd;

    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;


    /**
     * Requests one native ad and, when it arrives, inflates ad_unified, fills it through NativeAds
     * and puts it in the placeholder. A failed load is ignored by the empty listener, and any
     * exception thrown while building the request is only printed, so the placeholder stays as
     * laid out.
     */
    private void showNativeAd(final FrameLayout fl_adplaceholder) {
        try {
            MobileAds.initialize(this, getResources().getString(R.string.native_app_id));
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));

            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified, null);
                            NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            // Cleared first so the placeholder ends up holding only the ad view.
                            fl_adplaceholder.removeAllViews();
                            fl_adplaceholder.addView(adView);
                        }
                    });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        Toolbar toolbar = findViewById( R.id.toolbar );

        toolbar.setTitle( getResources().getString(R.string.bus));

        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // The same preference file holds the last bus pair read below and the "ads" list read by
        // load_ads.
        prefs = getSharedPreferences( Constants.PREFS_NAME, MODE_PRIVATE );
        prevSearch_bus = new PrevSearch_Bus(Bus.this);
        DataAdapter dataAdapter = new DataAdapter(Bus.this);
        // The database must be created and opened before the station query and is closed right
        // after it. The list kept in memory then serves both the suggestions and the validation
        // done at click time.
        dataAdapter.createDatabase();
        dataAdapter.open();

        mInterstitialAd = new InterstitialAd(Bus.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        btn_search_bus = (Button) findViewById( R.id.btn_search_bus );
        btn_prev_search = (Button) findViewById( R.id.btn_prev_search );
        source_et = (AutoCompleteTextView) findViewById(R.id.source_spinner);
        destination_et = (AutoCompleteTextView)findViewById(R.id.destination_spinner);
        //getting the stations list from DB
        final ArrayList<String> stations_list = dataAdapter.get_bus_stations_list();
        dataAdapter.close();
        // One adapter backs both fields, so both suggest the same station names.
        ArrayAdapter<String>  adapter_list = new ArrayAdapter<String>(Bus.this,
                R.layout.spinner_item, stations_list);

        // A threshold of 1 shows suggestions after the first typed character.
        source_et.setThreshold(1);
        source_et.setAdapter(adapter_list);

        destination_et.setThreshold(1);
        destination_et.setAdapter(adapter_list);

        // Without a saved value the default "" leaves the field blank.
        source_et.setText(prefs.getString(Constants.BUS_SRC,""));
        destination_et.setText(prefs.getString(Constants.BUS_DST,""));

        btn_search_bus.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Emptiness is checked on trimmed text, but the same-station check and the list
                // lookups below use the text as typed.
                source_item = "" + source_et.getText().toString();
                destination_item = "" + destination_et.getText().toString();
                if (source_item.trim().isEmpty()) {
                    Toast.makeText(Bus.this, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                } else if (destination_item.trim().isEmpty()) {
                    Toast.makeText(Bus.this, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                } else if (source_item.equals(destination_item)) {
                    Toast.makeText(Bus.this, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                } else {
                    // indexOf needs an exact, case-sensitive match with a station from the
                    // database, spaces included. A name that differs from its list entry by one
                    // capital letter gives -1 and the invalid-source toast.
                    int src_flag = stations_list.indexOf(source_et.getText().toString());
                    int dst_flag = stations_list.indexOf(destination_et.getText().toString());
                    if(src_flag==-1){
                        Toast.makeText(Bus.this, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    }else if(dst_flag==-1){
                        Toast.makeText(Bus.this, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                    }else{
                        // commit writes synchronously, and these trimmed values prefill the fields
                        // the next time onCreate runs.
                        prefs.edit().putString(Constants.BUS_SRC, source_item.trim()).commit();
                        prefs.edit().putString(Constants.BUS_DST, destination_item.trim()).commit();
                        try {
                            // Only a pair not already stored is added, so repeating a search does
                            // not duplicate it. A JSONException from either call only shows a
                            // toast, and the search still goes on to BusDetails.
                            if (!prevSearch_bus.ifAlreadyExists(source_item.trim(), destination_item.trim())) {
                                prevSearch_bus.addData(source_item.trim(), destination_item.trim());
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Bus.this, "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                        }
                        Intent intent_bus_details = new Intent( Bus.this, BusDetails.class );
                        // BusDetails reads these under the keys "source" and "destination", so
                        // both sides must change together.
                        intent_bus_details.putExtra( "source", source_item.trim());
                        intent_bus_details.putExtra( "destination", destination_item.trim());
                        startActivity( intent_bus_details );
                        // Called after BusDetails is started, and it shows the ad only if it has
                        // loaded.
                        showInterstitial();
                    }
                }


            }
        } );

        btn_prev_search.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reversed in place, so the dialog lists rows in the opposite order to getAllData.
                // The dialog's index which points into this same reversed list.
                final ArrayList<ArrayList<String>> data = prevSearch_bus.getAllData();
                Collections.reverse(data);
                if(data.size()>0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Bus.this);
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(getResources().getString(R.string.previous_search));
                    ArrayAdapter<String> customAdaptor = new ArrayAdapter<String>(
                            Bus.this, R.layout.item_prev_search, R.id.txt);
                    for (int i = 0; i < data.size(); i++) {
                        // Each row appears as "source -> destination", built from its items 1 and
                        // 2.
                        customAdaptor.add(data.get(i).get(1) + " -> " + data.get(i).get(2));
                    }
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setAdapter(customAdaptor, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // A picked pair is saved as the last search and opened like a new
                            // search, but without the validation or the history update.
                            prefs.edit().putString(Constants.BUS_SRC, data.get(which).get(1)).commit();
                            prefs.edit().putString(Constants.BUS_DST, data.get(which).get(2)).commit();
                            Intent intent_bus_details = new Intent(Bus.this, BusDetails.class);
                            intent_bus_details.putExtra("source", data.get(which).get(1));
                            intent_bus_details.putExtra("destination", data.get(which).get(2));
                            startActivity(intent_bus_details);
                            showInterstitial();
                        }
                    });
                    builder.show();
                }else {
                    Toast.makeText(Bus.this, getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
                }
            }
        } );

        /* Native Ads Horizontal Starts */
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        load_ads();
        /* Native Ads Horizontal Ends */

        /*Native Ad Starts*/
        final FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        showNativeAd(fl_adplaceholder);
        /*Native Ad Ends*/
    }

    private void load_ads() {
        try {
            // The "ads" preference holds a JSON array of arrays, and when it is absent the default
            // "[]" gives an empty strip. Each entry needs three strings, the third being a package
            // name.
            JSONArray json_array = new JSONArray(prefs.getString("ads", "[]"));
            final ArrayList<ArrayList<String>> adsArrayList = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < json_array.length(); i++) {

                try {
                    JSONArray json_entry = json_array.getJSONArray(i);
                    // Entries whose package name, trimmed and compared without case, equals this
                    // app's own are left out. A malformed entry throws JSONException and only that
                    // entry is skipped, while a failure parsing the whole array reaches the outer
                    // catch and leaves the strip without an adapter.
                    if(!json_entry.getString(2).trim().equalsIgnoreCase(getPackageName())){
                        ArrayList<String> list_temp = new ArrayList<>();
                        list_temp.add(json_entry.getString(0));
                        list_temp.add(json_entry.getString(1));
                        list_temp.add(json_entry.getString(2));//Package Name
                        adsArrayList.add(list_temp);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            horizontalAdapter = new HorizontalAdsAdapter(adsArrayList, this);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Bus.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing until the ad has loaded; the ad is requested only once, in onCreate.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes
        // this screen.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
