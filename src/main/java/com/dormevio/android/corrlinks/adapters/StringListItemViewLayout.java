/*
 * Shows any item's toString text in a header row; the header layout id serves as the view type,
 * and header rows are reported as disabled.
 */
package com.dormevio.android.corrlinks.adapters;

import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;

public class StringListItemViewLayout implements DataTypeAdapterViewLayout {
    public StringListItemViewLayout() {
    }

    @Override
    public void fillViewData(View view, Object item) {
        TextView header = view.findViewById(R.id.header);
        header.setText(item.toString());
    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_header;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
