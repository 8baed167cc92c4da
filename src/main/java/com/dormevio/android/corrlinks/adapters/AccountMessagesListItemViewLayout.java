/*
 * Fills an account row with the account name and its formatted unread message count, after casting
 * the object to AccountMessagingView.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.view.AccountMessagingView;
import com.dormevio.android.corrlinks.text.Formatter;

public class AccountMessagesListItemViewLayout implements DataTypeAdapterViewLayout {
    /**
     * The context is accepted but not used.
     */
    public AccountMessagesListItemViewLayout(Context context) {
    }

    @Override
    public void fillViewData(View view, Object obj) {
        // The cast throws ClassCastException for any other type. DataTypeAdapter only hands over
        // objects whose class name maps to this layout.
        AccountMessagingView accountView = (AccountMessagingView) obj;

        TextView label = view.findViewById(R.id.accountName);
        TextView value = view.findViewById(R.id.accountMessageUnreadCount);

        label.setText(accountView.getName());

        // When the count is null, the count view is cleared, as it may hold another account's.
        if (accountView.getMessageUnreadCount() != null) {
            value.setText(Formatter.formatInteger(accountView.getMessageUnreadCount()));
        } else {
            value.setText(null);
        }
    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_account_messages;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
