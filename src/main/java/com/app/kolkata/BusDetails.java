/*
 * Shows the buses between the source and destination passed in the "source" and "destination"
 * extras. onCreate sets the title and the ads, then starts ProgressAsyncTask. The task shows a
 * non-cancellable progress dialog and queries the bus database off the UI thread. Its result
 * either reveals the no-bus image or fills the list, and tapping a bus opens BusRoute with src,
 * dst and that row's bus_id.
 */
package com.app.kolkata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.kolkata.Bus_DB.DataAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class BusDetails extends AppCompatActivity {
    ListView available_bus_list;
    String src, dst;
    private ProgressDialog pDialog;
    private AdView mAdView;
    /**
     * Requested in onCreate and shown after a route is opened, but only once it has loaded.
     */
    InterstitialAd mInterstitialAd;

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_details);
        // These keys must match the ones Bus puts. A missing extra gives null, which shows as
        // "null" in the title.
        src = getIntent().getStringExtra("source");
        dst = getIntent().getStringExtra("destination");
        pDialog = new ProgressDialog(BusDetails.this);
        available_bus_list = (ListView) findViewById(R.id.available_bus_list);

        Toolbar toolbar = findViewById( R.id.toolbar );
        toolbar.setTitle( src+" -> "+dst );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(BusDetails.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        // From API 11 on, the task runs on the thread pool executor so it does not queue behind
        // other AsyncTasks; the "" parameter is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute();
        }
    }
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses, resumed after it resumes, and destroyed
        // before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected( item );

        }
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Replaced by the query result in doInBackground and read on the UI thread in
         * onPostExecute, which runs only after doInBackground returns.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle(BusDetails.this.getResources().getString(R.string.please_wait));
            pDialog.setMessage( BusDetails.this.getResources().getString(R.string.loading));
            pDialog.setIcon(R.drawable.wait);
            // Not cancellable, so the dialog stays up until onPostExecute hides it.
            pDialog.setCancelable(false);
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread; the database is created and opened before the query and
            // closed after it.
            DataAdapter dataAdapter = new DataAdapter(BusDetails.this);
            dataAdapter.createDatabase();
            dataAdapter.open();
            data = dataAdapter.get_bus_station_details(src,dst);
            dataAdapter.close();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                ImageView no_bus_img = (ImageView) findViewById(R.id.no_bus_img);
                // An empty result shows the no-bus image and leaves the list without an adapter.
                if (data.size() <= 0) {
                    no_bus_img.setVisibility(View.VISIBLE);
                } else {
                    no_bus_img.setVisibility(View.GONE);
                    CustomAdapterBus adapter_bus_local = new CustomAdapterBus(data, BusDetails.this);
                    available_bus_list.setAdapter(adapter_bus_local);
                    available_bus_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent_route = new Intent( BusDetails.this, BusRoute.class );
                            // BusRoute reads "src", "dst" and "bus_id", which are different keys
                            // from the ones this screen reads.
                            intent_route.putExtra( "src", src );
                            intent_route.putExtra( "dst", dst );
                            intent_route.putExtra( "bus_id", data.get(position).get("bus_id") );
                            startActivity( intent_route );
                            showInterstitial();
                        }
                    });
                }
            } catch (Exception e) {
            }
            // Reached even when the block above throws, because its exceptions are swallowed, so
            // the dialog is always closed.
            hideDialog();
        }
    }
}
