/*
 * Changes one rule of the platform auto-complete field: filtering is allowed at any text length.
 */
package com.dormevio.android.corrlinks.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field whose suggestions show at once, before anything is typed.
 */
public class InstantAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public InstantAutoCompleteTextView(Context context) {
        super(context);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true for every length, empty text included, overrides the threshold set in
        // layout XML or by setThreshold. The field will therefore filter even when nothing has
        // been typed.
        return true;
    }
}
