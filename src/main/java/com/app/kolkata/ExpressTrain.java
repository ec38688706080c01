/*
 * A fragment that lets the user pick an express-train source and destination from station names
 * read from a local database, then opens TrainsList with the chosen names and their codes.
 * onCreateView wires everything: it restores the last pair from SharedPreferences, gives both
 * autocomplete fields one shared station adapter, and sets click handlers for a new search and for
 * a dialog of earlier searches kept by PrevSearch_ExpTrains. Both search paths write the pair back
 * to preferences, start TrainsList and then show the interstitial if it has loaded. It also fills
 * a horizontal list from a JSON array stored under "ads" and loads a native ad into a placeholder.
 * The context field is set in onAttach and cleared in onDetach, and the listeners read it.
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

import com.app.kolkata.Express.Pages.TrainsList;
import com.app.kolkata.Express.SQLite.DataAdapter;
import com.app.kolkata.Prev_Search_DB.PrevSearch_ExpTrains;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpressTrain extends Fragment
{

    /**
     * Set in onAttach and set to null in onDetach; showNativeAd checks it before loading, while
     * onCreateView and the click handlers use it directly.
     */
    Context context;

    AutoCompleteTextView src, dst;
    Spinner time_spinner;
    CheckBox cb_time;
    SharedPreferences prefs;
    Button btn_search_train, btn_prev_search;
    /**
     * source_item and destination_item hold the raw, untrimmed field text captured by the latest
     * click on the search button.
     */
    String source_item = null, destination_item = null, time_selected = null;
    List<String> station = new ArrayList<>();

    /**
     * Filled with today's year, zero-based month and day of month near the end of onCreateView.
     */
    private int mYear, mMonth, mDay;
    PrevSearch_ExpTrains prevSearch_expTrains;
    InterstitialAd mInterstitialAd;

    RecyclerView horizontal_recycler_view;
    HorizontalAdsAdapter horizontalAdapter;

    public ExpressTrain()
    {

    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        context = null;
    }

    /**
     * Runs only while the fragment is added and attached. Every exception raised while building or
     * starting the request is printed and swallowed, so view creation goes on without the ad.
     */
    private void showNativeAd(final FrameLayout adPlaceHolder)
    {
        try
        {
            if (isAdded() && context != null)
            {


                MobileAds.initialize(context,
                        getResources().getString(R.string.native_app_id));


                final AdLoader.Builder builder = new AdLoader.Builder(context, getResources().getString(R.string.native_ad_unit));

                builder.forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
                        {
                            // OnUnifiedNativeAdLoadedListener implementation.
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                            {
                                try
                                {
                                    // The ad view is inflated with no parent and filled by
                                    // NativeAds before it is attached. Clearing the placeholder
                                    // first leaves only the newest ad in it. Any failure here is
                                    // ignored and the placeholder keeps what it had.
                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                            .inflate(R.layout.ad_unified, null);

                                    NativeAds.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                    adPlaceHolder.removeAllViews();
                                    adPlaceHolder.addView(adView);
                                }
                                catch (Exception e)
                                {

                                }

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


                // The failure callback is empty, so a failed load leaves the placeholder as
                // inflated from the layout.
                AdLoader adLoader = builder.withAdListener(
                        new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int errorCode)
                            {
                            }
                        })
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }

        }
        catch (Exception e)
        {
            System.out.println("NATIVE AD CATCH:::-- " + e.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.express_local_train, container, false);

        // Preferences must be set before the fields restore their text and before load_ads reads
        // "ads". The context used here comes from onAttach, which runs before onCreateView.
        prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        prevSearch_expTrains = new PrevSearch_ExpTrains(getActivity());

        // Loading starts now so the ad may be ready by the first search; showInterstitial shows it
        // only once it has loaded.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The database is opened only to read the station list and is closed right after
        // get_stations returns.
        DataAdapter df = new DataAdapter(context);
        df.createDatabase();
        df.open();

        btn_search_train = (Button) rootView.findViewById(R.id.btn_search_train);
        btn_prev_search = (Button) rootView.findViewById(R.id.btn_prev_search);

        src = (AutoCompleteTextView) rootView.findViewById(R.id.src);
        src.setText(prefs.getString(Constants.EXP_TRAINS_SRC, ""));
        // Tapping the right-hand drawable clears the field
        src.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A press counts
                    // when its x lies within that drawable's width of the right edge: with a field
                    // 600 wide and a 48-wide icon, presses at x 552 or more clear the text.
                    // Returning true consumes the touch so it goes no further.
                    if (e.getX() >= (src.getWidth() - src.getCompoundDrawables()[2].getBounds().width()))
                    {
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        src.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });



        dst = (AutoCompleteTextView) rootView.findViewById(R.id.dst);
        dst.setText(prefs.getString(Constants.EXP_TRAINS_DST, ""));
        // Same clearing rule as the source field, applied to the destination field.
        dst.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (e.getX() >= (dst.getWidth() - dst.getCompoundDrawables()[2].getBounds().width()))
                    {
                        dst.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        dst.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });


        // Final because the search handler checks typed text against this list by exact match.
        final ArrayList<String> source_categories = df.get_stations();
        df.close();
        try
        {
            // A threshold of 1 shows suggestions after the first typed character, from the same
            // adapter in both fields.
            ArrayAdapter<String> stationAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, source_categories);
            src.setThreshold(1);
            src.setAdapter(stationAdapter);
            dst.setThreshold(1);
            dst.setAdapter(stationAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        btn_search_train.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                source_item = src.getText().toString();
                destination_item = dst.getText().toString();
                // Checks run in order: empty source, empty destination, identical text, then
                // membership in the station list. Emptiness uses trimmed text, but the equality
                // and indexOf checks use the text as typed.
                if (source_item.trim().isEmpty())
                {
                    Toast.makeText(context, getResources().getString(R.string.enter_source), Toast.LENGTH_LONG).show();
                }
                else if (destination_item.trim().isEmpty())
                {
                    Toast.makeText(context, getResources().getString(R.string.enter_destination), Toast.LENGTH_LONG).show();
                }
                else if (source_item.equals(destination_item))
                {
                    Toast.makeText(context, getResources().getString(R.string.source_destination_cant_same), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // indexOf gives -1 for any text that is not an exact station entry, such as a
                    // partly typed name, so only a picked or fully typed entry passes.
                    int src_index = source_categories.indexOf(source_item);
                    int dst_index = source_categories.indexOf(destination_item);
                    if (src_index == -1)
                    {
                        Toast.makeText(context, getResources().getString(R.string.invalid_source), Toast.LENGTH_LONG).show();
                    }
                    else if (dst_index == -1)
                    {
                        Toast.makeText(context, getResources().getString(R.string.invalid_destination), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Trimmed names are written so the fields restore them the next time the
                        // view is built; commit writes synchronously.
                        prefs.edit().putString(Constants.EXP_TRAINS_SRC, source_item.trim()).commit();
                        prefs.edit().putString(Constants.EXP_TRAINS_DST, destination_item.trim()).commit();

                        try
                        {
                            // A pair already present is not added again. A JSONException from
                            // either call only shows a toast, and the search still goes ahead.
                            if (!prevSearch_expTrains.ifAlreadyExists(source_item.trim(), destination_item.trim()))
                            {
                                prevSearch_expTrains.addData(source_item.trim(), destination_item.trim());
                            }
                        }
                        catch (JSONException e)
                        {
                            Toast.makeText(getActivity(), "DATA NOT SAVED", Toast.LENGTH_LONG).show();
                        }
                        // Station code is the part before the first "-"
                        String source_code = source_item.trim().substring(0, source_item.trim().indexOf("-")).trim();
                        // For an entry "ABC - Sample Jn", indexOf("-") is 4, the substring is "ABC
                        // " and trim gives "ABC".
                        String destination_code = destination_item.trim().substring(0, destination_item.trim().indexOf("-")).trim();
                        // TrainsList gets the trimmed full names and the two derived codes as
                        // string extras.
                        Intent intent = new Intent(getActivity(), TrainsList.class);
                        intent.putExtra("source_name", source_item.trim());
                        intent.putExtra("dest_name", destination_item.trim());
                        intent.putExtra("source_code", source_code);
                        intent.putExtra("dest_code", destination_code);
                        startActivity(intent);
                        // Called after startActivity, so the interstitial, if loaded, appears over
                        // the new screen.
                        showInterstitial();
                    }
                }
            }
        });


        btn_prev_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // From its use below, index 1 of each entry is the source name and index 2 the
                // destination. The list is reversed from the order getAllData returns.
                final ArrayList<ArrayList<String>> data = prevSearch_expTrains.getAllData();
                Collections.reverse(data);


                if (data.size() > 0)
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(getResources().getString(R.string.previous_search));

                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_prev_search, R.id.txt);
                    for (int i = 0; i < data.size(); i++)
                    {
                        // Rows are added in the same order as data, so the dialog's which index
                        // picks the matching entry directly.
                        arrayAdapter.add(data.get(i).get(1) + " -> " + data.get(i).get(2));
                    }

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Picking a row repeats the search path with the stored names,
                            // skipping validation and the history update.
                            prefs.edit().putString(Constants.EXP_TRAINS_SRC, data.get(which).get(1)).commit();
                            prefs.edit().putString(Constants.EXP_TRAINS_DST, data.get(which).get(2)).commit();
                            // The codes are derived from the stored names the same way as in a new
                            // search.
                            String source_code = data.get(which).get(1).trim().substring(0, data.get(which).get(1).trim().indexOf("-")).trim();
                            String destination_code = data.get(which).get(2).trim().substring(0, data.get(which).get(2).trim().indexOf("-")).trim();
                            Intent intent = new Intent(getActivity(), TrainsList.class);
                            intent.putExtra("source_name", data.get(which).get(1).trim());
                            intent.putExtra("dest_name", data.get(which).get(2).trim());
                            intent.putExtra("source_code", source_code);
                            intent.putExtra("dest_code", destination_code);
                            startActivity(intent);
                            showInterstitial();
                        }
                    });


                    builder.show();
                }
                else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_prev_search), Toast.LENGTH_LONG).show();
                }

            }
        });


        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);
        // load_ads needs horizontal_recycler_view assigned first.
        load_ads();

        FrameLayout fl_adplaceholder = rootView.findViewById(R.id.fl_adplaceholder);
        showNativeAd(fl_adplaceholder);

        return rootView;
    }

    /**
     * Parses the "ads" preference, where the default "[]" gives an empty list. Each element is an
     * array whose strings at 0, 1 and 2 are copied into a row. A bad element is skipped by the
     * inner catch; a failure outside it is swallowed and leaves the list without an adapter.
     */
    private void load_ads()
    {

        try
        {
            JSONArray jsonArray = new JSONArray(prefs.getString("ads", "[]"));

            ArrayList<ArrayList<String>> adsArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    JSONArray data = jsonArray.getJSONArray(i);
                    // Skip the entry pointing at this app itself
                    if (!data.getString(2).trim().equalsIgnoreCase(context.getPackageName()))
                    {
                        ArrayList<String> al = new ArrayList<>();
                        al.add(data.getString(0));
                        al.add(data.getString(1));
                        al.add(data.getString(2));
                        adsArrayList.add(al);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // The cast relies on the attached context being the host Activity.
            horizontalAdapter = new HorizontalAdsAdapter(adsArrayList, (Activity) context);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * When the ad has not loaded yet nothing is shown, and no new load is requested here.
     */
    private void showInterstitial()
    {
        if (mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up navigation finishes the whole host activity through the attached context.
            case android.R.id.home:
                ((Activity) context).finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
