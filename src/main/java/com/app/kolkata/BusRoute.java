/*
 * Lists the stops a chosen bus makes between the source and destination given in the "src", "dst"
 * and "bus_id" extras. A background task loads the bus's full stop list from the database and
 * orders it in the direction of travel. It then keeps the slice from source through destination,
 * which CustomAdapterBusRoute shows while the progress dialog comes down.
 */
package com.app.kolkata;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.kolkata.Bus_DB.DataAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class BusRoute extends AppCompatActivity {
    private ProgressDialog pDialog;
    String src,dst,bus_id;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route);
        pDialog = new ProgressDialog(BusRoute.this);
        src = getIntent ().getStringExtra ("src");
        dst = getIntent ().getStringExtra ("dst");
        bus_id = getIntent ().getStringExtra ("bus_id");

        Toolbar toolbar = findViewById( R.id.toolbar );
        toolbar.setTitle( src+" -> "+dst + " " +getResources().getString(R.string.route));
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // From API 11 on, the thread pool executor keeps this task from queuing behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute();
        }
    }
    @Override
    public void onPause() {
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

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Hold the full stop list for bus_id and the slice from src to dst that is shown.
         */
        ArrayList<String> route_list = new ArrayList<>();
        ArrayList<String> route_list_ToShow = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setTitle(BusRoute.this.getResources().getString(R.string.please_wait));
            pDialog.setMessage( BusRoute.this.getResources().getString(R.string.loading));
            pDialog.setIcon(R.drawable.wait);
            pDialog.setCancelable(false);
            showDialog();

        }

        @Override
        protected String doInBackground(String... params) {

            DataAdapter dataAdapter = new DataAdapter(BusRoute.this);
            dataAdapter.createDatabase();
            dataAdapter.open();
            route_list = dataAdapter.get_bus_route(bus_id);
            dataAdapter.close();
            String up_down="";
            // indexOf is exact and case-sensitive. If src comes first the list is kept as it is;
            // otherwise it is reversed so src comes before dst. For stops [A,B,C,D] with src D and
            // dst B, 3 > 1, so the list becomes [D,C,B,A]. When both are missing, -1 < -1 is false
            // and the list is reversed.
            int src_index = route_list.indexOf(src);
            int dst_index = route_list.indexOf(dst);
            if(src_index<dst_index){
                up_down="up";
            }else{
                up_down="down";
            }
            if (up_down.trim().equals("down")) {
                Collections.reverse(route_list);
            }
            // keep the stops from src up to and including dst
            boolean take_flag = false;
            // take_flag turns on at src and turns off one step after dst, so dst itself is kept;
            // matching here ignores case. Tracing [D,C,B,A] with src D and dst B: D, C and B are
            // added, then at A the previous stop is B, so the flag turns off and A is dropped,
            // giving [D,C,B].
            for (int i = 0; i < route_list.size(); i++) {
                if (src.equalsIgnoreCase(route_list.get(i))) {
                    take_flag = true;
                }
                if (i > 0) {
                    if (dst.equalsIgnoreCase(route_list.get(i-1))) {
                        take_flag = false;
                    }
                }
                if (take_flag) {
                    route_list_ToShow.add(route_list.get(i));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground; src and dst are passed to the adapter
            // along with the slice.
            CustomAdapterBusRoute adapterRoute = new CustomAdapterBusRoute(src, dst, route_list_ToShow, BusRoute.this);
            ListView route_list_bus = (ListView) findViewById(R.id.route_list);
            route_list_bus.setAdapter(adapterRoute);
            hideDialog();
        }
    }
}
