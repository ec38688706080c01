/*
 * Reads a prepackaged bus database through DataHelper to answer route questions: which stations
 * exist, which buses serve a given pair of stations, and the ordered stops of one bus. The
 * constructor only sets up the helper. createDatabase and then open must run before any query,
 * because open assigns mDb and every query method reads it. Queries walk a Cursor into lists of
 * strings or maps with fixed keys. A SQLiteException inside a query returns whatever list had been
 * built up to that point.
 */
package com.app.kolkata.Bus_DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.app.kolkata.DB.DataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapter {

    protected static final String TAG = "DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;

    public DataAdapter(Context context) {
        this.mContext = context;
        this.mDbHelper = new DataHelper(mContext, "bang_bus.db", null, 4);
    }

    /**
     * Returns this so calls can chain, as in new DataAdapter(ctx).createDatabase().open(). An
     * IOException from the helper is logged and turned into an Error, which the SQLiteException
     * handlers elsewhere do not catch.
     */
    public DataAdapter createDatabase() throws SQLiteException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DataAdapter open() throws SQLiteException {
        try {
            mDbHelper.openDataBase();
            mDbHelper.close();
            // Queries use the handle that getReadableDatabase returns after the helper has been
            // closed. A SQLiteException here is logged and rethrown to the caller.
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLiteException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }


    /**
     * Every station_name row is returned in cursor order, and duplicates are kept.
     */
    public ArrayList<String> get_bus_stations_list() {
        Cursor mCur;
        ArrayList<String> bus_stations = new ArrayList<String>();
        try {
            String sql = "SELECT station_name FROM bus_station";
            mCur = mDb.rawQuery(sql, null);
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    bus_stations.add(mCur.getString(mCur.getColumnIndex("station_name")));
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLiteException mSQLException) {

        }
        return bus_stations;
    }

    public ArrayList<HashMap<String, String>> get_bus_station_details(String source, String destination) {
        Cursor mCur, mCur2;
        ArrayList<HashMap<String, String>> buses = new ArrayList<HashMap<String, String>>();
        String sql;
        try {
            // The joins find route rows at the source station, route rows of the same bus at the
            // destination station, and then the destination's name. The end_station condition
            // comes before WHERE, so destination is bound to the first ? and source to the second.
            sql = "SELECT start_stop.route_bus_id FROM bus_station AS start_station JOIN bus_route AS start_stop ON start_station.station_id=start_stop.route_station_id JOIN bus_route AS end_stop ON start_stop.route_bus_id=end_stop.route_bus_id JOIN bus_station AS end_station ON end_stop.route_station_id=end_station.station_id AND end_station.station_name=? WHERE start_station.station_name=?";
            mCur = mDb.rawQuery(sql, new String[]{String.valueOf(destination), String.valueOf(source)});
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    // Only ids that parse to a positive integer lead to a detail lookup. Because
                    // the join yields one row per matching pair of stops, a bus can appear more
                    // than once in the result.
                    if (Integer.parseInt(mCur.getString(mCur.getColumnIndex("route_bus_id"))) > 0) {
                        try {
                            String detail_sql = "SELECT * FROM bus_detail WHERE bus_id=" + mCur.getString(mCur.getColumnIndex("route_bus_id"));
                            mCur2 = mDb.rawQuery(detail_sql, null);
                            // Only the first bus_detail row is used, and a bus with no detail row
                            // is left out.
                            if (mCur2 != null && mCur2.moveToFirst()) {
                                HashMap<String, String> h = new HashMap<String, String>();
                                h.put("bus_id", mCur.getString(mCur.getColumnIndex("route_bus_id")));
                                h.put("bus_number", mCur2.getString(mCur2.getColumnIndex("bus_no")));
                                h.put("ac", mCur2.getString(mCur2.getColumnIndex("bus_type")));
                                h.put("bus_operator", mCur2.getString(mCur2.getColumnIndex("bus_operator")));
                                String bus_name = mCur2.getString(mCur2.getColumnIndex("bus_name"));
                                // bus_name is "source - destination"; split on the last dash
                                h.put("source", bus_name.substring(0, bus_name.lastIndexOf("-")).trim());
                                // For a bus_name of "A-B - C", source becomes "A-B" and
                                // destination becomes "C".
                                h.put("destination", bus_name.substring(bus_name.lastIndexOf("-") + 1, bus_name.length()).trim());
                                buses.add(h);

                            }
                            mCur2.close();
                        } catch (SQLiteException mSQLException) {

                        }
                    }
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLiteException mSQLException) {

        }
        return buses;
    }

    public ArrayList<String> get_bus_route(String bus_id) {
        Cursor mCur;
        ArrayList<String> bus_details = new ArrayList<String>();
        try {
            // bus_id goes into the SQL unquoted, so it is compared as a number, for example the
            // bus_id value from get_bus_station_details. The stops come back in ascending id
            // order.
            String sql = "SELECT bus_station.station_name FROM bus_station JOIN bus_route ON(bus_station.station_id=bus_route.route_station_id) WHERE bus_route.route_bus_id=" + bus_id + " ORDER BY id ASC";
            mCur = mDb.rawQuery(sql, null);
            if (mCur != null && mCur.moveToFirst()) {
                do {
                    bus_details.add(mCur.getString(mCur.getColumnIndex("station_name")));
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (SQLiteException mSQLException) {

        }
        return bus_details;
    }

}
