/*
 * Wraps one open connection to the transport database and turns its station, train and train_stop
 * tables into lists of strings and string maps for the screens. The type field limits every
 * station and train query to one kind of train, which lets the express subclass reuse all the SQL.
 * Callers must run createDatabase and then open before any query. The queries run synchronously on
 * the caller's thread, and each one closes its cursor before it returns.
 */
package com.app.kolkata.LocalTrainsDB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.kolkata.DB.DataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queries over the train tables of "TransportDatabase.db": stations, trains of one type ("local"
 * here) and their stops in order. Call createDatabase() and then open() first.
 */
public class DataAdapter {

    protected static final String TAG = "DataAdapter";

    /**
     * Matched against train.type; it is "local" unless a subclass passes another value.
     */
    private final String type;
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public DataAdapter(Context context) {
        this(context, "local");
    }

    protected DataAdapter(Context context, String type) {
        this.type = type;
        // Version 4 goes with an empty onUpgrade. The helper uses the copy in the files folder if
        // an update has put one there.
        this.mDbHelper = new DataHelper(context, "TransportDatabase.db", null, 4);
    }

    public DataAdapter createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            // Turns the checked failure into an Error, so a missing or unreadable asset stops the
            // caller instead of leaving it with no database.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataAdapter open() throws SQLException {
        // After this method, mDb holds the connection that every query uses; close() through the
        // helper ends it.
        mDbHelper.openDataBase();
        mDbHelper.close();
        mDb = mDbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /** Stations served by these trains, each as the given SQL label, in name order. */
    protected ArrayList<String> stations(String label, String typed) {
        ArrayList<String> list = new ArrayList<>();
        // The label expression is put into the SQL as given, and LIKE matches that label rather
        // than the name. An empty typed text gives "%%", which keeps every station. The IN
        // subquery drops any station that no train of this type stops at.
        Cursor cur = mDb.rawQuery("SELECT " + label + " AS label FROM station WHERE code IN (SELECT station_code FROM train_stop JOIN train USING (train_id) WHERE type = ?) AND label LIKE ? ORDER BY name", new String[]{type, "%" + typed + "%"});
        while (cur.moveToNext()) {
            list.add(cur.getString(0));
        }
        cur.close();
        return list;
    }

    /** "Name - CODE" of every station whose label holds the typed text. */
    public ArrayList<String> getAllStation(String typed) {
        return stations("name || ' - ' || code", typed);
    }

    /**
     * Trains that stop at the source and later at the destination, by departure. timeSql is extra
     * SQL on the column sourcearrivalsort (the "HH:mm" departure from the source), or "".
     */
    public ArrayList<HashMap<String, String>> get_trains_list(String srcCode, String dstCode, String timeSql) {
        // The three values bind to the three ? marks in order: the type first, then source and
        // destination.
        return trains("s.station_code = ? AND d.station_code = ?", new String[]{type, srcCode, dstCode}, timeSql);
    }

    /** Trains that reach the destination, with the times from where each starts. */
    public ArrayList<HashMap<String, String>> get_trains_to(String dstCode) {
        // Stop number 1 is the train's first stop, so the source side is wherever the train
        // starts.
        return trains("s.stop_no = 1 AND d.station_code = ?", new String[]{type, dstCode}, "");
    }

    private ArrayList<HashMap<String, String>> trains(String stops, String[] args, String timeSql) {
        // a stop's time stamp carries its day, so a run past midnight keeps its length
        String stamp = "printf('200001%02d%s00', 1 + x.day, replace(x.arrival, ':', ''))";
        // The inner query pairs two stops s and d of the same train, with d after s. The outer
        // WHERE 1 gives timeSql a condition to start with " AND ...". sourcearrival and
        // sourcearrivalsort hold the same value under two names: one for display, the other for
        // timeSql and for ordering.
        String sql = "SELECT * FROM (SELECT t.train_id AS trainId, t.train_no AS trainNo, t.train_name AS trainName,"
                + " t.sun, t.mon, t.tue, t.wed, t.thu, t.fri, t.sat, t.remarks,"
                + " s.arrival AS sourcearrival, s.arrival AS sourcearrivalsort, d.arrival AS destarrival,"
                + " d.stop_no - s.stop_no AS stops, " + stamp.replace("x.", "s.") + " AS sarriable, "
                + stamp.replace("x.", "d.") + " AS darriable"
                + " FROM train t JOIN train_stop s ON s.train_id = t.train_id JOIN train_stop d ON d.train_id = t.train_id"
                + " WHERE t.type = ? AND " + stops + " AND d.stop_no > s.stop_no) WHERE 1" + timeSql
                + " ORDER BY sourcearrivalsort";
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        Cursor cur = mDb.rawQuery(sql, args);
        while (cur.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            // Every column becomes a key under its SQL alias (trainNo, sourcearrival, sarriable
            // and so on). Every value is stored as text, including the day flags sun to sat.
            for (int i = 0; i < cur.getColumnCount(); i++) {
                row.put(cur.getColumnName(i), cur.getString(i));
            }
            list.add(row);
        }
        cur.close();
        return list;
    }

    /** The train's stops in order: stationCode, stationName, arrival. */
    public ArrayList<HashMap<String, String>> get_route(String trainId) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // The inner join drops any stop whose code has no row in the station table.
        Cursor cur = mDb.rawQuery("SELECT station_code, name, arrival FROM train_stop JOIN station ON code = station_code WHERE train_id = ? ORDER BY stop_no", new String[]{trainId});
        while (cur.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("stationCode", cur.getString(0));
            row.put("stationName", cur.getString(1));
            row.put("arrival", cur.getString(2));
            list.add(row);
        }
        cur.close();
        return list;
    }
}
