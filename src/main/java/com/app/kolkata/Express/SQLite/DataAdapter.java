/*
 * Runs the shared train queries only on trains of type "express", and labels each station code
 * first rather than name first.
 */
package com.app.kolkata.Express.SQLite;

import android.content.Context;

import java.util.ArrayList;

/** The express trains: the same tables as the local ones, with stations shown as "CODE - Name". */
public class DataAdapter extends com.app.kolkata.LocalTrainsDB.DataAdapter {

    public DataAdapter(Context context) {
        super(context, "express");
    }

    public ArrayList<String> get_stations() {
        return stations("code || ' - ' || name", "");
    }
}
