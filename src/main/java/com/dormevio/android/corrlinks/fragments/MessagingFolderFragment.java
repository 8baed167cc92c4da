package com.dormevio.android.corrlinks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.MessagingFolderActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.adapters.MessageFolderAdapter;
import com.dormevio.android.corrlinks.adapters.MessageFolderLoader;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageDisplay;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.view.MessagingDetailView;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment for a MessageFolder that holds a list of Message(s)
 */
public class MessagingFolderFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = MessagingFolderActivity.class.getName();

    // Services
    private SettingService settingService;
    private MessageFolderService messageFolderService;
    private MessageService messageService;

    // Data
    private long accountId;
    private long messageFolderId;
    private MessageFolder messageFolder;
    /**
     * Default handler lets the detail view open itself; setMessageSelectHandler replaces it.
     */
    private MessageSelectHandler messageSelectHandler = mdv -> mdv.showDetails(getActivity());
    /**
     * Set by reloadData and cleared only in onLoadFinished, so reload requests are dropped while a
     * load is still pending.
     */
    private AtomicBoolean reloadingData = new AtomicBoolean(false);

    // Preserve position in list
    private int firstVisiblePosition;
    private int firstVisiblePositionTop;
    /**
     * False from onResume until the first load finishes, so the scroll position saved in onPause
     * is not overwritten.
     */
    private boolean adjustFirstVisiblePosition;

    // Views
    private View loadingContainer;
    private View selectedMessageView;

    // List
    private MessageFolderAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingService = new SettingService(getActivity());
        messageFolderService = new MessageFolderService(getActivity());
        messageService = new MessageService(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity context = getActivity();
        if (context != null) {
            // Default adapter
            adapter = new MessageFolderAdapter(context, R.layout.listitem_message, null, 0);
            // The adapter starts with no cursor; onLoadFinished supplies one. With no activity the
            // adapter stays null, and the selected-id accessors allow for that.
            setListAdapter(adapter);
        }

        // Data load
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_messaging_folder, container, false);

        // Lookup layout views
        this.loadingContainer = result.findViewById(R.id.loadingContainer);
        FloatingActionButton composeMessageButton = result.findViewById(R.id.composeMessageButton);
        composeMessageButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MessagingComposeActivity.class);
            intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, accountId);
            intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
            startActivity(intent);
        });

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Get scroll list position before paused
        ListView listView = getListView();
        // Both the row index and its pixel offset are kept, so onLoadFinished can restore the
        // exact scroll. An empty list gives offset 0.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        View itemView = listView.getChildAt(0);
        firstVisiblePositionTop = itemView == null ? 0 : itemView.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prevent first visible position from adjusting (for scroll position preservation)
        adjustFirstVisiblePosition = false;
        // The flag is cleared before reloading so the position captured in onPause is kept rather
        // than read again from the list.
        reloadData();

        // Allow to long press to pick up a context menu
        registerForContextMenu(getListView());
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new MessageFolderLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Replace adapter with updated cursor
        adapter.swapCursor(data);

        // Keep position in list
        if (this.firstVisiblePosition > 0) {
            // A first position of 0 means nothing to restore. The values are reset after use so
            // later loads do not jump back.
            getListView().setSelectionFromTop(this.firstVisiblePosition, this.firstVisiblePositionTop);
            this.firstVisiblePosition = 0;
            this.firstVisiblePositionTop = 0;
        }

        // Data loaded, allow first visible position to adjust (Used for scroll position preservation)
        adjustFirstVisiblePosition = true;

        loadingContainer.setVisibility(View.INVISIBLE);
        // A started load clears the flag here, not in reloadData, which keeps further reloads
        // blocked for the whole asynchronous load.
        reloadingData.set(false);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    public void reloadData() {
        // Skip if already reloading
        if (reloadingData.compareAndSet(false, true)) {
            // Only the caller that flips the flag from false to true proceeds; concurrent calls
            // return silently.
            try {
                // Preserve current position in mail list
                if (adjustFirstVisiblePosition) {
                    ListView lv = getListView();
                    firstVisiblePosition = lv.getFirstVisiblePosition();
                    View v = lv.getChildAt(0);
                    firstVisiblePositionTop = (v == null) ? 0 : v.getTop();
                }

                // Update message list title
                this.messageFolder = this.messageFolderService.getMessageFolder(this.messageFolderId);
                // The folder is re-read on every reload. If it is not found, the title is left
                // unchanged and detail views get a null folder.
                if (this.messageFolder != null) {
                    Activity context = getActivity();
                    if (context != null) {
                        context.setTitle(this.messageFolder.getDisplayName());
                    }
                }

                // Data load
                loadingContainer.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    // Id 0 matches the initLoader call in onActivityCreated. The folder id is set
                    // before forceLoad so the query uses the current folder.
                    MessageFolderLoader loader = (MessageFolderLoader) getLoaderManager().<Cursor>getLoader(0);
                    loader.setMessageFolderId(this.messageFolderId);
                    loader.forceLoad();
                } else {
                    reloadingData.set(false);
                }
            } catch (IllegalStateException e) {
                Logger.debug(TAG, e, "Ignoring IllegalStateException during reloadData");
                reloadingData.set(false);
            }
        }
    }

    /**
     * Keeps at most one row highlighted: the previous row returns to the read colour. A null view
     * or cursor clears the selection to id 0.
     */
    protected void selectItem(View itemView, Cursor cursor) {
        // Unselect previously selected
        if (this.selectedMessageView != null) {
            this.selectedMessageView.setBackgroundColor(getResources().getColor(R.color.read_background_color));
        }

        // Sanity check
        if ((itemView == null) || (cursor == null)) {
            this.selectedMessageView = null;
            setSelectedMessageId(0);
            return;
        }

        // Select current
        selectedMessageView = itemView;
        selectedMessageView.setBackgroundColor(getResources().getColor(R.color.selected_background_color));
        // Reads the "_id" column, the row id column that cursor adapters rely on.
        setSelectedMessageId(cursor.getLong(cursor.getColumnIndex("_id")));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter item is the cursor moved to this row, so the reads below use this row.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        selectItem(v, cursor);

        MessageDisplay messageDisplay = MessageDisplay.fromCursor(cursor);
        MessagingDetailView mdv = new MessagingDetailView(messageDisplay, this.messageFolder);
        openMessage(mdv);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The same menu is used for every row; onContextItemSelected resolves which row it was
        // for.
        getActivity().getMenuInflater().inflate(R.menu.activity_messagingfolder, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Which item clicked?
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Cursor cursor = (Cursor) getListAdapter().getItem(menuInfo.position);
        View itemView = menuInfo.targetView;

        // Get details for message
        MessageDisplay messageDisplay = MessageDisplay.fromCursor(cursor);
        MessagingDetailView mdv = new MessagingDetailView(messageDisplay, this.messageFolder);

        // Handle context menu event
        switch (item.getItemId()) {
            case R.id.menu_open:
                selectItem(itemView, cursor);
                openMessage(mdv);
                return true;
            case R.id.menu_delete:
                deleteAction(mdv);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    // Delete a message, may prompt based on the confirm delete setting
    private void deleteAction(final MessagingDetailView mdv) {
        // Delete prompt
        if (settingService.getConfirmDelete()) {
            // The dialog cannot be cancelled from outside; only its two buttons close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.messaging_delete_confirm_title).setMessage(R.string.messaging_delete_confirm_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.messaging_delete_confirm_delete, (dialog, which) -> deleteMessage(mdv))
                    .setNegativeButton(R.string.messaging_delete_confirm_cancel, (dialog, which) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Delete immediately
            deleteMessage(mdv);
        }
    }

    // The actual logic to delete a message
    private void deleteMessage(MessagingDetailView mdv) {
        // Skip
        if (mdv == null) return;
        if (mdv.getModel() == null) return;

        // Update it
        Message message = messageService.getMessageById(mdv.getModel().getMessageId());
        // The message is reloaded from storage by id rather than built from the list row; a
        // message no longer stored is ignored.
        if (message == null) return;
        message.setAction(Message.Action.DELETE);
        message.setActive(false);
        messageService.save(message);

        // Sync data
        SyncService.startSync(getActivity());
    }

    // Open a message
    private void openMessage(MessagingDetailView mdv) {
        if (mdv == null) return;
        if (mdv.getModel() == null) return;

        messageSelectHandler.selected(mdv);
        // The selection id is recorded after the handler runs, so the adapter marks the opened
        // message.
        setSelectedMessageId(mdv.getModel().getMessageId());
    }

    /**
     * Get the account id
     *
     * @return the account id
     */
    public long getAccountId() {
        return accountId;
    }

    /**
     * Set the account id
     *
     * @param accountId the account id
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * Get the message folder id
     *
     * @return the message folder id
     */
    public long getMessageFolderId() {
        return messageFolderId;
    }

    /**
     * Set the message folder id
     *
     * @param messageFolderId the message folder id
     */
    public void setMessageFolderId(long messageFolderId) {
        this.messageFolderId = messageFolderId;
    }

    public long getSelectedMessageId() {
        // 0 means no adapter or no selection.
        long result = 0;
        if (adapter != null) {
            result = adapter.getSelectedMessageId();
        }
        return result;
    }

    public void setSelectedMessageId(long messageId) {
        if (adapter != null) {
            adapter.setSelectedMessageId(messageId);
        }
    }

    /**
     * Interface for a class that wants to be notified when a specific message is selected (tapped by the end user)
     */
    public interface MessageSelectHandler {
        void selected(MessagingDetailView mdv);
    }

    /**
     * Get the handler that will process message select events
     *
     * @return the handler that will process message select events
     */
    public MessageSelectHandler getMessageSelectHandler() {
        return messageSelectHandler;
    }

    /**
     * Set the handler the processes message selected events
     *
     * @param messageSelectHandler the message selected event handler
     */
    public void setMessageSelectHandler(MessageSelectHandler messageSelectHandler) {
        this.messageSelectHandler = messageSelectHandler;
    }
}
