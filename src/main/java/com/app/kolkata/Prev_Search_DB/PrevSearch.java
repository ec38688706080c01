/*
 * Stores search entries as one JSON array string per key in the prev_search preferences file.
 * Every call reads and parses the whole array again, so instances keep no cached state and several
 * can share a key. Entries are only ever appended here, never removed or reordered. Positions in
 * an entry are counted from the timestamp at index 0.
 */
package com.app.kolkata.Prev_Search_DB;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The saved searches of one travel mode, oldest first, kept as a JSON array in the preferences.
 * Each entry starts with the time it was saved; the values follow in the order given to add.
 */
class PrevSearch {
    private final SharedPreferences prefs;
    private final String key;

    PrevSearch(Context context, String key) {
        this.prefs = context.getSharedPreferences("prev_search", Context.MODE_PRIVATE);
        this.key = key;
    }

    /** Whether an entry holds these values at these positions. */
    boolean exists(int[] positions, String... values) throws JSONException {
        // A key with no saved value reads as an empty array, so the answer is false.
        JSONArray all = new JSONArray(prefs.getString(key, "[]"));
        for (int i = 0; i < all.length(); i++) {
            JSONArray entry = all.getJSONArray(i);
            boolean same = true;
            for (int p = 0; p < positions.length; p++) {
                // optString gives "" for a position the entry lacks. With values {"A","B"} at
                // positions {1,2}, the entry [t,"A","B"] matches and [t,"A"] does not. values must
                // be at least as long as positions.
                same &= entry.optString(positions[p]).equals(values[p]);
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    void add(String... values) throws JSONException {
        JSONArray all = new JSONArray(prefs.getString(key, "[]"));
        // The save time in milliseconds is stored as text, so every value in an entry reads back
        // as a string.
        JSONArray entry = new JSONArray().put(String.valueOf(System.currentTimeMillis()));
        for (String value : values) {
            entry.put(value);
        }
        // commit writes synchronously, so a read straight after this sees the new entry. Nothing
        // here checks for duplicates.
        prefs.edit().putString(key, all.put(entry).toString()).commit();
    }

    public ArrayList<ArrayList<String>> getAllData() {
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < all.length(); i++) {
                JSONArray entry = all.getJSONArray(i);
                ArrayList<String> values = new ArrayList<>();
                for (int j = 0; j < entry.length(); j++) {
                    values.add(entry.getString(j));
                }
                data.add(values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
