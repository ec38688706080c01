/*
 * Queries today's metro trains off the main thread, then fills the shared train-details layout.
 * The display names are kept in fields for the step that shows the result. The column values, hour
 * and direction from the intent go straight to the query as task parameters, in the order
 * get_trains takes them.
 */
package com.app.kolkata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.kolkata.DB.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Today's metro trains between two stations (extras source, source_value, destination,
 * destination_value, time, updown), with both times and the fare.
 */
public class MetroTrainDetails extends ToolbarActivity {
    String source, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        destination = getIntent().getStringExtra("destination");
        setContentView(R.layout.activity_train_details, getString(R.string.metro));
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new TrainsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                getIntent().getStringExtra("source_value"), getIntent().getStringExtra("destination_value"),
                getIntent().getStringExtra("time"), getIntent().getStringExtra("updown"));
    }

    private class TrainsTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // The adapter is created, opened and closed inside the background call, so no
            // connection lasts longer than the query.
            DataAdapter dataAdapter = new DataAdapter(MetroTrainDetails.this);
            dataAdapter.createDatabase();
            dataAdapter.open();
            ArrayList<HashMap<String, String>> trains = dataAdapter.get_trains(params[0], params[1], params[2], params[3]);
            dataAdapter.close();
            return trains;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> data) {
            // Runs on the main thread. An empty list shows the toast and still sets a count of 0
            // and an empty list.
            if (data.isEmpty()) {
                Toast.makeText(MetroTrainDetails.this, getString(R.string.no_metro_train), Toast.LENGTH_LONG).show();
            }
            ((TextView) findViewById(R.id.from_to)).setText(source + " to " + destination);
            ((TextView) findViewById(R.id.no_of_trains)).setText(data.size() + " Train(s)");
            ((ListView) findViewById(R.id.available_trains_list)).setAdapter(new CustomAdapterMetro(source, destination, data, MetroTrainDetails.this));
        }
    }
}
