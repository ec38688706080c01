/*
 * A fragment for searching local trains. The user types a source and a destination station, with
 * autocomplete suggestions queried from a station database on every keystroke, and can optionally
 * pick an hour. Valid searches are saved as the last choice in SharedPreferences and in a
 * search-history store, then open LocalTrainDetails with "source", "destination" and "time"
 * extras. A history dialog replays earlier searches the same way. The fragment also fills a
 * horizontal list from an "ads" JSON string in preferences, loads a native ad into a placeholder
 * and shows a preloaded interstitial after each search. The context must be set in onAttach before
 * onCreateView runs, and the database opened in onCreateView is closed in onDestroyView.
 */
package com.app.kolkata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kolkata.LocalTrainsDB.DataAdapter;
import com.app.kolkata.Prev_Search_DB.PrevSearch_LocalTrains;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The suggestion lists filled by the text watchers double as the set of accepted station names, so
 * validation depends on what was last suggested.
 */
public class LocalTrain extends Fragment {
    /**
     * Set only when the search button is clicked; time_selected ends up as a time_value entry or
     * as an empty string when the time checkbox is unchecked.
     */
    String source_item = null, destination_item = null, time_selected = null;
    /**
     * Captured in onAttach and used for every adapter, toast and resource lookup; it is null
     * before the fragment is attached.
     */
    Context context;
    AutoCompleteTextView source_et, destination_et;
    Spinner time_spinner;
    Button btn_search_train, btn_prev_search;
    CheckBox cb_time;
    InterstitialAd mInterstitialAd;
    DataAdapter dataAdapter;
    /**
     * Raw results of the latest station query for each field, replaced on every text change and
     * possibly empty.
     */
    ArrayList<String> src_data = new ArrayList<>();
    ArrayList<String> dst_data = new ArrayList<>();

    /**
     * Copies of the last non-empty suggestion lists; a typed name must appear here exactly for the
     * search to proceed.
     */
    ArrayList<String> src_data_ = new ArrayList<>();
    ArrayList<String> dst_data_ = new ArrayList<>();

    HorizontalAdsAdapter horizontalAdapter;
    RecyclerView horizontal_recycler_view;

