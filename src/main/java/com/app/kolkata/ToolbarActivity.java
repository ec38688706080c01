/*
 * Gives screens a setContentView overload that installs the layout's toolbar with a title and an
 * up arrow. Every layout passed to it must contain a view with the id toolbar.
 */
package com.app.kolkata;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** A screen with the layout's toolbar as its action bar, whose up arrow closes the screen. */
public class ToolbarActivity extends AppCompatActivity {

    protected void setContentView(int layout, String title) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Finishing, rather than navigating to a parent, returns to whichever screen started this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
