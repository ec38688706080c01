/*
 * Shows the local trains running between two stations named by the starting intent, optionally
 * only those from a given time onwards. onCreate splits the station extras into names and codes,
 * sets up the toolbar and ads, then starts ProgressAsyncTask. That task queries the train database
 * off the main thread and fills the list when it finishes. An empty result brings up a dialog that
 * either closes the screen or opens suggestions, while tapping a listed train opens its route. The
 * progress dialog is shown in onPreExecute and hidden at the end of onPostExecute whichever branch
 * ran.
 */
package com.app.kolkata;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.kolkata.LocalTrainsDB.DataAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalTrainDetails extends AppCompatActivity
{
    ListView available_trains_list;
    TextView from_to,no_of_trains;
    String src,dst,source_name,source_code,destination_name,destination_code,time;

    /**
     * One progress dialog shared by the task and the showDialog/hideDialog helpers; it is created
     * in onCreate before the task is started.
     */
    private ProgressDialog pDialog;
    /**
     * Requested once in onCreate; showInterstitial displays it only if that single load has
     * finished by the time the user moves on.
     */
    InterstitialAd mInterstitialAd;

    //banner ad
    private AdView mAdView;

    /**
     * Does nothing when the ad has not loaded yet, and no new request is made here.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    //-----------------------------MAIN STARTS HERE---------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_details);

        //INITIALIZING PROGRESS DIALOG
        pDialog=new ProgressDialog(this);

        //DEFINING WIEGETS
        available_trains_list=(ListView)findViewById(R.id.available_trains_list);
        from_to=(TextView)findViewById(R.id.from_to);
        no_of_trains=(TextView)findViewById(R.id.no_of_trains);

        //GETTING SOURCE AND DESTSINATION CODE HERE
        src=getIntent().getStringExtra("source");
        dst=getIntent().getStringExtra("destination");

        // Each extra must be a "name - code" string containing a hyphen. The split uses the last
        // hyphen so a name may contain its own, e.g. "A-B Nagar - ABN" gives name "A-B Nagar" and
        // code "ABN". With no hyphen, lastIndexOf returns -1 and substring(0,-1) throws.
        source_name=src.substring(0,src.lastIndexOf("-")).trim();
        source_code=src.substring(src.lastIndexOf("-")+1,src.length()).trim();
        destination_name=dst.substring(0,dst.lastIndexOf("-")).trim();
        destination_code=dst.substring(dst.lastIndexOf("-")+1,dst.length()).trim();
        // The time extra must be present; an empty value means doInBackground builds no time
        // condition.
        time=getIntent().getStringExtra("time").trim();

        //INITIALIZING TOOLBAR
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(source_code+" -> "+destination_code);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //LOADING INTERTITIAL AD HERE
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

        //LOAD BANNER AD HERE
        mAdView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // On API 11 and later the task goes on the shared thread pool, so it does not wait behind
        // other AsyncTasks on the default serial executor. Older versions use plain execute(). The
        // "" argument is not read by doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
        }
        else {
            new ProgressAsyncTask().execute();
        }
    }

    @Override
    public void onPause() {
        // The banner's lifecycle follows the activity: it pauses before the activity pauses,
        // resumes after it resumes, and is destroyed before the activity is destroyed.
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

    /** Called before the activity is destroyed. */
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id==android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads source_code, destination_code and time from the outer activity. The result is held in
     * the data field: doInBackground returns null and onPostExecute reads data directly.
     */
    public class ProgressAsyncTask extends AsyncTask<String,Integer,String>
    {
        ArrayList<HashMap<String,String>> data=new ArrayList<>();
        /**
         * Built with the activity as context when the task object is constructed on the main
         * thread in onCreate.
         */
        DataAdapter dataAdapter=new DataAdapter(LocalTrainDetails.this);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            data.removeAll(data);
            pDialog.setTitle(getResources().getString(R.string.please_wait));
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setIcon(R.drawable.wait);
            // Not cancelable, so the user cannot dismiss it while the query runs; only hideDialog
            // closes it.
            pDialog.setCancelable(false);
            showDialog();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Builds an extra condition comparing sourcearrivalsort with StrFTime of the time.
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
            // the value stays one SQL literal. For an empty time the fragment stays "".
            String timeSql="";
            if (!time.isEmpty()) {
                timeSql = " and sourcearrivalsort>=StrFTime("+DatabaseUtils.sqlEscapeString(time)+")";
            }

            // Runs on a background thread: the database is created and opened before
            // get_trains_list, and the returned list replaces data entirely.
            dataAdapter.createDatabase();
            dataAdapter.open();
            data=dataAdapter.get_trains_list(source_code,destination_code,timeSql);

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            try
            {
                // Runs on the main thread. Each row is a map whose trainId, trainName and sun to
                // sat keys are read by the click handler below.
                if (data.size()<=0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LocalTrainDetails.this);
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(getResources().getString(R.string.no_train));
                    builder.setMessage(Html.fromHtml(getResources().getString(R.string.no_train_msg),null,null));
                    builder.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
                    // Suggestions gets only the destination name and code. The interstitial is
                    // shown after it starts, and this screen is finished so going back skips it.
                    builder.setNegativeButton(getResources().getString(R.string.suggestions), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent=new Intent(LocalTrainDetails.this,Suggestions.class);
                            intent.putExtra("dst_name",destination_name);
                            intent.putExtra("dst_code",destination_code);
                            startActivity(intent);
                            showInterstitial();

                            finish();
                        }
                    });

                    builder.setCancelable(true);
                    AlertDialog alertDialog = builder.create();
                    // The dialog is shown only while the activity is not finishing, so no window
                    // is opened for a screen that is already closing.
                    if (LocalTrainDetails.this != null && !LocalTrainDetails.this.isFinishing())
                    {
                        alertDialog.show();
                    }
                }
                else
                {
                    from_to.setText(source_name+" to "+destination_name);
                    // For example, 12 rows give "12 Train(s)".
                    no_of_trains.setText(data.size()+" Train(s)");

                    CustomAdapter trainAdapter=new CustomAdapter(data,LocalTrainDetails.this);
                    available_trains_list.setAdapter(trainAdapter);

                    // position indexes the same data list given to CustomAdapter. GetRoute
                    // receives both station codes plus the tapped train's id, name and seven day
                    // values.
                    available_trains_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            try
                            {
                                Intent intent=new Intent(LocalTrainDetails.this,GetRoute.class);
                                intent.putExtra("src",source_code);
                                intent.putExtra("dst",destination_code);
                                intent.putExtra("trainId",data.get(position).get("trainId"));
                                intent.putExtra("trainName",data.get(position).get("trainName"));
                                intent.putExtra("sun",data.get(position).get("sun"));
                                intent.putExtra("mon",data.get(position).get("mon"));
                                intent.putExtra("tue",data.get(position).get("tue"));
                                intent.putExtra("wed",data.get(position).get("wed"));
                                intent.putExtra("thu",data.get(position).get("thu"));
                                intent.putExtra("fri",data.get(position).get("fri"));
                                intent.putExtra("sat",data.get(position).get("sat"));
                                startActivity(intent);
                                showInterstitial();

                            }
                            catch (Exception e)
                            {

                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {

            }

            //PROGRESS DIALOG DISMISS/HIDE
            hideDialog();
        }
    }

    //FOR PROGRESS DIALOG
    private void showDialog()
    {
        // The isShowing guards mean repeated calls neither show the dialog twice nor dismiss one
        // that is not visible.
        if (!pDialog.isShowing())
        {
            pDialog.show();
        }
    }

    public void hideDialog()
    {
        if (pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }
}
