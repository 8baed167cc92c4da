/*
 * Lists the message folders of one account and lets the user pick a folder or start a new message.
 * Each onResume starts a ReloadDataTask. In the background it loads the account, posts the account
 * name as the activity title, loads the folders, drops the SHORTMESSAGING folder and wraps the
 * rest in a DataTypeAdapter. Its main-thread callback then installs that adapter, hides the
 * loading view and records the load time. Tapping a folder passes it to messageFolderSelectHandler
 * and stores its id; the compose button's visibility follows
 * showComposeMessageFloatingActionButton.
 */
package com.dormevio.android.corrlinks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.adapters.DataTypeAdapter;
import com.dormevio.android.corrlinks.adapters.DataTypeAdapterViewLayout;
import com.dormevio.android.corrlinks.adapters.MessagingFolderListItemViewLayout;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.view.MessagingFolderView;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for messaging.
 */
public class MessagingFragment extends ListFragment {
    private final static String TAG = MessagingFragment.class.getName();

    // Services
    private SettingService settingService;

    // Data
    private long accountId;
    /**
     * This field is written by onListItemClick and by the setter, and is read only through the
     * getter.
     */
    private long selectedMessageFolderId;
    /**
     * By default a tap calls showDetails on the tapped folder with the current activity; hosts can
     * swap this out with setMessageFolderSelectHandler.
     */
    private MessageFolderSelectHandler messageFolderSelectHandler = mfv -> mfv.showDetails(getActivity());
    /**
     * This starts as false, so the button is hidden on the first resume unless the host turns it
     * on.
     */
    private boolean showComposeMessageFloatingActionButton;

    // Views
    private View loadingContainer;
    private FloatingActionButton composeMessageButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingService = new SettingService(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_messaging, container, false);

        // Lookup layout views
        this.loadingContainer = result.findViewById(R.id.loadingContainer);
        this.composeMessageButton = result.findViewById(R.id.composeMessageButton);
        // The listener reads accountId when the button is clicked, not when it is created, so a
        // later setAccountId still takes effect.
        this.composeMessageButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MessagingComposeActivity.class);
            intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, accountId);
            intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
            startActivity(intent);
        });

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        // A setter call made before onCreateView returns early because the button is still null;
        // this call applies the stored flag once the view exists.
        showOrHideComposeMessageFloatingActionButton();
    }

    public void reloadData() {
        // Each call starts a new task; the loading view is shown in onPreExecute and the adapter
        // is swapped in onPostExecute, both on the main thread.
        new ReloadDataTask().execute();
    }

    public interface MessageFolderSelectHandler {
        void selected(MessagingFolderView messagingFolderView);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Only rows whose item is a MessagingFolderView react to a tap.
        if (getListAdapter().getItem(position) instanceof MessagingFolderView) {
            MessagingFolderView item = (MessagingFolderView) getListAdapter().getItem(position);
            messageFolderSelectHandler.selected(item);
            this.selectedMessageFolderId = item.getModel().getMessageFolderId();
        }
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

    public long getSelectedMessageFolderId() {
        return selectedMessageFolderId;
    }

    public void setSelectedMessageFolderId(long selectedMessageFolderId) {
        this.selectedMessageFolderId = selectedMessageFolderId;
    }

    public MessageFolderSelectHandler getMessageFolderSelectHandler() {
        return messageFolderSelectHandler;
    }

    public void setMessageFolderSelectHandler(MessageFolderSelectHandler messageFolderSelectHandler) {
        this.messageFolderSelectHandler = messageFolderSelectHandler;
    }

    public boolean getShowComposeMessageFloatingActionButton() {
        return this.showComposeMessageFloatingActionButton;
    }

    public void setShowComposeMessageFloatingActionButton(boolean showComposeMessageFloatingActionButton) {
        this.showComposeMessageFloatingActionButton = showComposeMessageFloatingActionButton;
        showOrHideComposeMessageFloatingActionButton();
    }

    private void showOrHideComposeMessageFloatingActionButton() {
        // Before onCreateView there is no button, so only the flag is stored.
        if (this.composeMessageButton == null) return;
        if (this.showComposeMessageFloatingActionButton) {
            this.composeMessageButton.show();
        } else {
            this.composeMessageButton.hide();
        }
    }

    // Task to load and pre-process the data of the message folder list
    private class ReloadDataTask extends AsyncTask<Long, String, DataTypeAdapter> {
        Stopwatch stopwatch;

        // Start timing and show loading indicator
        @Override
        protected void onPreExecute() {
            // The stopwatch starts before the background work, so the recorded time also covers
            // the account and folder queries and the adapter build.
            this.stopwatch = StopwatchFactory.createStarted();
            loadingContainer.setVisibility(View.VISIBLE);
        }

        // Main work done here
        @Override
        protected DataTypeAdapter doInBackground(Long... mailFolderId) {
            // Logging
            Logger.debug(TAG, "Reloading data for accountId: %d", accountId);

            // Main account name
            Account account = new AccountService(getActivity()).getAccount(accountId);
            // With no account the task returns null, so onPostExecute sets a null adapter, which
            // empties the list, and still hides the loading view.
            if (account == null) return null;
            // The name goes to onProgressUpdate on the main thread, so the title changes before
            // the folder list is ready.
            publishProgress(account.getName());

            // Data load
            List<MessageFolder> messageFolders = new MessageFolderService(getActivity()).getMessageFolders(accountId);

            // Convert to adapter items
            List<MessagingFolderView> tempItems = new ArrayList<>();
            for (MessageFolder mf : messageFolders) {
                // Folders are compared by folder id, not by name; the SHORTMESSAGING folder is
                // never listed.
                if (mf.getFolderId() != MessageFolder.Name.SHORTMESSAGING.toInt())
                    tempItems.add(new MessagingFolderView(mf));
            }
            ArrayList adapterItems = new ArrayList<>(tempItems);

            // Adapter to display the list with
            Map<String, DataTypeAdapterViewLayout> dataTypeAdapterMapping = new HashMap<>();
            // DataTypeAdapter picks each row's layout by the item's class name, so every
            // MessagingFolderView row is drawn by MessagingFolderListItemViewLayout.
            dataTypeAdapterMapping.put(MessagingFolderView.class.getName(), new MessagingFolderListItemViewLayout(getActivity()));
            return new DataTypeAdapter(getActivity(), adapterItems, dataTypeAdapterMapping);
        }

        // Show the account name as title
        @Override
        protected void onProgressUpdate(String... values) {
            // A missing, empty or null first value leaves the title as it was.
            if ((values == null) || (values.length <= 0) || (values[0] == null)) return;

            Activity context = getActivity();
            if (context != null) {
                context.setTitle(values[0]);
            }
        }

        // Back to main thread and assign the list adapter
        @Override
        protected void onPostExecute(DataTypeAdapter adapterResults) {
            setListAdapter(adapterResults);
            loadingContainer.setVisibility(View.INVISIBLE);
            this.stopwatch.stop();
            // The time is recorded under the fixed label "Load Message Folder List".
            settingService.trackTiming("Load Message Folder List", this.stopwatch);
        }
    }
}
