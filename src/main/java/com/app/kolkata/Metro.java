/*
 * Lets the user pick a metro source and destination from autocomplete station lists, optionally
 * limited to an hour, then opens MetroTrainDetails for that trip. Station labels and the values
 * sent onward come from two parallel string arrays matched by index. The same list order decides
 * whether a trip is "up" or "down". The last chosen stations are kept in SharedPreferences, and
 * each new search is stored through PrevSearch_Metro, whose saved rows the previous-search dialog
 * can replay. onCreate also fills a horizontal ad strip from a JSON list in preferences and
 * requests a native ad and an interstitial.
 */
package com.app.kolkata;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.kolkata.Prev_Search_DB.PrevSearch_Metro;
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

public class Metro extends AppCompatActivity
{
    AutoCompleteTextView source_et,destination_et;
    Spinner time_spinner;
    Button btn_search_train,btn_prev_search;
    /**
     * Filled on each search click; time_selected becomes "" when the time checkbox is unchecked.
     */
    String source_item=null,destination_item=null,time_selected=null;
    LinearLayout map_btn;
    InterstitialAd mInterstitialAd;
    PrevSearch_Metro prevSearch_metro;
    /**
     * Holds the last metro station labels under Constants.METRO_SRC and METRO_DST and the JSON ad
     * list under "ads". It is assigned in onCreate before anything reads it.
     */
    SharedPreferences prefs;

    HorizontalAdsAdapter horizontalAdapter;
    RecyclerView horizontal_recycler_view;

    CheckBox cb_time;

