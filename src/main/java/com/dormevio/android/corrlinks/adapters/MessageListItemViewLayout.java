/*
 * Describes the message row for a mixed-type list: the layout resource id serves as the view type,
 * rows are enabled, and fillViewData writes nothing, so the row's contents are left as they are.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.View;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.services.UtilityService;

public class MessageListItemViewLayout implements DataTypeAdapterViewLayout {
    UtilityService utilityService;

    public MessageListItemViewLayout(Context context) {
        utilityService = new UtilityService(context);
    }

    @Override
    public void fillViewData(View view, Object item) {
    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_message;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
