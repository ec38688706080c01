/*
 * Shows an ordered list of stop names, one row each, from list_item_metro_bus_route. The timeline
 * icon is chosen by position alone: the first row gets the source marker, the last row gets the
 * destination marker, and every row in between gets the plain marker. As in the other adapters, a
 * ViewHolder cached in the row's tag lets recycled rows skip the view lookups.
 */
package com.app.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterBusRoute extends BaseAdapter {
    private Context activity;
    ArrayList<String> data;
    String src, dst;
    private static LayoutInflater inflater = null;

    public CustomAdapterBusRoute(String src_, String dst_, ArrayList<String> a, Context context) {
        activity = context;
        data = a;
        src = src_;
        dst = dst_;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_metro_bus_route, null);

            holder = new ViewHolder();

            holder.route_station_name = (TextView) vi.findViewById(R.id.route_station_name);
            holder.timeline_img = (ImageView) vi.findViewById(R.id.timeline_img);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {

            // Example: with three stops, position 0 gets route_src, position 2 gets route_dst and
            // position 1 gets route_. In a one-element list, position 0 matches the first test, so
            // that single row shows only the source marker.
            if (position == 0) {
                holder.timeline_img.setImageResource(R.drawable.route_src);
            } else if (position == data.size()-1) {
                holder.timeline_img.setImageResource(R.drawable.route_dst);
            } else {
                holder.timeline_img.setImageResource(R.drawable.route_);
            }

            // Each name is trimmed, then its first character is upper-cased ("howrah " becomes
            // "Howrah"). A name that is empty or blank throws StringIndexOutOfBoundsException.
            String s = data.get(position).trim();
            s = s.substring(0,1).toUpperCase()+ s.substring(1,s.length());
            holder.route_station_name.setText(s);
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView route_station_name;
        public ImageView timeline_img;
    }
}
