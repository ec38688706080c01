/*
 * NestedScrollView that catches and prints any exception thrown by the parent's onSizeChanged
 * instead of letting it propagate, so a size change does not crash the view.
 */
package com.example.kolkatametroapp.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class FixFocusErrorNestedScrollView extends NestedScrollView {
    public FixFocusErrorNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        try {
            super.onSizeChanged(w, h, ow, oh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
