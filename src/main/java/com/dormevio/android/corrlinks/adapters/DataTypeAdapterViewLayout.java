/*
 * Describes how one row type is drawn: the layout to inflate, how to fill it from an object, and
 * whether the row is enabled.
 */
package com.dormevio.android.corrlinks.adapters;

import android.view.View;

public interface DataTypeAdapterViewLayout {
    public void fillViewData(View view, Object o);

    public int getItemViewType();

    public boolean isEnabled();
}
