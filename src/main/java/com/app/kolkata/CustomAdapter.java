/*
 * Binds a list of string maps, one map per train, to the rows of a list widget. getView inflates
 * list_item only when no recycled row is offered, and keeps that row's views in a ViewHolder
 * stored as the row's tag. For each row it fills in the train's name, number, times, stop count
 * and remark, a duration built by getDifference, and a summary of the days the train does not run.
 * Values are read only by key. A map that lacks "remarks" or any of the seven day keys gives null,
 * and the string calls on that null throw.
 */
package com.app.kolkata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CustomAdapter extends BaseAdapter {
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance of this adapter shares it, and it is reassigned each time a new
     * row is inflated.
     */
    private static LayoutInflater inflater = null;

    public CustomAdapter(ArrayList<HashMap<String, String>> a, Context context) {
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

        // With no recycled row, the row is inflated and its views are looked up once. A recycled
        // row brings its holder back through getTag, so the findViewById lookups run once per
        // inflated row rather than once per bind.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();

            holder.remark_ll = (LinearLayout) vi.findViewById(R.id.remark_ll);
            holder.train_name = (TextView) vi.findViewById(R.id.train_name);
            holder.train_no = (TextView) vi.findViewById(R.id.train_no);
            holder.days = (TextView) vi.findViewById(R.id.days);
            holder.from_time = (TextView) vi.findViewById(R.id.from_time);
            holder.to_time = (TextView) vi.findViewById(R.id.to_time);
            holder.stops = (TextView) vi.findViewById(R.id.stops);
            holder.duration = (TextView) vi.findViewById(R.id.duration);
            holder.remark = (TextView) vi.findViewById(R.id.remark);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() > 0) {

            holder.train_name.setText(data.get(position).get("trainName"));
            holder.train_no.setText("Train No: "+ data.get(position).get("trainNo"));
            holder.from_time.setText(data.get(position).get("sourcearrival"));
            holder.to_time.setText(data.get(position).get("destarrival"));
            holder.stops.setText(data.get(position).get("stops")+" Stop(s)");

            // A remark of "-" (surrounding spaces are ignored) means there is no remark. The block
            // is set back to VISIBLE in the else branch because a recycled row may have been
            // hidden by an earlier item.
            if(data.get(position).get("remarks").trim().equals("-")){
                holder.remark_ll.setVisibility(LinearLayout.GONE);
            }else {
                holder.remark_ll.setVisibility(LinearLayout.VISIBLE);
                holder.remark.setText(data.get(position).get("remarks"));
            }


            // Both stamps are parsed as yyyyMMddHHmmss, so a value in any other shape shows as
            // "N.A.".
            String duration = getDifference(data.get(position).get("sarriable"), data.get(position).get("darriable"));
            holder.duration.setText(duration);

            // Days on which the train does not run
            ArrayList<String> sub_days = new ArrayList<String>();

            // A day flag of "0" or an empty string counts as a day off. Checking Sunday through
            // Saturday fixes the order in which the names are listed.
            if(data.get(position).get("sun").equals("0") || data.get(position).get("sun").isEmpty())sub_days.add("Sun");
            if(data.get(position).get("mon").equals("0") || data.get(position).get("mon").isEmpty())sub_days.add("Mon");
            if(data.get(position).get("tue").equals("0") || data.get(position).get("tue").isEmpty())sub_days.add("Tue");
            if(data.get(position).get("wed").equals("0") || data.get(position).get("wed").isEmpty())sub_days.add("Wed");
            if(data.get(position).get("thu").equals("0") || data.get(position).get("thu").isEmpty())sub_days.add("Thu");
            if(data.get(position).get("fri").equals("0") || data.get(position).get("fri").isEmpty())sub_days.add("Fri");
            if(data.get(position).get("sat").equals("0") || data.get(position).get("sat").isEmpty())sub_days.add("Sat");

            // Example: if sun is "0", sat is "" and every other flag is non-zero, the text is
            // "Off: Sun, Sat" in the accent colour. If no day is off, the text is "All Days". The
            // colour is set in both branches so that a recycled row does not keep the other
            // colour.
            if(sub_days.size()>0) {
                String s = "Off: ";
                for(int i=0; i<sub_days.size();i++){
                    if(i==0){
                        s += sub_days.get(i);
                    }else {
                        s += ", " + sub_days.get(i);
                    }
                }
                holder.days.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                holder.days.setText(s);
            }else {
                holder.days.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                holder.days.setText("All Days");
            }
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView train_name;
        public TextView train_no;
        public TextView days;
        public TextView from_time;
        public TextView to_time;
        public TextView stops;
        public TextView remark;
        public TextView duration;
        public LinearLayout remark_ll;
   }


    // Returns the time between two yyyyMMddHHmmss stamps as "HH:mm Hrs", ignoring whole days
    private String getDifference(String a, String d){

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date1 = simpleDateFormat.parse(a);
            Date date2 = simpleDateFormat.parse(d);

            // Example: a gap of 26 h 5 min gives days 1, hours 2 and min 5, which shows as "02:05
            // Hrs". Whole days are dropped, so the shown hours stay below 24.
            long difference = date2.getTime() - date1.getTime();
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

            // If the destination stamp comes before the source stamp, the parts are negative.
            // Example: -90 min gives hours -1 and min -30, which shows as "01:30 Hrs".
            hours = (hours < 0 ? -hours : hours);
            min = (min < 0 ? -min : min);

            // Each part below 10 gets a leading zero, so 7 hours shows as "07".
            return (hours<10?"0"+hours:hours) + ":" + (min<10? "0"+ min: min) + " Hrs";

        } catch (ParseException e) {
            // Only ParseException is caught here. The failure is printed to standard output, and
            // the method then falls through and returns "N.A.".
            System.out.println("TIME== -:: CATCH= "+e.getMessage());
        }
        return "N.A.";
    }
}
