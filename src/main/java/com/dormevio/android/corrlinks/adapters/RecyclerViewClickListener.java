/*
 * Callback receiving a clicked item view and its adapter position.
 */
package com.dormevio.android.corrlinks.adapters;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onClick(View view, int position);
}
