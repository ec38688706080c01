/*
 * Binds a list of string maps, one map per bus, to rows inflated from list_item_bus. A ViewHolder
 * is cached as each row's tag so that recycled rows skip the view lookups. Each bind shows the bus
 * number and operator in upper case, the source and destination with a capital first letter, and
 * an AC or Non-AC label taken from the "ac" key.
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

public class CustomAdapterBus extends BaseAdapter {
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;

    public CustomAdapterBus(ArrayList<HashMap<String, String>> a, Context context) {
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

        // Same recycling pattern throughout: the row is inflated and its views are looked up only
        // when convertView is null, and otherwise the holder is read back from the tag.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item_bus, null);

            holder = new ViewHolder();

            holder.bus_no = (TextView) vi.findViewById(R.id.bus_no);
            holder.from = (TextView) vi.findViewById(R.id.from);
            holder.to = (TextView) vi.findViewById(R.id.to);
            holder.ac = (TextView) vi.findViewById(R.id.ac);
            holder.operator = (TextView) vi.findViewById(R.id.operator);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {

            holder.bus_no.setText("Bus Number: "+ data.get(position).get("bus_number").toUpperCase());
            holder.operator.setText(data.get(position).get("bus_operator").toUpperCase());

            String source = data.get(position).get("source");
            // Upper-cases only the first character: "esplanade" becomes "Esplanade". An empty
            // source string throws StringIndexOutOfBoundsException at substring(0,1).
            source = source.substring(0,1).toUpperCase() + source.substring(1, source.length());
            holder.from.setText(source);

            String destination = data.get(position).get("destination");
            destination = destination.substring(0,1).toUpperCase() + destination.substring(1, destination.length());

            holder.to.setText(destination);

            // Only the value "0" gives Non-AC. Any other value, including an empty string, shows
            // "AC". Both branches set the text because recycled rows keep whatever text they had
            // before.
            if(data.get(position).get("ac").equalsIgnoreCase("0"))
            {
                holder.ac.setText("Non-AC");
            }else {
                holder.ac.setText("AC");
            }
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView bus_no;
        public TextView operator;
        public TextView from;
        public TextView to;
        public TextView ac;
    }
}
