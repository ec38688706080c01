/*
 * Saves express searches under the key express_trains as [time, source, destination]. An entry
 * counts as a repeat when the values at positions 1 and 2 both match.
 */
package com.app.kolkata.Prev_Search_DB;

import android.content.Context;

import org.json.JSONException;

/** Saved express train searches: source, destination. */
public class PrevSearch_ExpTrains extends PrevSearch {
    public PrevSearch_ExpTrains(Context context) {
        super(context, "express_trains");
    }

    public boolean ifAlreadyExists(String source, String destination) throws JSONException {
        return exists(new int[]{1, 2}, source, destination);
    }

    public void addData(String source, String destination) throws JSONException {
        add(source, destination);
    }
}