    SharedPreferences prefs;
    PrevSearch_LocalTrains prevSearch_localTrains;

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public LocalTrain() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds an ad loader for a unified native ad; when one arrives it is inflated into the
     * ad_unified layout and becomes the only child of the given placeholder.
     */
    private void showNativeAd(final FrameLayout frameLayout) {
        try {
            // Skips loading when the fragment has no host, because resources and the inflater
            // below need one.
            if (!isAdded() || context == null) return;
            MobileAds.initialize(context, getResources().getString(R.string.native_app_id));
            AdLoader.Builder builder = new AdLoader.Builder(context, getResources().getString(R.string.native_ad_unit));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    //showing the ad
                    try {
                        // A late callback that throws IllegalStateException is ignored here, so
                        // the placeholder keeps its previous content.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing first keeps a single ad in the placeholder if the callback
                        // fires more than once.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } catch (IllegalStateException e) {
                    }
                }
            });
            // Video native ads are requested to start with sound.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            // A failed load is ignored, leaving the placeholder as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // Any setup failure is only printed, so the rest of the screen still works without the
            // native ad.
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_local_train, container, false);
        // The database must be created and opened before the text watchers are attached, since
        // setText below already triggers getStations.
        dataAdapter = new DataAdapter(context);
        dataAdapter.createDatabase();
        dataAdapter.open();

        prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        prevSearch_localTrains = new PrevSearch_LocalTrains(getActivity());

        btn_search_train = rootView.findViewById(R.id.btn_search_train);
        btn_prev_search = rootView.findViewById(R.id.btn_prev_search);
        cb_time = rootView.findViewById(R.id.cb_time);
        source_et = rootView.findViewById(R.id.central_source_spinner);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the clear icon on
        // the right.
        source_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int DRAWABLE_RIGHT = 2;
                // A press whose x lies within the right drawable's width from the right edge
                // clears the field; for a 600 px field with a 48 px icon, any x at or past 552
                // counts. Returning true consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right drawable clears the field
                    if (event.getX() >= (source_et.getWidth() - source_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        source_et.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        source_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change, including a clear, queries the database again and rebuilds the
                // suggestion list.
                getStations(s.toString(), "src");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        destination_et = rootView.findViewById(R.id.central_destination_spinner);
        destination_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right drawable clears the field
                    if (event.getX() >= (destination_et.getWidth() - destination_et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destination_et.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        destination_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getStations(s.toString(), "dst");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Restoring the saved names fires the watchers, which fills src_data_ and dst_data_ so a
        // restored name passes validation without retyping.
        source_et.setText(prefs.getString(Constants.LOCAL_TRAINS_SRC, ""));
        destination_et.setText(prefs.getString(Constants.LOCAL_TRAINS_DST, ""));

        // Loaded now so it may be ready by the time a search is launched; showInterstitial only
        // shows it if loading finished.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        time_spinner = rootView.findViewById(R.id.time_spinner);
        final List<String> time_list = new ArrayList<String>();
        // The time and time_value arrays are read as parallel: the label at index i maps to the
        // value at index i.
        Collections.addAll(time_list, getResources().getStringArray(R.array.time));
        ArrayAdapter<String> time_arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, time_list);
        time_arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        time_spinner.setAdapter(time_arrayAdapter);
        // preselect the current hour
        final String[] timeValueArray = getResources().getStringArray(R.array.time_value);
        ArrayList<String> timeValueList = new ArrayList<>();
        Collections.addAll(timeValueList, timeValueArray);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        String currentTime = df.format(new Date());
        // Preselects the entry for the current hour, for example 14:37 becomes "14:00" and the
        // spinner moves to that value's index.
        time_spinner.setSelection(timeValueList.indexOf((currentTime.split(":")[0]) + ":00"));

        btn_search_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source_item = source_et.getText().toString();
                destination_item = destination_et.getText().toString();

                // Checks run in order: empty source, empty destination, identical names, unknown
                // source, unknown destination; the first failure shows a toast and stops.
                if (source_item.trim().isEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                } else if (destination_item.trim().isEmpty()) {
                    Toast.makeText(context, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                } else if (source_item.equals(destination_item)) {
                    Toast.makeText(context, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                } else {
                    // The name must exactly match an entry from the last non-empty suggestion list
                    // for that field.
                    int source_idx = src_data_.indexOf(source_item);
                    if (source_idx == -1) {
                        Toast.makeText(context, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    } else {
                        int destination_idx = dst_data_.indexOf(destination_item);
                        if (destination_idx == -1) {
                            Toast.makeText(context, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                        } else {
                            // The selected label is mapped back to its value through the parallel
                            // index. This runs even when the checkbox is off, and the value is
                            // then replaced by an empty string.
                            time_selected = timeValueArray[time_list.indexOf(time_spinner.getSelectedItem().toString().trim())];

                            // Saving before navigation lets the next visit restore these names.
                            prefs.edit().putString(Constants.LOCAL_TRAINS_SRC, source_item.trim()).commit();
                            prefs.edit().putString(Constants.LOCAL_TRAINS_DST, destination_item.trim()).commit();

                            if(!cb_time.isChecked()) {
                                time_selected = "";
                            }

                            try {
                                // History stores each source, destination and time triple once. A
                                // JSONException only shows a toast and the search still opens.
                                if(!prevSearch_localTrains.ifAlreadyExists(source_item.trim(), destination_item.trim(), time_selected.trim())) {
                                    prevSearch_localTrains.addData(source_item.trim(), destination_item.trim(), time_selected.trim());
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                            }

                            // LocalTrainDetails reads these three extras; an empty "time" means no
                            // hour filter was chosen.
                            Intent localTrain = new Intent(context, LocalTrainDetails.class);
                            localTrain.putExtra("source", source_item.trim());
                            localTrain.putExtra("destination", destination_item.trim());
                            localTrain.putExtra("time", time_selected.trim());
                            startActivity(localTrain);
                            // Shown after the details screen is started, and only if the
                            // interstitial has already loaded.
                            showInterstitial();
                        }
                    }
                }
            }
        });

        btn_prev_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each history row is read with index 1 as source, 2 as destination and 3 as time.
                // Reversing shows the rows in the opposite order to what getAllData returns.
                final ArrayList<ArrayList<String>> data = prevSearch_localTrains.getAllData();
                Collections.reverse(data);
                if(data.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(getResources().getString(R.string.previous_search));
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.item_prev_search,
                            R.id.txt
                    );
                    for (int i = 0; i < data.size(); i++) {
                        // An empty time is left out of the label, for example "A -> B" instead of
                        // "A -> B (10:00)".
                        if(data.get(i).get(3).trim().isEmpty()) {
                            arrayAdapter.add(data.get(i).get(1) + " -> " + data.get(i).get(2));
                        } else {
                            arrayAdapter.add(data.get(i).get(1) + " -> " + data.get(i).get(2) + " (" + data.get(i).get(3) + ")");
                        }
                    }
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The list position matches the row in the reversed data because the adapter
                    // was filled in that same order.
                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Choosing an entry updates the saved last names and opens the details
                            // screen, without touching the history or the text fields.
                            prefs.edit().putString(Constants.LOCAL_TRAINS_SRC, data.get(which).get(1)).commit();
                            prefs.edit().putString(Constants.LOCAL_TRAINS_DST, data.get(which).get(2)).commit();

                            Intent localTrain = new Intent(context, LocalTrainDetails.class);
                            localTrain.putExtra("source", data.get(which).get(1));
                            localTrain.putExtra("destination", data.get(which).get(2));
                            localTrain.putExtra("time", data.get(which).get(3));
                            startActivity(localTrain);
                            showInterstitial();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
                }
            }
        });

        //load ads
        horizontal_recycler_view = rootView.findViewById(R.id.horizontal_recycler_view);
        // Needs prefs, which is set earlier in this method.
        load_ads();

        FrameLayout frameLayout = rootView.findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);


        return rootView;
    }

    /**
     * The adapter is reopened in onCreateView if the view is created again.
     */
    @Override
    public void onDestroyView() {
        // The helper opened in onCreateView is closed with the view it served.
        dataAdapter.close();
        super.onDestroyView();
    }

    /**
     * Queries stations matching the typed text and attaches them as the dropdown for the field
     * named by view ("src" or "dst", case-insensitive); any other value does nothing.
     */
    private void getStations(String station, String view) {
        if (view.equalsIgnoreCase("src")) {
            src_data = dataAdapter.getAllStation(station);

            // Data to Source List for Auto Search
            if (src_data.size() > 0) {
                // Removing the list from itself empties it. The copy is replaced only when the
                // query found something, so text with no matches keeps the previous accepted
                // names.
                this.src_data_.removeAll(this.src_data_);
                this.src_data_.addAll(src_data);
            }

            // A new adapter is built on every keystroke; a threshold of 1 lets the dropdown open
            // after a single character.
            ArrayAdapter<String> src_adapter = new ArrayAdapter<>(context, R.layout.spinner_item, src_data);
            this.source_et.setThreshold(1);// set when to start to look for a match
            this.source_et.setAdapter(src_adapter);
        } else if (view.equalsIgnoreCase("dst")) {
            dst_data = dataAdapter.getAllStation(station);

            // Data to Destination List for Auto Search
            if (dst_data.size() > 0) {
                this.dst_data_.removeAll(this.dst_data_);
                this.dst_data_.addAll(dst_data);
            }

            ArrayAdapter<String> dst_adapter = new ArrayAdapter<>(context, R.layout.spinner_item, dst_data);
            this.destination_et.setThreshold(1);
            this.destination_et.setAdapter(dst_adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up button closes the hosting activity
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ((Activity) context).finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a JSON array of arrays from the "ads" preference, keeps the first three strings of
     * each inner array and shows the rows in a horizontal RecyclerView.
     */
    private void load_ads() {
        try {
            // When the key is absent, "[]" yields an empty list and an empty RecyclerView.
            String result = prefs.getString("ads", "[]");
            JSONArray json_list = new JSONArray(result);
            ArrayList<ArrayList<String>> ads = new ArrayList<>();
            for (int j = 0; j < json_list.length(); j++) {
                try {
                    JSONArray temp_ads = json_list.getJSONArray(j);
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(temp_ads.getString(0));
                    temp.add(temp_ads.getString(1));
                    temp.add(temp_ads.getString(2));
                    ads.add(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            horizontalAdapter = new HorizontalAdsAdapter(ads, (Activity) context);
            RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Called after each launched search; if no ad has loaded yet, nothing is shown.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
