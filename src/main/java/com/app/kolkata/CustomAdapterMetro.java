/*
 * Lists metro trips between one fixed pair of stations. The station names come from the
 * constructor and appear on every row. Each row's map supplies only that trip's times and fare.
 * Rows come from list_item_metro, with views cached in a ViewHolder tag so that recycled rows skip
 * the lookups.
 */
package com.app.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterMetro extends BaseAdapter {
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    String src,dst;
    private static LayoutInflater inflater = null;

    public CustomAdapterMetro(String src_, String dst_, ArrayList<HashMap<String, String>> a, Context context) {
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
            vi = inflater.inflate(R.layout.list_item_metro, null);

            holder = new ViewHolder();

            holder.src = (TextView) vi.findViewById(R.id.src);
            holder.src_time = (TextView) vi.findViewById(R.id.src_time);
            holder.dst = (TextView) vi.findViewById(R.id.dst);
            holder.dst_time = (TextView) vi.findViewById(R.id.dst_time);
            holder.fare = (TextView) vi.findViewById(R.id.fare);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {

            // The name fields always show the constructor's src and dst. The map keys "src" and
            // "dst" hold the times, not station names.
            holder.src.setText(src);
            holder.src_time.setText(data.get(position).get("src"));
            holder.dst.setText(dst);
            holder.dst_time.setText(data.get(position).get("dst"));
            // The fare is prefixed with the R.string.Rs resource and a space, so a fare of "25"
            // shows as that currency string, a space, then "25".
            holder.fare.setText(activity.getResources().getString(R.string.Rs)+" "+data.get(position).get("fare"));
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView src;
        public TextView src_time;
        public TextView dst;
        public TextView dst_time;
        public TextView fare;
    }
}
