/*
 * Wraps a MessageFolder the same way as the folder row wrapper: it returns the folder as the model
 * and, when chosen, starts the folder screen with the folder's account id and folder id as extras,
 * so the two classes behave alike.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.MessagingFolderActivity;
import com.dormevio.android.corrlinks.data.MessageFolder;

public class MessagingView extends ViewModelBase {

    MessageFolder messageFolder;

    public MessagingView(MessageFolder messageFolder){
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
