/*
 * Binds a list of string maps, one map per ferry trip, to rows from list_item_ferry. A ViewHolder
 * is cached in the row's tag. Each bind fills the ferry number, the "src - dest" pair, the start
 * and end times and the interval, and shows a "Via:" line only when the map holds a real stop.
 * Every value is trimmed before it is shown, so each map must contain every key that is read. A
 * missing key gives null, and the trim call on it throws.
 */
package com.app.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterFerry extends BaseAdapter {
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;

    public CustomAdapterFerry(ArrayList<HashMap<String, String>> a, Context context) {
        activity = context;
        data = a;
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
            vi = inflater.inflate(R.layout.list_item_ferry, null);

            holder = new ViewHolder();

            holder.via_ll = (LinearLayout) vi.findViewById(R.id.via_ll);
            holder.from_to = (TextView) vi.findViewById(R.id.from_to);
            holder.ferry_num = (TextView) vi.findViewById(R.id.ferry_num);
            holder.src_time = (TextView) vi.findViewById(R.id.src_time);
            holder.dst_time = (TextView) vi.findViewById(R.id.dst_time);
            holder.duration = (TextView) vi.findViewById(R.id.duration);
            holder.via = (TextView) vi.findViewById(R.id.via);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {
            // A "via" value that spells NULL in any letter case marks a trip with no intermediate
            // stop, and the whole via block is hidden. The else branch sets the block back to
            // VISIBLE because recycled rows may still be hidden.
            if(data.get(position).get("via").trim().equalsIgnoreCase("NULL")){
                holder.via_ll.setVisibility(LinearLayout.GONE);
            }else {
                holder.via_ll.setVisibility(LinearLayout.VISIBLE);
                holder.via.setText("Via: "+data.get(position).get("via").trim());
            }


            holder.duration.setText(data.get(position).get("t_interval").trim());
            // The ferry id is upper-cased, so "f12" shows as "Ferry Number: F12".
            holder.ferry_num.setText("Ferry Number: "+data.get(position).get("f_id").trim().toUpperCase());
            // Example: src "A " and dest " B" are trimmed and joined as "A - B".
            holder.from_to.setText(data.get(position).get("src").trim()+" - "+data.get(position).get("dest").trim());
            holder.src_time.setText(data.get(position).get("start_time").trim());
            holder.dst_time.setText(data.get(position).get("end_time").trim());
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView ferry_num;
        public TextView src_time;
        public TextView dst_time;
        public TextView from_to;
        public TextView duration;
        public TextView via;
        public LinearLayout via_ll;
    }

}
