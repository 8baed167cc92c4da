/*
 * Loads, off the main thread, the cursor of active messages for one folder from MessageService.
 * The folder id must be set before a load runs; until then it is 0, and each reload queries
 * whichever id is set at that moment.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.services.MessageService;

public class MessageFolderLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = MessageFolderLoader.class.getName();
    private MessageService messageService;
    private long messageFolderId;

    public MessageFolderLoader(Context context) {
        super(context);

        this.messageService = new MessageService(context);
    }

    @Override
    public Cursor loadInBackground() {
        Logger.debug(TAG, "Reloading data for messageFolderId: %d", messageFolderId);
        return messageService.getActiveByMessageFolder(messageFolderId);
    }

    public long getMessageFolderId() {
        return messageFolderId;
    }

    public void setMessageFolderId(long messageFolderId) {
        this.messageFolderId = messageFolderId;
    }
}
