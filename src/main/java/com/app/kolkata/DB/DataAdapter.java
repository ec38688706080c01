/*
 * Serves transport lookups from "TransportDatabase.db" through DataHelper: buses between two
 * stations, the ferry list, emergency contacts by type, per-station metro attributes, and the
 * metro timetable with a fare. The lifecycle is createDatabase, then open, which sets mDb, then
 * any query, then close. Each query copies Cursor rows into lists or maps of strings and closes
 * the cursor. A SQLException is rethrown to the caller rather than returning partial results. The
 * station names from get_bus_stations_list are capitalised, and get_bus_station_details lowercases
 * its inputs before matching, so names can pass from the first method to the second.
 */
package com.app.kolkata.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DataAdapter {

    protected static final String TAG = "DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public DataAdapter(Context context) {
        this.mContext = context;
        this.mDbHelper = new DataHelper(mContext, "TransportDatabase.db", null, 4);
    }

    /**
     * Returns this for chaining. An IOException from the helper is logged and raised as an Error
     * instead of a SQLException.
     */
    public DataAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataAdapter open() throws SQLException {
        try {
            mDbHelper.openDataBase();
            mDbHelper.close();
            // Queries use the handle from getReadableDatabase, taken after the helper is closed. A
            // SQLException is logged and rethrown.
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    // Distinct capitalised station names taken from bus sources and destinations
    public ArrayList<String> get_bus_stations_list() {
        Cursor mCur;
        ArrayList<String> bus_details = new ArrayList<String>();
        try {
            String sql = "SELECT source,destination FROM bus_table";
            mCur = mDb.rawQuery(sql, null);
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    // Only the first character is upper-cased, so "salt lake" becomes "Salt lake".
                    // The indexOf test keeps a name only the first time it is seen. Names appear
                    // in row order, each row's source before its destination.
                    if (bus_details.indexOf(mCur.getString(mCur.getColumnIndex("source")).substring(0, 1).toUpperCase() + mCur.getString(mCur.getColumnIndex("source")).substring(1, mCur.getString(mCur.getColumnIndex("source")).length())) == -1)
                        bus_details.add(mCur.getString(mCur.getColumnIndex("source")).substring(0, 1).toUpperCase() + mCur.getString(mCur.getColumnIndex("source")).substring(1, mCur.getString(mCur.getColumnIndex("source")).length()));
                    if (bus_details.indexOf(mCur.getString(mCur.getColumnIndex("destination")).substring(0, 1).toUpperCase() + mCur.getString(mCur.getColumnIndex("destination")).substring(1, mCur.getString(mCur.getColumnIndex("destination")).length())) == -1)
                        bus_details.add(mCur.getString(mCur.getColumnIndex("destination")).substring(0, 1).toUpperCase() + mCur.getString(mCur.getColumnIndex("destination")).substring(1, mCur.getString(mCur.getColumnIndex("destination")).length()));
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return bus_details;
    }

    public ArrayList<HashMap<String, String>> get_bus_station_details(String source, String destination) {
        Cursor mCur;
        ArrayList<HashMap<String, String>> bus_details = new ArrayList<HashMap<String, String>>();
        try {
            String sql = "SELECT bus_number,ac,bus_operator,source,destination,via2 FROM bus_table where source = ? and destination = ?";
            // Matching is exact equality against the lowercased inputs, with no trimming. "Howrah"
            // matches only a stored "howrah".
            mCur = mDb.rawQuery(sql, new String[]{source.toLowerCase(), destination.toLowerCase()});
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    HashMap<String, String> h = new HashMap<String, String>();
                    h.put("bus_number", mCur.getString(mCur.getColumnIndex("bus_number")));
                    h.put("ac", mCur.getString(mCur.getColumnIndex("ac")));
                    h.put("bus_operator", mCur.getString(mCur.getColumnIndex("bus_operator")));
                    h.put("source", mCur.getString(mCur.getColumnIndex("source")));
                    h.put("destination", mCur.getString(mCur.getColumnIndex("destination")));
                    // strip the enclosing first and last characters of via2
                    h.put("via2", mCur.getString(mCur.getColumnIndex("via2")).substring(1, mCur.getString(mCur.getColumnIndex("via2")).length() - 1));
                    bus_details.add(h);
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return bus_details;
    }

    /**
     * Returns every ferry row with its columns copied as raw strings. Times and interval are not
     * parsed.
     */
    public ArrayList<HashMap<String, String>> get_ferry() {
        Cursor mCur;
        ArrayList<HashMap<String, String>> ferries = new ArrayList<HashMap<String, String>>();
        try {
            String sql = "SELECT * FROM ferry_table";
            mCur = mDb.rawQuery(sql, null);
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    HashMap<String, String> h = new HashMap<String, String>();
                    h.put("f_id", mCur.getString(mCur.getColumnIndex("f_id")));
                    h.put("src", mCur.getString(mCur.getColumnIndex("src")));
                    h.put("dest", mCur.getString(mCur.getColumnIndex("dest")));
                    h.put("via", mCur.getString(mCur.getColumnIndex("via")));
                    h.put("start_time", mCur.getString(mCur.getColumnIndex("start_time")));
                    h.put("end_time", mCur.getString(mCur.getColumnIndex("end_time")));
                    h.put("t_interval", mCur.getString(mCur.getColumnIndex("t_interval")));
                    ferries.add(h);
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return ferries;
    }


    public ArrayList<HashMap<String, String>> get_contacts(String ph_type) {
        Cursor mCur;
        ArrayList<HashMap<String, String>> ph_contact = new ArrayList<HashMap<String, String>>();
        try {
            String sql = "SELECT name,ph_no FROM emergency_no where ph_type = ?";
            // ph_type is matched exactly. A null ph_type becomes the text "null" through
            // String.valueOf.
            mCur = mDb.rawQuery(sql, new String[]{String.valueOf(ph_type)});
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    HashMap<String, String> h = new HashMap<String, String>();
                    h.put("name", mCur.getString(mCur.getColumnIndex("name")));
                    h.put("ph_no", mCur.getString(mCur.getColumnIndex("ph_no")));
                    ph_contact.add(h);
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return ph_contact;
    }

    /** One row of metro_distance ("distance", "latitude" or "longitude"): station column to value. */
    public HashMap<String, String> get_metro_attribute(String attribute) {
        HashMap<String, String> row = new HashMap<String, String>();
        // There is no try block here, so a SQLException reaches the caller directly. An unknown
        // attribute gives an empty map. Because of SELECT *, the map also holds the "attribute"
        // column itself.
        Cursor mCur = mDb.rawQuery("SELECT * FROM metro_distance WHERE attribute = ?", new String[]{attribute});
        if (mCur.moveToFirst()) {
            for (int i = 0; i < mCur.getColumnCount(); i++) {
                row.put(mCur.getColumnName(i), mCur.getString(i));
            }
        }
        mCur.close();
        return row;
    }

    /**
     * src_col and dest_col are station column names and go into the SQL text as they are. The fare
     * is worked out once from the distance row, and the same value is attached to every matching
     * timetable row. t_type filters on up_down.
     */
    public ArrayList<HashMap<String, String>> get_trains(String src_col, String dest_col, String time, String t_type) {
        Cursor mCur, mCur2;
        String fare = null;
        ArrayList<HashMap<String, String>> trains = new ArrayList<HashMap<String, String>>();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String day_id, current_day;
        // The English locale makes the day name compare with "Saturday" and "Sunday" on any
        // device. Every other day maps to "mtof".
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date date = new Date();
        current_day = dayFormat.format(date);
        if (current_day.equals("Saturday")) {
            day_id = "sat";
        } else if (current_day.equals("Sunday")) {
            day_id = "sun";
        } else {
            day_id = "mtof";
        }
        try {
            String sql2 = "SELECT " + src_col + "," + dest_col + " from metro_distance where attribute = \"distance\"";
            mCur2 = mDb.rawQuery(sql2, null);
            if (mCur2 != null && mCur2.moveToFirst()) {
                float result = 0;
                do {
                    // Only the result from the last distance row is used after the loop.
                    result = Float.parseFloat(mCur2.getString(mCur2.getColumnIndex(src_col))) - Float.parseFloat(mCur2.getString(mCur2.getColumnIndex(dest_col)));
                    // This is the same as taking the absolute value of a negative difference. For
                    // example, 3.5 - 12.0 = -8.5 becomes 8.5.
                    if (String.valueOf(result).contains("-")) {
                        result = Math.abs(result);
                    }
                } while (mCur2.moveToNext());
                // fare slab by distance
                if (result > 0 && result <= 5) {
                    fare = "5";
                } else if (result > 5 && result <= 10) {
                    fare = "10";
                } else if (result > 10 && result <= 15) {
                    fare = "15";
                } else if (result > 15 && result <= 20) {
                    fare = "20";
                } else {
                    fare = "25";
                }
            }
            mCur2.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        try {
            String sql = "SELECT " + src_col + "," + dest_col + " from metro where day_id = ? AND up_down = ?";
            mCur = mDb.rawQuery(sql, new String[]{day_id, String.valueOf(t_type)});
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    HashMap<String, String> h = new HashMap<String, String>();
                    // Rows with a blank time at either station are skipped.
                    if (!mCur.getString(mCur.getColumnIndex(src_col)).trim().isEmpty() && !mCur.getString(mCur.getColumnIndex(dest_col)).trim().isEmpty()) {
                        if (!time.trim().isEmpty()) {
                            try {
                                // Both times are parsed as HH:mm. Only departures strictly after
                                // time are kept, so "09:15" passes for time "09:00" but "09:00"
                                // does not. A row that fails to parse is skipped after its stack
                                // trace is printed.
                                if (df.parse(mCur.getString(mCur.getColumnIndex(src_col))).after(df.parse(time))) {
                                    h.put("src", mCur.getString(mCur.getColumnIndex(src_col)));
                                    h.put("dst", mCur.getString(mCur.getColumnIndex(dest_col)));
                                    h.put("fare", fare);
                                    trains.add(h);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty or blank time returns every non-blank row for the day and
                            // direction.
                            h.put("src", mCur.getString(mCur.getColumnIndex(src_col)));
                            h.put("dst", mCur.getString(mCur.getColumnIndex(dest_col)));
                            h.put("fare", fare);
                            trains.add(h);
                        }
                    }
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return trains;
    }
}
