/*
 * Lists, on the main thread, each local train that reaches the chosen destination, with the times
 * from its first stop. The query runs once in onCreate. An empty result shows no toast, only a
 * count of 0 Train(s).
 */
package com.app.kolkata;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kolkata.LocalTrainsDB.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The local trains that reach the destination (extras dst_name, dst_code), from where each starts. */
public class Suggestions extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_details, getString(R.string.suggestions));
        DataAdapter dataAdapter = new DataAdapter(this);
        // Copies the bundled file on first use; this must come before open.
        dataAdapter.createDatabase();
        dataAdapter.open();
        ArrayList<HashMap<String, String>> data = dataAdapter.get_trains_to(getIntent().getStringExtra("dst_code"));
        ((TextView) findViewById(R.id.from_to)).setText(getIntent().getStringExtra("dst_name"));
        ((TextView) findViewById(R.id.no_of_trains)).setText(data.size() + " Train(s)");
        ((ListView) findViewById(R.id.available_trains_list)).setAdapter(new CustomAdapter(data, this));
    }
}
