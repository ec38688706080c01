/*
 * Shows a train's full stop list using two parallel lists that share an index. data holds each
 * stop's stationName, stationCode and arrival, and dataShow holds a flag for the same stop.
 * getCount uses only data's size, so dataShow must be at least as long, or dataShow.get throws for
 * the later rows. A ViewHolder is cached in each row's tag so that recycled rows skip the view
 * lookups.
 */
package com.app.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterRoute extends BaseAdapter {
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    ArrayList<String> dataShow;
    String src, dst;
    private static LayoutInflater inflater = null;

    public CustomAdapterRoute(String src_, String dst_, ArrayList<HashMap<String, String>> a, ArrayList<String> b, Context context) {
        activity = context;
        data = a;
        dataShow = b;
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
            vi = inflater.inflate(R.layout.list_item_route, null);

            holder = new ViewHolder();

            holder.route_station_name = (TextView) vi.findViewById(R.id.route_station_name);
            holder.route_station_time = (TextView) vi.findViewById(R.id.route_station_time);
            holder.timeline_img = (ImageView) vi.findViewById(R.id.timeline_img);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {

            // Markers follow position: row 0 is the source, the last row is the destination, and
            // the rest are plain. A one-stop list shows only the source marker.
            if (position == 0) {
                holder.timeline_img.setImageResource(R.drawable.route_src);
            } else if (position == data.size()-1) {
                holder.timeline_img.setImageResource(R.drawable.route_dst);
            } else {
                holder.timeline_img.setImageResource(R.drawable.route_);
            }

            // A flag of "1" shows the name in the dark colour and the time in the primary colour.
            // Any other value, or null (since "1".equals tolerates it), greys out both. Both
            // branches set the colours because recycled rows keep their earlier ones.
            if("1".equals(dataShow.get(position))){
                holder.route_station_name.setTextColor(ContextCompat.getColor(activity, android.R.color.background_dark));
                holder.route_station_time.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            }else {
                holder.route_station_name.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                holder.route_station_time.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
            }

            // Example: stationName "Howrah" and stationCode "HWH" show as "Howrah (HWH)". A
            // missing key appears as the text "null".
            holder.route_station_name.setText(data.get(position).get("stationName")+" ("+ data.get(position).get("stationCode") +")");
            holder.route_station_time.setText(data.get(position).get("arrival"));
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView route_station_name;
        public TextView route_station_time;
        public ImageView timeline_img;
    }
}
