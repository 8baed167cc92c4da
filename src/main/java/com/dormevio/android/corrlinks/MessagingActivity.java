/*
 * Shows an account's messages and, on the layout whose mainView is tagged "xl_layout", also a
 * message list pane and a message detail pane within the same activity. onCreate reads the account
 * id from the launching intent and hands it to the fragments. On the large layout it also installs
 * select handlers that pass a chosen folder into the folder fragment and a chosen message into the
 * detail fragment. A three-state view mode decides which containers are visible and which menu
 * items show. Only switchViewMode assigns it, and back, up, delete and configuration changes all
 * go through that method. A successful sync reloads each fragment that is present.
 */
package com.dormevio.android.corrlinks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.fragments.MessagingAccountDetailFragment;
import com.dormevio.android.corrlinks.fragments.MessagingDetailFragment;
import com.dormevio.android.corrlinks.fragments.MessagingFolderFragment;
import com.dormevio.android.corrlinks.fragments.MessagingFragment;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.SyncService;

import java.util.HashSet;
import java.util.List;

public class MessagingActivity
        extends FragmentActivityBase {
    private static final String TAG = MessagingActivity.class.getCanonicalName();
    /**
     * Extra key for the account id, prefixed with the class name; onCreate reads it back with a
     * default of 0.
     */
    public static final String ACCOUNT_ID = MessagingActivity.class.getName() + ".accountId";

    /**
     * Builds a launch intent whose extra key matches what onCreate reads.
     */
    public static Intent create(Context context, long accountId) {
        Intent intent = new Intent(context, MessagingActivity.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        return intent;
    }

    private ContactService contactService;
    private MessageFolderService messageFolderService;
    private MessageService messageService;

    private MessagingFragment messagingFragment;
    private MessagingAccountDetailFragment messagingAccountDetailFragment;

    private MessagingFolderFragment messagingFolderFragment;
    private MessagingDetailFragment messagingDetailFragment;

    private View messagingLayout;
    private View messagingContainer;
    private View messagingFolderContainer;
    private View messagingDetailContainer;

    /**
     * FOLDERS and MESSAGES are handled identically throughout this class; only DETAIL hides the
     * list container and enables the delete and reply menu items.
     */
    protected enum ViewMode {
        FOLDERS,
        MESSAGES,
        DETAIL
    }

    /**
     * Stays null until switchViewMode runs on a layout that has messagingContainer; while it is
     * null the menu hides delete and reply, and back falls through to the default.
     */
    private ViewMode viewMode;

    private long accountId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactService = new ContactService(this);
        messageFolderService = new MessageFolderService(this);
        messageService = new MessageService(this);

        setContentView(R.layout.activity_messaging);

        messagingFragment = (MessagingFragment) getSupportFragmentManager().findFragmentById(R.id.messagingFragment);
        messagingAccountDetailFragment = (MessagingAccountDetailFragment) getSupportFragmentManager().findFragmentById(R.id.messagingAccountDetailFragment);
        messagingLayout = findViewById(R.id.messagingLayout);
        messagingContainer = findViewById(R.id.messagingContainer);

        Intent intent = getIntent();
        // A missing extra yields 0, which is passed on to the fragments without any check.
        accountId = intent.getLongExtra(ACCOUNT_ID, 0L);

        messagingFragment.setAccountId(accountId);

        View mainView = findViewById(R.id.mainView);

        // The layout must put a tag on mainView, because toString is called on it here; the tag
        // decides between the multi-pane and single-pane setup.
        if (mainView.getTag().toString().equals("xl_layout")) {

            messagingFolderFragment = (MessagingFolderFragment) getSupportFragmentManager().findFragmentById(R.id.messagingFolderFragment);
            messagingDetailFragment = (MessagingDetailFragment) getSupportFragmentManager().findFragmentById(R.id.messagingDetailFragment);
            messagingFolderContainer = findViewById(R.id.messagingFolderContainer);
            messagingDetailContainer = findViewById(R.id.messagingDetailContainer);

            // On the large layout the floating compose button is hidden; the single-pane branch
            // below shows it.
            messagingFragment.setShowComposeMessageFloatingActionButton(false);

            // Preselects the account's received folder in both fragments; if the account has no
            // such folder, nothing is preselected.
            MessageFolder messageFolder = messageFolderService.getMessageFolder(accountId, MessageFolder.Name.RECEIVED);

            if (messageFolder != null) {
                messagingFragment.setSelectedMessageFolderId(messageFolder.getMessageFolderId());

                messagingFolderFragment.setAccountId(accountId);
                messagingFolderFragment.setMessageFolderId(messageFolder.getMessageFolderId());
            }

            // Choosing a folder repoints the folder fragment at the account and folder of the
            // chosen view's model, reloads it, and moves to MESSAGES.
            messagingFragment.setMessageFolderSelectHandler(view -> {
                messagingFolderFragment.setAccountId(view.getModel().getAccountId());
                messagingFolderFragment.setMessageFolderId(view.getModel().getMessageFolderId());
                messagingFolderFragment.reloadData();
                switchViewMode(ViewMode.MESSAGES);
            });

            // The message handler is installed only when the layout contains a detail fragment;
            // without one, choosing a message in the folder pane triggers nothing here.
            if (messagingDetailFragment != null) {
                messagingFolderFragment.setMessageSelectHandler(view -> {
                    // Drafts do not open in the detail pane; the view's own showDetails handles
                    // them, and the view mode is left unchanged.
                    if (view.isDraftMessage()) {
                        view.showDetails(this);
                        return;
                    }

                    // The message and its folder are re-read by id; if either is missing, the
                    // selection is silently ignored.
                    Message message = messageService.getMessageById(view.getModel().getMessageId());
                    if (message == null) return;

                    MessageFolder selectedMessageFolder = messageFolderService.getMessageFolder(message.getMessageFolderId());
                    if (selectedMessageFolder == null) return;

                    // Contacts are loaded only when the set is null, so a message that already has
                    // a set, even an empty one, is not queried again.
                    if (message.getContacts() == null) {
                        List contacts = contactService.getContactsByMessage(message.getMessageId());
                        message.setContacts(new HashSet<>(contacts));
                    }

                    messagingDetailFragment.setMessageFolder(selectedMessageFolder);
                    messagingDetailFragment.setMessage(message);
                    // Reply is allowed only for messages in the RECEIVED folder;
                    // onPrepareOptionsMenu reads this flag back through getCanReply.
                    messagingDetailFragment.setCanReply(MessageFolder.Name.RECEIVED.equals(selectedMessageFolder.getName()));
                    messagingDetailFragment.reloadData();

                    switchViewMode(ViewMode.DETAIL);
                });
            }

        } else {

            // With these set to null, the null checks in the menu, back and sync handlers take the
            // single-pane path.
            messagingFolderContainer = null;
            messagingDetailContainer = null;
            messagingFolderFragment = null;
            messagingDetailFragment = null;

            messagingFragment.setShowComposeMessageFloatingActionButton(true);

        }

        // The account detail fragment is optional in the layouts, so it is configured only if
        // found.
        if (messagingAccountDetailFragment != null) {
            messagingAccountDetailFragment.setAccountId(accountId);
        }

        // If the layout has no messagingContainer, this call does nothing and viewMode stays null.
        switchViewMode(ViewMode.FOLDERS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_messaging, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteMenuItem = menu.findItem(R.id.menu_delete);
        MenuItem replyMenuItem = menu.findItem(R.id.menu_reply);

        // Before any mode has been set, neither delete nor reply is offered.
        if (viewMode == null) {
            if (deleteMenuItem != null) deleteMenuItem.setVisible(false);
            if (replyMenuItem != null) replyMenuItem.setVisible(false);
            return true;
        }

        if (viewMode == ViewMode.DETAIL) {
            if (deleteMenuItem != null) deleteMenuItem.setVisible(true);
            // Reply appears only when a detail fragment exists and it allows replying, that is,
            // the shown message is in the received folder.
            if (replyMenuItem != null)
                replyMenuItem.setVisible(messagingDetailFragment != null && messagingDetailFragment.getCanReply());
        } else {
            if (deleteMenuItem != null) deleteMenuItem.setVisible(false);
            if (replyMenuItem != null) replyMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // On the multi-pane layout, up from DETAIL returns to the message list instead of
                // leaving the activity; in every other case the default up handling applies.
                if (messagingFolderFragment != null && viewMode == ViewMode.DETAIL) {
                    switchViewMode(ViewMode.MESSAGES);
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            case R.id.menu_compose:
                Intent composeIntent = new Intent(this, MessagingComposeActivity.class);
                composeIntent.putExtra(MessagingComposeActivity.ACCOUNT_ID, accountId);
                composeIntent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
                startActivity(composeIntent);
                return true;
            case R.id.menu_delete:
                // Delete and reply do nothing on a layout without a detail fragment, because both
                // act on that fragment.
                if (messagingDetailFragment != null) deleteAction();
                return true;
            case R.id.menu_reply:
                if (messagingDetailFragment != null) messagingDetailFragment.replyMessage();
                return true;
            case R.id.menu_sync:
                SyncService.startSync(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSyncFinished(
            Intent intent,
            boolean isSilent,
            boolean success,
            List<ValidationMessage> validationMessages) {
        super.onSyncFinished(intent, isSilent, success, validationMessages);

        // A failed sync leaves the panes as they are; messagingFragment is always present, so it
        // is reloaded without a null check.
        if (success) {
            messagingFragment.reloadData();
            if (messagingFolderFragment != null) messagingFolderFragment.reloadData();
            if (messagingAccountDetailFragment != null) messagingAccountDetailFragment.reloadData();
        }
    }

    // handle back action when on the detailview of a message
    @Override
    public void onBackPressed() {
        if (viewMode == null) {
            super.onBackPressed();
            return;
        }

        switch (viewMode) {
            case FOLDERS:
            case MESSAGES:
                super.onBackPressed();
                break;
            case DETAIL:
                switchViewMode(ViewMode.MESSAGES);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applying the current mode lets DETAIL re-check the orientation, so rotating shows or
        // hides the folder pane.
        switchViewMode(viewMode);
    }

    protected void switchViewMode(ViewMode viewMode) {
        // Returns before any view is touched and before the mode is recorded, so on layouts
        // without this container the mode never changes.
        if (messagingContainer == null) return;

        switch (viewMode) {
            case FOLDERS:
            case MESSAGES:
                messagingContainer.setVisibility(View.VISIBLE);
                messagingFolderContainer.setVisibility(View.VISIBLE);
                messagingDetailContainer.setVisibility(View.GONE);
                messagingLayout.requestLayout();
                break;
            case DETAIL:
                messagingContainer.setVisibility(View.GONE);
                // In DETAIL, landscape keeps the folder pane beside the detail pane, while
                // portrait hides it so the detail pane has the screen; for example, rotating to
                // portrait leaves only the detail container visible.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    messagingFolderContainer.setVisibility(View.VISIBLE);
                } else {
                    messagingFolderContainer.setVisibility(View.GONE);
                }
                messagingDetailContainer.setVisibility(View.VISIBLE);
                messagingLayout.requestLayout();
                break;
        }
        // The mode is stored after the visibility changes, then the menu is invalidated so
        // onPrepareOptionsMenu runs again with the new mode.
        this.viewMode = viewMode;
        invalidateOptionsMenu();
    }

    private void deleteAction() {
        // settingService comes from the base class. With confirmation on, the dialog cannot be
        // dismissed by back or an outside tap, and Cancel does nothing; both paths delete the
        // message and return to MESSAGES.
        if (settingService.getConfirmDelete()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.messaging_delete_confirm_title)
                    .setMessage(R.string.messaging_delete_confirm_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.messaging_delete_confirm_delete,
                            (DialogInterface dialogInterface, int i) -> {
                                messagingDetailFragment.deleteMessage();
                                switchViewMode(ViewMode.MESSAGES);
                            })
                    .setNegativeButton(R.string.messaging_delete_confirm_cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            messagingDetailFragment.deleteMessage();
            switchViewMode(ViewMode.MESSAGES);
        }
    }
}
