/*
 * Fills an account row with the name and the short-message unread count, reusing the same layout
 * and view ids as the message-count row.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.view.AccountShortMessagingView;
import com.dormevio.android.corrlinks.text.Formatter;

public class AccountShortMessagesListItemViewLayout implements DataTypeAdapterViewLayout {

    /**
     * The context is accepted but not used.
     */
    public AccountShortMessagesListItemViewLayout(Context context) {
    }

    @Override
    public void fillViewData(View view, Object obj) {
        AccountShortMessagingView accountView = (AccountShortMessagingView) obj;

        TextView label = view.findViewById(R.id.accountName);
        TextView value = view.findViewById(R.id.accountMessageUnreadCount);

        label.setText(accountView.getName());

        // When the count is null, the count view is cleared, as it may hold another account's.
        if (accountView.getShortMessageUnreadCount() != null) {
            value.setText(Formatter.formatInteger(accountView.getShortMessageUnreadCount()));
        } else {
            value.setText(null);
        }
    }

    @Override
    public int getItemViewType() {
        // This is the same layout id as the message-count row, so DataTypeAdapter inflates the
        // same view for both kinds of row.
        return R.layout.listitem_account_messages;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
