/*
 * Saves metro searches under metro as [time, source, source column, destination, destination
 * column, hour, direction]. The repeat check reads positions 2, 4 and 5, which are the two columns
 * and the hour. The station names and the direction are not compared.
 */
package com.app.kolkata.Prev_Search_DB;

import android.content.Context;

import org.json.JSONException;

/**
 * Saved metro searches: source, source column, destination, destination column, hour ("" for any),
 * direction. A search is the same when its two columns and hour are.
 */
public class PrevSearch_Metro extends PrevSearch {
    public PrevSearch_Metro(Context context) {
        super(context, "metro");
    }

    public boolean ifAlreadyExists(String sourceValue, String destinationValue, String time) throws JSONException {
        return exists(new int[]{2, 4, 5}, sourceValue, destinationValue, time);
    }

    public void addData(String source, String sourceValue, String destination, String destinationValue, String time, String updown) throws JSONException {
        add(source, sourceValue, destination, destinationValue, time, updown);
    }
}
