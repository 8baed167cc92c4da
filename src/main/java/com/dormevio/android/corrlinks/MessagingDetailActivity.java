/*
 * Shows a single message on its own screen, located by the folder id and message identifier in the
 * launching intent. onCreate loads the folder and the message through the services, fills in
 * contacts if they are missing, and configures the detail fragment. It finishes early when the
 * arguments, the folder or the message are missing. Up navigation puts the account and folder ids
 * onto the parent intents, so the folder list and the messaging screen reopen on the same account
 * and folder. A delete, with or without confirmation, ends the activity.
 */
package com.dormevio.android.corrlinks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.fragments.MessagingDetailFragment;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.SyncService;
import com.google.android.gms.common.util.Strings;

import java.util.HashSet;
import java.util.List;

public class MessagingDetailActivity
        extends FragmentActivityBase {
    private static final String TAG = MessagingDetailActivity.class.getCanonicalName();

    public static final String MESSAGE_FOLDER_ID = MessagingDetailActivity.class.getName() + ".messageFolderId";
    public static final String MESSAGE_IDENTIFIER = MessagingDetailActivity.class.getName() + ".messageIdentifier";

    /**
     * Reads the folder id and identifier from the message, so the message itself is not carried in
     * the intent.
     */
    public static Intent create(Context context, Message message) {
        return create(context, message.getMessageFolderId(), message.getMessageIdentifier());
    }

    public static Intent create(Context context, long messageFolderId, String messageIdentifier) {
        Intent intent = new Intent(context, MessagingDetailActivity.class);
        intent.putExtra(MESSAGE_FOLDER_ID, messageFolderId);
        intent.putExtra(MESSAGE_IDENTIFIER, messageIdentifier);

        return intent;
    }

    /**
     * Package-private, unlike the other fields.
     */
    MessagingDetailFragment messagingDetailFragment;
    private MessageFolder messageFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_detail);

        messagingDetailFragment = (MessagingDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.messagingDetailFragment);

        Intent intent = getIntent();
        long messageFolderId = intent.getLongExtra(MESSAGE_FOLDER_ID, 0);
        String messageIdentifier = intent.getStringExtra(MESSAGE_IDENTIFIER);

        // Finishes here only when both arguments are missing; an identifier with folder id 0 still
        // goes on to the folder lookup below.
        if (messageFolderId == 0 && Strings.isEmptyOrWhitespace(messageIdentifier)) {
            Logger.info(TAG, "Required arguments missing - finishing activity");
            finish();
            return;
        }

        MessageFolderService messageFolderService = new MessageFolderService(this);

        // Kept in a field because up navigation later reads its account id and folder id; it is
        // non-null whenever onCreate completes.
        messageFolder = messageFolderService.getMessageFolder(messageFolderId);

        if (messageFolder == null) {
            Logger.info(TAG, "Could not find messageFolder %d - finishing activity", messageFolderId);
            finish();
            return;
        }

        MessageService messageService = new MessageService(this);

        // The message is looked up by folder id together with its identifier, not by the local
        // message id.
        Message message = messageService.getMessage(messageFolderId, messageIdentifier);

        if (message == null) {
            Logger.info(TAG, "Could not find message %d/%s - finishing activity", messageFolderId, messageIdentifier);
            finish();
            return;
        }

        ContactService contactService = new ContactService(this);

        // Contacts are queried only when the set is null; an existing empty set is kept.
        if (message.getContacts() == null) {
            List contacts = contactService.getContactsByMessage(message.getMessageId());
            message.setContacts(new HashSet<>(contacts));
        }

        messagingDetailFragment.setMessageFolder(messageFolder);
        messagingDetailFragment.setMessage(message);
        // Same rule as the multi-pane screen: reply only for messages in the RECEIVED folder.
        messagingDetailFragment.setCanReply(MessageFolder.Name.RECEIVED.equals(messageFolder.getName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_messaging_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem replyMenuItem = menu.findItem(R.id.menu_reply);
        if (replyMenuItem != null) {
            // The flag read here was set in onCreate; without a fragment, reply stays hidden.
            replyMenuItem.setVisible(messagingDetailFragment != null && messagingDetailFragment.getCanReply());
        }
        return true;
    }

    @Override
    public void onPrepareSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareSupportNavigateUpTaskStack(builder);
        // The last intent in the builder is the direct parent and gets the folder extras; the one
        // before it gets the account extra. For a stack of [MessagingActivity,
        // MessagingFolderActivity], the count is 2, so index 1 gets the folder extras and index 0
        // gets the account extra.
        if (builder.getIntentCount() > 0) {
            Intent parentIntent = builder.editIntentAt(builder.getIntentCount() - 1);
            if (parentIntent != null) {
                parentIntent.putExtras(MessagingFolderActivity.create(this, messageFolder.getAccountId(), messageFolder.getMessageFolderId()));
            }
        }
        if (builder.getIntentCount() > 1) {
            Intent parentIntent = builder.editIntentAt(builder.getIntentCount() - 2);
            if (parentIntent != null) {
                parentIntent.putExtras(MessagingActivity.create(this, messageFolder.getAccountId()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns false, leaving the item unhandled, when no parent activity is declared.
                Intent parentIntent = NavUtils.getParentActivityIntent(this);
                if (parentIntent == null) {
                    return false;
                }
                // The parent gets the same folder extras as in the task stack path, so both up
                // routes open the same folder.
                parentIntent.putExtras(MessagingFolderActivity.create(this, messageFolder.getAccountId(), messageFolder.getMessageFolderId()));
                // The task is rebuilt with its parent stack when the parent does not belong to the
                // current task or when this activity is the task root; otherwise the existing
                // parent is navigated back to.
                if (NavUtils.shouldUpRecreateTask(this, parentIntent) || isTaskRoot()) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(parentIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, parentIntent);
                }
                return true;

            case R.id.menu_compose:
                // Compose, reply and delete act on the message that the fragment was given in
                // onCreate.
                messagingDetailFragment.composeMessage();
                return true;
            case R.id.menu_delete:
                deleteAction();
                return true;
            case R.id.menu_reply:
                messagingDetailFragment.replyMessage();
                return true;
            case R.id.menu_sync:
                SyncService.startSync(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A delete finishes the activity: with confirmation enabled once it is confirmed, without
     * confirmation at once.
     */
    private void deleteAction() {
        if (settingService.getConfirmDelete()) {
            // The dialog cannot be dismissed by back or an outside tap; its Cancel button only
            // closes the dialog, and the activity stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.messaging_delete_confirm_title)
                    .setMessage(R.string.messaging_delete_confirm_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.messaging_delete_confirm_delete,
                            (DialogInterface dialogInterface, int i) -> {
                                messagingDetailFragment.deleteMessage();
                                finish();
                            })
                    .setNegativeButton(R.string.messaging_delete_confirm_cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            messagingDetailFragment.deleteMessage();
            finish();
        }
    }
}
