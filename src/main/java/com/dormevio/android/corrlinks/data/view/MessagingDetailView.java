/*
 * Wraps one displayed message together with the folder it sits in, and opens the message when it
 * is chosen. The folder decides where it opens: a message in the drafts folder reopens in the
 * compose screen as a draft, and any other message opens in the detail screen. Before either
 * screen starts, the message is looked up by folder id and identifier, and nothing opens if it is
 * not found.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.MessagingDetailActivity;
import com.dormevio.android.corrlinks.data.MessageDisplay;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.services.MessageService;

public class MessagingDetailView extends ViewModelBase {

    MessageDisplay messageDisplay;

    public boolean isDraftMessage(){
        return messageFolder.getName().equals(MessageFolder.Name.DRAFTS);
    }

    MessageFolder messageFolder;

    public MessagingDetailView(MessageDisplay messageDisplay, MessageFolder messageFolder){
        this.messageDisplay = messageDisplay;
        this.messageFolder = messageFolder;
    }

    public Object getModelObject(){
        return messageDisplay;
    }

    public MessageDisplay getModel(){
        return messageDisplay;
    }

    public void showDetails(Context context) {
        MessageService messageService = new MessageService(context);

        // A new service is built on each call to look the message up; if the lookup returns null,
        // the method returns without starting any screen.
        if (messageService.getMessage(messageDisplay.getMessageFolderId(), messageDisplay.getMessageIdentifier()) == null)
            return;

        Intent intent;

        if (isDraftMessage()){
            intent = new Intent(context, MessagingComposeActivity.class);
            // The compose screen gets the draft type as an int, the account id from the folder and
            // the message id, while the detail screen needs only the folder id and the message
            // identifier.
            intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE,  MessageType.DRAFT.toInt());
            intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, messageFolder.getAccountId());
            intent.putExtra(MessagingComposeActivity.MESSAGE_ID, messageDisplay.getMessageId());
        }
        else {
            intent = new Intent(context, MessagingDetailActivity.class);
            intent.putExtra(MessagingDetailActivity.MESSAGE_FOLDER_ID, messageDisplay.getMessageFolderId());
            intent.putExtra(MessagingDetailActivity.MESSAGE_IDENTIFIER, messageDisplay.getMessageIdentifier());
        }

        context.startActivity(intent);
    }
}
