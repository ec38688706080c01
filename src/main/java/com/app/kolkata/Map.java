/*
 * Shows the metro map layout under a toolbar with the map title and an up arrow.
 */
package com.app.kolkata;

import android.os.Bundle;

/** The metro map. */
public class Map extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map, getString(R.string.map));
    }
}
