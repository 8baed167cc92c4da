/*
 * Shows a key and value from an android Pair of character sequences in a key-value row, whose
 * layout id doubles as its view type. Rows are reported as disabled, so they display data without
 * acting as selectable items.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.services.UtilityService;

public class PairListItemViewLayout implements DataTypeAdapterViewLayout {
    UtilityService utilityService;

    public PairListItemViewLayout(Context context) {
        utilityService = new UtilityService(context);
    }

    @Override
    public void fillViewData(View view, Object item) {
        // The cast checks only that the item is a Pair; the element types are not checked at this
        // point.
        Pair<CharSequence, CharSequence> pair = (Pair<CharSequence, CharSequence>) item;
        TextView key = view.findViewById(R.id.key);
        TextView value = view.findViewById(R.id.value);

        key.setText(pair.first);
        // A null value clears the value view, which may hold another pair's text.
        if (pair.second != null)
            value.setText(pair.second);
        else
            value.setText(null);

    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_keyvalue;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
