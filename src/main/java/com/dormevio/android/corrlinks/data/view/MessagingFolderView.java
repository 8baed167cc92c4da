/*
 * Wraps a MessageFolder for a folder list row and returns it as the model; choosing the row opens
 * the folder screen, passing both the owning account id and the folder id as intent extras so that
 * screen can find the folder.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.MessagingFolderActivity;
import com.dormevio.android.corrlinks.data.MessageFolder;

public class MessagingFolderView extends ViewModelBase {

    MessageFolder messageFolder;

    public MessagingFolderView(MessageFolder messageFolder){
        this.messageFolder = messageFolder;
    }

    public Object getModelObject() {
        return messageFolder;
    }

    public MessageFolder getModel(){
        return messageFolder;
    }

    public void showDetails(Context context) {
        Intent intent = new Intent(context, MessagingFolderActivity.class);
        intent.putExtra(MessagingFolderActivity.ACCOUNT_ID, messageFolder.getAccountId());
        intent.putExtra(MessagingFolderActivity.MESSAGE_FOLDER_ID, messageFolder.getMessageFolderId());
        context.startActivity(intent);
    }
}
