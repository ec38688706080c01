/*
 * Builds a two-page pager for the train search and links the tabs to it. Page 0 is a new
 * local-train fragment and any other position is an express one. The page count and the tab titles
 * both come from the titles array, so adding a page means extending that array and getItem
 * together.
 */
package com.example.kolkatametroapp.viewpager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.kolkata.ExpressTrain;
import com.app.kolkata.LocalTrain;
import com.app.kolkata.R;
import com.app.kolkata.ToolbarActivity;
import com.google.android.material.tabs.TabLayout;

/** The train search: local and express trains as two tabs. */
public class find_route_viewpager extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_route, getString(R.string.find_route));
        final String[] titles = {getString(R.string.local_train), getString(R.string.express_train)};
        ViewPager pager = findViewById(R.id.pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages started but not resumed, so
        // only the visible tab reaches onResume.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new LocalTrain() : new ExpressTrain();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from getPageTitle, so it must run after the adapter
        // is set.
        tabs.setupWithViewPager(pager);
    }
}
