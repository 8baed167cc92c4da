/*
 * Fills a folder row from a MessagingFolderView, showing the model's display name and its unread
 * count formatted by Formatter. The layout resource id doubles as the item view type, and rows are
 * enabled.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.view.MessagingFolderView;
import com.dormevio.android.corrlinks.text.Formatter;

public class MessagingFolderListItemViewLayout implements DataTypeAdapterViewLayout {
    public MessagingFolderListItemViewLayout(Context context) {
    }

    @Override
    public void fillViewData(View view, Object item) {
        // The item must be a MessagingFolderView; any other type fails this cast with a
        // ClassCastException.
        MessagingFolderView messagingFolder = (MessagingFolderView) item;
        TextView folderName = view.findViewById(R.id.folderName);
        TextView messageUnreadCount = view.findViewById(R.id.folderMessageUnreadCount);

        folderName.setText(messagingFolder.getModel().getDisplayName());
        // With a null unread count the count view is cleared, as it may hold another folder's.
        if (messagingFolder.getModel().getUnreadCount() != null)
            messageUnreadCount.setText(Formatter.formatInteger(messagingFolder.getModel().getUnreadCount()));
        else
            messageUnreadCount.setText(null);
    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_messaging_folder;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
