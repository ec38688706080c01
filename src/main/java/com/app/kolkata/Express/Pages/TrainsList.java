/*
 * Lists the express trains between two stations when the screen starts. It reads the station codes
 * from the intent, queries the express tables through DataAdapter on the main thread with no time
 * filter, and fills the shared train-details layout. An empty result still shows the list and a
 * count of "0 Train(s)" after a long toast.
 */
package com.app.kolkata.Express.Pages;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.kolkata.CustomAdapter;
import com.app.kolkata.Express.SQLite.DataAdapter;
import com.app.kolkata.R;
import com.app.kolkata.ToolbarActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** Express trains from source_code to dest_code (extras source_name, dest_name, source_code, dest_code). */
public class TrainsList extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sourceCode = getIntent().getStringExtra("source_code");
        String destCode = getIntent().getStringExtra("dest_code");
        setContentView(R.layout.activity_train_details, sourceCode + " -> " + destCode);
        DataAdapter dataAdapter = new DataAdapter(this);
        // createDatabase must come before open, so that the database file exists when it is
        // opened.
        dataAdapter.createDatabase();
        dataAdapter.open();
        // The empty timeSql adds no condition, so trains at every hour are listed, in order of
        // departure from the source.
        ArrayList<HashMap<String, String>> data = dataAdapter.get_trains_list(sourceCode, destCode, "");
        if (data.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_express_train), Toast.LENGTH_LONG).show();
        }
        ((TextView) findViewById(R.id.from_to)).setText(getIntent().getStringExtra("source_name") + " to " + getIntent().getStringExtra("dest_name"));
        ((TextView) findViewById(R.id.no_of_trains)).setText(data.size() + " Train(s)");
        ((ListView) findViewById(R.id.available_trains_list)).setAdapter(new CustomAdapter(data, this));
    }
}
