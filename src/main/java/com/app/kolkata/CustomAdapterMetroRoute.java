/*
 * Shows a metro route as one row per station name from list_item_metro_bus_route. Unlike the
 * position-based route lists, it picks the timeline marker by matching each name against the
 * source and destination passed to the constructor. A ViewHolder is cached in each row's tag so
 * that recycled rows skip the view lookups.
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

public class CustomAdapterMetroRoute extends BaseAdapter {
    private Context activity;
    ArrayList<String> data;
    String src, dst;
    private static LayoutInflater inflater = null;

    public CustomAdapterMetroRoute(String src_, String dst_, ArrayList<String> a, Context context) {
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

            // The comparison ignores letter case and surrounding spaces in the list entry, but not
            // in src or dst. The source test runs first, so a name equal to both src and dst gets
            // the source marker. Every row whose name matches gets a marker, not just the first
            // and last rows.
            if (src.equalsIgnoreCase(data.get(position).toString().trim())) {
                holder.timeline_img.setImageResource(R.drawable.route_src);
            } else if (dst.equalsIgnoreCase(data.get(position).toString().trim())) {
                holder.timeline_img.setImageResource(R.drawable.route_dst);
            } else {
                holder.timeline_img.setImageResource(R.drawable.route_);
            }

            // The name is shown as stored, untrimmed, even though the comparison above used a
            // trimmed copy.
            holder.route_station_name.setText(data.get(position));
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView route_station_name;
        public ImageView timeline_img;
    }
}
