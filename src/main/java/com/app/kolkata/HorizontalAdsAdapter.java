/*
 * Binds each ad entry to an inflated row and opens that app's Play Store listing when the row is
 * tapped. The list is held by reference, not copied, so a caller that changes it must notify the
 * adapter itself.
 */
package com.app.kolkata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The house-ads row: one entry per app, read from the "ads" preference. Index 0 is the name shown
 * and index 2 the package whose store page a tap opens.
 */
public class HorizontalAdsAdapter extends RecyclerView.Adapter<HorizontalAdsAdapter.ViewHolder> {
    private final ArrayList<ArrayList<String>> ads;
    private final Activity activity;

    public HorizontalAdsAdapter(ArrayList<ArrayList<String>> ads, Activity activity) {
        this.ads = ads;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_horizontal_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener can capture this row's entry. get(0) is read when the
        // row binds and get(2) when it is tapped, so every entry needs at least three values.
        final ArrayList<String> ad = ads.get(position);
        holder.name.setText(ad.get(0));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim strips whitespace around the stored package name before it is appended as
                // the id query value.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ad.get(2).trim())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * Caches the name view, so binding a row needs no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ad_name);
        }
    }
}
