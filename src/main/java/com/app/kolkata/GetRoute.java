/*
 * An activity that lists the stops of one local train and marks those between the src and dst
 * codes it receives. onCreate reads the intent extras, titles the toolbar, loads a banner ad,
 * builds a running-days line from seven day flags, then starts ProgressAsyncTask. The task reads
 * the route through LocalTrainsDB.DataAdapter off the main thread and builds dataShow, a "1" or
 * "0" per stop, parallel to data; onPostExecute hands both lists with src and dst to
 * CustomAdapterRoute. The progress dialog shown in onPreExecute is dismissed at the end of
 * onPostExecute, and the banner follows the activity's pause, resume and destroy.
 */
package com.app.kolkata;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.kolkata.LocalTrainsDB.DataAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class GetRoute extends AppCompatActivity

{

    TextView train_name_tv, running_days_tv;
    String train_id, train_name, src, dst;
    /**
     * Each holds its day's intent extra; a day is listed as running only when the value is exactly
     * "1".
     */
    String sun, mon, tue, wed, thu, fri, sat;
    private ProgressDialog pDialog;
    private AdView mAdView;


    @Override
    public void onPause()
    {
        if (mAdView != null)
        {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mAdView != null)
        {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy()
    {
        if (mAdView != null)
        {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_route_local);

        // Created here because the task's onPreExecute configures and shows it.
        pDialog = new ProgressDialog(this);

        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // With src "ABC" and dst "XYZ" the title reads "ABC -> XYZ" followed by the route string.
        toolbar.setTitle(src + " -> " + dst + " " + getResources().getString(R.string.route));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        // ADS

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        train_id = getIntent().getStringExtra("trainId");
        train_name = getIntent().getStringExtra("trainName");

        sun = getIntent().getStringExtra("sun");
        mon = getIntent().getStringExtra("mon");
        tue = getIntent().getStringExtra("tue");
        wed = getIntent().getStringExtra("wed");
        thu = getIntent().getStringExtra("thu");
        fri = getIntent().getStringExtra("fri");
        sat = getIntent().getStringExtra("sat");

        train_name_tv = (TextView) findViewById(R.id.train_name);
        train_name_tv.setText(train_name);
        running_days_tv = (TextView) findViewById(R.id.running_days);

        ArrayList<String> days = new ArrayList<String>();

        // Days are tested Sunday to Saturday, so the list always keeps that order.
        if (sun.equals("1"))
        {
            days.add("Sun");
        }
        if (mon.equals("1"))
        {
            days.add("Mon");
        }
        if (tue.equals("1"))
        {
            days.add("Tue");
        }
        if (wed.equals("1"))
        {
            days.add("Wed");
        }
        if (thu.equals("1"))
        {
            days.add("Thu");
        }
        if (fri.equals("1"))
        {
            days.add("Fri");
        }
        if (sat.equals("1"))
        {
            days.add("Sat");
        }

        // With only mon and fri set to "1" the text is "Running Days: Mon, Fri"; with no days set
        // it stays empty.
        String str = "";
        if (days.size() > 0)
        {
            str += "Running Days: ";
            for (int i = 0; i < days.size(); i++)
            {
                if (i == 0)
                {
                    str += days.get(i);
                }
                else
                {
                    str += (", " + days.get(i));
                }
            }
        }
        running_days_tv.setText(str);

        // On HONEYCOMB and later the thread-pool executor lets the task run alongside other tasks
        // instead of queuing behind them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        else
        {
            new ProgressAsyncTask().execute();
        }


    }

    public class ProgressAsyncTask extends AsyncTask<String, Integer, String>
    {

        /**
         * data is replaced by the get_route result; dataShow gets one entry per stop, at the same
         * index.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        ArrayList<String> dataShow = new ArrayList<String>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pDialog.setTitle(getResources().getString(R.string.please_wait));
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setIcon(R.drawable.wait);
            pDialog.setCancelable(false);
            showDialog();

        }


        /**
         * The flag carries over between loop steps: it turns on at the src stop and off at the
         * stop after dst.
         */
        boolean flag = false;

        @Override
        protected String doInBackground(String... arg0)
        {
            try
            {

                DataAdapter df = new DataAdapter(GetRoute.this);
                df.createDatabase();
                df.open();
                data = df.get_route(train_id);
                df.close();

                // Mark the stations from src up to and including dst with "1"
                for (int i = 0; i < data.size(); i++)
                {
                    // For stops A, B, C, D, E with src B and dst D: A gives 0, B turns the flag on
                    // and gives 1, C gives 1, D gives 1, and at E the previous stop is D, so the
                    // flag turns off and E gives 0. The src test runs first, so it wins when both
                    // match.
                    if (i > 0)
                    {
                        if (src.equalsIgnoreCase(data.get(i).get("stationCode").toString().trim()))
                        {
                            flag = true;
                        }
                        else if (dst.equalsIgnoreCase(data.get(i - 1).get("stationCode").toString().trim()))
                        {
                            flag = false;
                        }

                        if (flag)
                            dataShow.add("1");
                        else
                            dataShow.add("0");
                    }
                    else
                    {
                        // The first stop has no previous stop, so it is marked only when it is src
                        // itself.
                        if (src.equalsIgnoreCase(data.get(i).get("stationCode").toString().trim()))
                        {
                            flag = true;
                        }
                        else
                        {
                            flag = false;
                        }

                        if (flag)
                            dataShow.add("1");
                        else
                            dataShow.add("0");
                    }


                }

            }
            catch (Exception e)
            {
                // The two lists may be left half built, so the route is not shown.
                return getResources().getString(R.string.route_not_loaded);
            }
            // Returning null tells onPostExecute that loading succeeded.
            return null;
        }


        @Override
        protected void onPostExecute(String error)
        {

            super.onPostExecute(error);

            try
            {

                // A failed load shows its message. An empty route leaves the list without an adapter.
                if (error != null)
                {
                    Toast.makeText(GetRoute.this, error, Toast.LENGTH_LONG).show();
                }
                else if (data.size() > 0)
                {

                    CustomAdapterRoute adapter = new CustomAdapterRoute(src, dst, data, dataShow, GetRoute.this);
                    ListView listView = (ListView) findViewById(R.id.route_list);
                    listView.setAdapter(adapter);

                }

            }
            catch (Exception e)
            {
                Toast.makeText(GetRoute.this, R.string.route_not_loaded, Toast.LENGTH_LONG).show();
            }
            // Runs after every branch, including the catch, so the dialog is always closed.
            hideDialog();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The isShowing checks keep the dialog from being shown twice or dismissed when it is not on
     * screen.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog()
    {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
