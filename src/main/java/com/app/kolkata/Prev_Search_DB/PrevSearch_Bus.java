/*
 * Saves bus searches under the key bus as [time, source, destination]. An entry counts as a repeat
 * when the values at positions 1 and 2 match.
 */
package com.app.kolkata.Prev_Search_DB;

import android.content.Context;

import org.json.JSONException;

/** Saved bus searches: source, destination. */
public class PrevSearch_Bus extends PrevSearch {
    public PrevSearch_Bus(Context context) {
        super(context, "bus");
    }

    public boolean ifAlreadyExists(String source, String destination) throws JSONException {
        return exists(new int[]{1, 2}, source, destination);
    }

    public void addData(String source, String destination) throws JSONException {
        add(source, destination);
    }
}
