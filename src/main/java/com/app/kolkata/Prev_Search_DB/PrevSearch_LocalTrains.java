/*
 * Saves local train searches under local_trains as [time, source, destination, hour]. A search
 * repeats only when all three values match, so an hour of "" differs from any set hour.
 */
package com.app.kolkata.Prev_Search_DB;

import android.content.Context;

import org.json.JSONException;

/** Saved local train searches: source, destination, hour ("" for any). */
public class PrevSearch_LocalTrains extends PrevSearch {
    public PrevSearch_LocalTrains(Context context) {
        super(context, "local_trains");
    }

    public boolean ifAlreadyExists(String source, String destination, String time) throws JSONException {
        return exists(new int[]{1, 2, 3}, source, destination, time);
    }

    public void addData(String source, String destination, String time) throws JSONException {
        add(source, destination, time);
    }
}