    //NATIVE ADS
    private void showNativeAd(final FrameLayout adPlaceHolder){
        // Requests one unified native ad. When it loads, the ad_unified layout is inflated, filled
        // by NativeAds.populateUnifiedNativeAdView, and replaces whatever the placeholder held.
        // Load failures are ignored and exceptions while building the request are only printed, so
        // the placeholder keeps its laid-out content.
        try {
            MobileAds.initialize(this, getResources().getString(R.string.native_app_id));
            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_unit));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Show the ad.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified, null);
                            NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            adPlaceHolder.removeAllViews();
                            adPlaceHolder.addView(adView);
                        }
                    });

            // Video in the native ad starts with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(false)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro);

        //INITIALIZING TOOLBAR
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.metro));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //LOADING INTERTITIAL AD HERE
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        // prefs and prevSearch_metro are created before the station fields read the stored labels
        // and before load_ads reads the ad list.
        prefs=getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
        prevSearch_metro=new PrevSearch_Metro(this);

        map_btn=(LinearLayout)findViewById(R.id.map_btn);
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(Metro.this,Map.class);
                startActivity(intent);
                showInterstitial();
            }
        });

        btn_search_train=(Button)findViewById(R.id.btn_search_train);
        btn_prev_search=(Button)findViewById(R.id.btn_prev_search);

        cb_time=(CheckBox)findViewById(R.id.cb_time);
        source_et=(AutoCompleteTextView)findViewById(R.id.central_source_spinner);
        ImageView iv=(ImageView)findViewById(R.id.map_img);
        // A failure to start the pulse animation is ignored, so the screen still opens.
        try {
            iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
        }
        catch (Exception e){
        }

        String sourceDestination_array_value[],sourceDestination_array[];
        List<String> sourceDestination_list;

        // kolkata_metro_stations holds the labels shown and typed, and
        // kolkata_metro_stations_values holds the value at the same index that is passed onward.
        // Both arrays must keep the same length and order, because a value is found through its
        // label's index.
        sourceDestination_array_value = getResources().
                getStringArray(R.array.kolkata_metro_stations_values);

        sourceDestination_array = getResources().
                getStringArray(R.array.kolkata_metro_stations);
        //FOR SOURCE SPINNER
        sourceDestination_list = new ArrayList<String>();
        Collections.addAll(sourceDestination_list, sourceDestination_array);
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, sourceDestination_list);

        // With threshold 1, suggestions appear after the first typed character. Each field is
        // prefilled with the last stored label, or left empty when none is stored.
        source_et.setThreshold(1);
        source_et.setAdapter(stringArrayAdapter);
        source_et.setText(prefs.getString(Constants.METRO_SRC,""));

        //FOR DESTINATION SPINNER
        destination_et=(AutoCompleteTextView)findViewById(R.id.central_destination_spinner);
        ArrayAdapter<String> stringArrayAdapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_item, sourceDestination_list);

        destination_et.setThreshold(1);
        destination_et.setAdapter(stringArrayAdapter2);
        destination_et.setText(prefs.getString(Constants.METRO_DST,""));

        //FOR TIME SPINNER
        time_spinner=(Spinner)findViewById(R.id.time_spinner);

        // Defined Array values to show in Spinner
        List<String> time_list = new ArrayList<String>();
        Collections.addAll(time_list, getResources().getStringArray(R.array.time));

        ArrayAdapter<String> time_adapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, time_list);

        time_adapter.setDropDownViewResource(R.layout.spinner_item);
        time_spinner.setAdapter(time_adapter);
        // The time labels and time_value are parallel too: a label's index in time_list picks its
        // value.
        String time_array_value[] = getResources().getStringArray(R.array.time_value);
        final List<String> time_array_values = new ArrayList<String>();
        Collections.addAll(time_array_values, time_array_value);

        // The spinner starts at the current hour: at 14:37 the text becomes "14:00", and that
        // string's index among the time values is selected.
        String now_time = new SimpleDateFormat("HH:mm").format(new Date());
        String[] time = now_time.split(":");
        now_time = time[0] + ":00";
        time_spinner.setSelection(time_array_values.indexOf(now_time));

        //SEARCH TRAIN BUTTON CLICK
        btn_search_train.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                source_item=source_et.getText().toString();
                destination_item=destination_et.getText().toString();

                // Checks run in order: empty source, empty destination, identical text, then
                // whether each is a listed station. Only the first failing check shows its toast.
                // The identical-text test compares the raw text before trimming.
                if (source_item.trim().isEmpty())
                {
                    Toast.makeText(Metro.this, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                }
                else if (destination_item.trim().isEmpty())
                {
                    Toast.makeText(Metro.this, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                }
                else if(source_item.equals(destination_item))
                {
                    Toast.makeText(Metro.this, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // indexOf needs an exact, case-sensitive match with a list entry, so typed
                    // text that matches no entry exactly gets the invalid-station toast.
                    int src_pos=sourceDestination_list.indexOf(source_et.getText().toString());
                    int dst_pos=sourceDestination_list.indexOf(destination_et.getText().toString());

                    if (src_pos==-1)
                    {
                        Toast.makeText(Metro.this, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    }
                    else if (dst_pos==-1)
                    {
                        Toast.makeText(Metro.this, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The selected label maps to its index in time_list, then to the value at
                        // that index in time_array_value. An unchecked box discards it, so "" is
                        // saved and passed on.
                        time_selected=time_array_value[time_list.indexOf(time_spinner.getSelectedItem().toString().trim())];
                        if(!cb_time.isChecked()) {
                            time_selected = "";
                        }

                        String source_selcted_value=sourceDestination_array_value[sourceDestination_list.indexOf(source_et.getText().toString())];
                        String destination_selcted_value=sourceDestination_array_value[sourceDestination_list.indexOf(destination_et.getText().toString())];
                        // Direction comes from list order: source at index 2 and destination at
                        // index 5 gives "up", the reverse gives "down". Equal indexes cannot get
                        // here because identical text was rejected above.
                        String updown_schedule="down";

                        if (dst_pos>src_pos)
                            updown_schedule="up";

                        // commit() writes synchronously, so the labels are stored before the next
                        // screen opens and are refilled the next time onCreate runs.
                        prefs.edit().putString(Constants.METRO_SRC, source_et.getText().toString()).commit();
                        prefs.edit().putString(Constants.METRO_DST, destination_et.getText().toString()).commit();

                        //ADDING DATA TO PREV SEARCH DB HERE
                        try
                        {
                            // The duplicate check compares trimmed station values and time, not
                            // labels, so the same trip with a different hour is saved as a new
                            // row.
                            if (!prevSearch_metro.ifAlreadyExists(source_selcted_value.trim(),destination_selcted_value.trim(),time_selected.trim()))
                            {
                                prevSearch_metro.addData(source_item.trim(),source_selcted_value.trim(),destination_item.trim(),destination_selcted_value.trim(),time_selected.trim(),updown_schedule.trim());
                            }
                        }
                        catch (JSONException je)
                        {
                            // A JSONException from the history store only shows a toast; the
                            // search still opens the results screen.
                            Toast.makeText(Metro.this,"DATA NOT SAVED",Toast.LENGTH_LONG).show();
                        }

                        // A fresh search and a replayed history row send the same six extras:
                        // labels, values, time and direction.
                        Intent intent=new Intent(Metro.this,MetroTrainDetails.class);
                        intent.putExtra("source",source_item.trim());
                        intent.putExtra("source_value",source_selcted_value.trim());
                        intent.putExtra("destination",destination_item.trim());
                        intent.putExtra("destination_value",destination_selcted_value.trim());
                        intent.putExtra("time",time_selected.trim());
                        intent.putExtra("updown",updown_schedule.trim());
                        startActivity(intent);
                        showInterstitial();
                    }
                }
            }
        });

        //PREVIOUS SEARCH BUTTON CLICK
        btn_prev_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Rows are read as index 1 source label, 2 source value, 3 destination label, 4
                // destination value, 5 time, 6 direction; index 0 is not used here.
                final ArrayList<ArrayList<String>> data=prevSearch_metro.getAllData();

                // The order from getAllData is reversed. Both the dialog items and the click
                // handler use this reversed list, so `which` points to the matching row.
                Collections.reverse(data);

                if (data.size()>0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Metro.this);
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(getResources().getString(R.string.previous_search));

                    final ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(Metro.this,R.layout.item_prev_search,R.id.txt);
                    for (int i=0; i<data.size();i++)
                    {
                        // The time is shown in parentheses only when one was saved, e.g. "A -> B
                        // (14:00)" versus "A -> B".
                        if (data.get(i).get(5).trim().isEmpty())
                            arrayAdapter.add(data.get(i).get(1)+" -> "+data.get(i).get(3));
                        else
                            arrayAdapter.add(data.get(i).get(1)+" -> "+data.get(i).get(3)+" ("+data.get(i).get(5)+")");
                    }

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Picking an entry stores its labels as the last stations and opens
                            // MetroTrainDetails directly. It skips the validation and the history
                            // insert done for a fresh search.
                            prefs.edit().putString(Constants.METRO_SRC, data.get(which).get(1)).commit();
                            prefs.edit().putString(Constants.METRO_DST, data.get(which).get(3)).commit();

                            Intent intent=new Intent(Metro.this,MetroTrainDetails.class);
                            intent.putExtra("source",data.get(which).get(1));
                            intent.putExtra("source_value",data.get(which).get(2));
                            intent.putExtra("destination",data.get(which).get(3));
                            intent.putExtra("destination_value",data.get(which).get(4));
                            intent.putExtra("time",data.get(which).get(5));
                            intent.putExtra("updown",data.get(which).get(6));
                            startActivity(intent);
                            showInterstitial();
                        }
                    });
                    builder.show();
                }
                else
                {
                    // With no saved rows a toast is shown instead of an empty dialog.
                    Toast.makeText(Metro.this,getResources().getString(R.string.no_prev_search),Toast.LENGTH_LONG).show();
                }
            }
        });

        //FOR HORIZONTAL LIST ADS-------------------------------------------------------------
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        // The recycler view has to be found first, since load_ads attaches its adapter to it.
        load_ads();

        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        showNativeAd(frameLayout);
    }

    private void load_ads()
    {
        try {
            // "ads" holds a JSON array of arrays, and a missing key parses as "[]", giving an
            // empty strip. Each entry keeps its first three strings. Entries whose third string
            // equals this app's package name, ignoring case and surrounding spaces, are left out.
            // A malformed entry is skipped without dropping the rest.
            JSONArray json_parent = new JSONArray(prefs.getString("ads","[]"));
            ArrayList<ArrayList<String>> ads=new ArrayList<>();
            for (int i=0;i<json_parent.length();i++)
            {
                try
                {
                    JSONArray json_child = json_parent.getJSONArray(i);
                    if (!json_child.getString(2).trim().equalsIgnoreCase(getPackageName())) {
                        ArrayList<String> ad = new ArrayList<>();
                        ad.add(json_child.getString(0));
                        ad.add(json_child.getString(1));
                        ad.add(json_child.getString(2));

                        ads.add(ad);
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // Reached only if the outer array parsed. Otherwise the exception is swallowed and the
            // strip gets no adapter.
            horizontalAdapter = new HorizontalAdsAdapter(ads,this);

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Metro.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Shows the full-screen ad only if its one load from onCreate has finished; otherwise nothing
     * happens.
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id==android.R.id.home)
        {
            // The toolbar up arrow enabled in onCreate just closes this screen.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
