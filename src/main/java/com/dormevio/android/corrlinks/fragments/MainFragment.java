package com.dormevio.android.corrlinks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.dormevio.android.corrlinks.MainActivity;
import com.dormevio.android.corrlinks.MessagingComposeActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.WelcomeActivity;
import com.dormevio.android.corrlinks.adapters.AccountBalanceListItemViewLayout;
import com.dormevio.android.corrlinks.adapters.AccountMessagesListItemViewLayout;
import com.dormevio.android.corrlinks.adapters.AccountShortMessagesListItemViewLayout;
import com.dormevio.android.corrlinks.adapters.DataTypeAdapter;
import com.dormevio.android.corrlinks.adapters.DataTypeAdapterViewLayout;
import com.dormevio.android.corrlinks.adapters.StringListItemViewLayout;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.MessageType;
import com.dormevio.android.corrlinks.data.view.AccountBalanceView;
import com.dormevio.android.corrlinks.data.view.AccountMessagingView;
import com.dormevio.android.corrlinks.data.view.AccountShortMessagingView;
import com.dormevio.android.corrlinks.data.view.AccountView;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides a list of all available accounts for messaging.
 *
 */
public class MainFragment extends ListFragment {
    private static final String TAG = MainFragment.class.getCanonicalName();

    /**
     * Static, so it is shared by every MainFragment instance. It is reset and set in
     * doInBackground and read in onPostExecute to show or hide the compose button, so the most
     * recently finished reload decides. It starts false, so a reload that ends before setting it
     * hides the button.
     */
    private static Boolean regularMessagingApplicable = false;

    private SettingService settingService;
    private View loadingContainer;
    private FloatingActionButton composeMessageButton;

    /**
     * Called to create the fragment and populate the member fields.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onPostExecute uses this to record load timing, so it must exist before the first reload
        // in onResume.
        settingService = new SettingService(getActivity());
    }


    /**
     * Called to create the fragment's views.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return the view's root layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.fragment_main, container, false);

        // Save the root loading container.
        loadingContainer = view.findViewById(R.id.loadingContainer);

        // Assign click listener to the compose email floating action button.
        composeMessageButton = view.findViewById(R.id.composeMessageButton);
        composeMessageButton.setOnClickListener(clickedView -> composeNewMessage());

        return view;
    }

    /**
     * Called when the activity's fragment is resuming.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so accounts added on the welcome screen and changes made after
        // composing show up on return.
        reloadData();
    }

    public void reloadData() {
        new ReloadDataTask(this).execute();
    }


    /**
     * Called when a list item is clicked.  If it's an account item, show the account details.
     * @param l
     * @param v
     * @param position
     * @param id
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Header rows are Strings, so clicks on them are ignored.
        if(getListAdapter().getItem(position) instanceof AccountView) {
            ((AccountView) getListAdapter().getItem(position)).showDetails(getActivity());
        }
    }

    private void composeNewMessage() {
        AccountService accountService= new AccountService(requireActivity());
        List<Account> accounts = accountService.getAccounts();
        int accountCount = accounts.size();

        // With no saved accounts the button does nothing.
        if(accountCount != 0) {
            // If there's only one valid account, then use that automatically, or show the account selection dialog.
            if (accountCount == 1) {
                composeNewMessage(accounts.get(0).getAccountId());
            } else {
                chooseAccountToComposeNewMessage(accounts);
            }
        }
    }

    private void chooseAccountToComposeNewMessage(final List<Account> accounts) {
        // Dialog for choosing an account.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle("Choose account");

        // Build an array of names for displaying as a list of options.
        String[] names = new String[accounts.size()];
        // Names keep the order of accounts, so the dialog's "which" index maps straight back to
        // accounts.get(which).
        for (int i = 0; i < accounts.size(); i++) {
            names[i] = accounts.get(i).getLoginName();
        }

        // Handle the click selection to open the new email activity.
        builder.setItems(names, (dialog, which) -> composeNewMessage(accounts.get(which).getAccountId()));

        // Create and show the dialog.
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void composeNewMessage(long accountId) {
        Intent intent = new Intent(getActivity(), MessagingComposeActivity.class);
        intent.putExtra(MessagingComposeActivity.ACCOUNT_ID, accountId);
        // The message type is passed as its int form.
        intent.putExtra(MessagingComposeActivity.MESSAGE_TYPE, MessageType.NEW.toInt());
        startActivity(intent);
    }


    /**
     * Holds a strong reference to the fragment. onPreExecute and onPostExecute touch its views, so
     * those views must exist when the task runs.
     */
    private static class ReloadDataTask extends AsyncTask<Long, String, DataTypeAdapter> {
        private final MainFragment fragment;
        private Stopwatch stopwatch;

        ReloadDataTask(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the timing covers loading and
            // adapter construction.
            this.stopwatch = StopwatchFactory.createStarted();

            fragment.loadingContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected DataTypeAdapter doInBackground(Long... args) {
            // getActivity() returns null once the fragment is detached. Returning null makes
            // onPostExecute clear the list.
            FragmentActivity fragmentActivity = fragment.getActivity();
            if (fragmentActivity == null) {
                return null;
            }

            Logger.debug(TAG, "Reloading data");

            AccountService accountService = new AccountService(fragmentActivity);
            ContactService contactService = new ContactService(fragmentActivity);

            // Get the list of all saved accounts.
            List<Account> accounts = accountService.getAccounts();

            // Checked again after the account query because the fragment may have been detached
            // while accounts were loading.
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return null;
            }

            // If there are no accounts, then launch the welcome activity to setup a new account.
            if (accounts.size() == 0) {
                Intent intent = new Intent(activity, WelcomeActivity.class);
                activity.startActivityForResult(intent, MainActivity.REQUEST_WELCOME);
            }

            // Create list view items for regular messages and account details.  Short messaging items will be added, if applicable.
            List<AccountMessagingView> messagingViews = new ArrayList<>();
            List<AccountBalanceView> balanceViews = new ArrayList<>();
            List<AccountShortMessagingView> shortMessagingViews = new ArrayList<>();

            // Reset before the loop so a true left over from an earlier reload cannot keep the
            // compose button visible.
            regularMessagingApplicable = false;
            Boolean shortMessagingApplicable = false;

            for (Account account : accounts) {
                if(contactService.isRegularMessagingApplicable(account)) {
                    messagingViews.add(new AccountMessagingView(account));
                    regularMessagingApplicable = true;
                }

                // Every account gets a balance row, whether or not it qualifies for either kind of
                // messaging.
                balanceViews.add(new AccountBalanceView(account));

                if(contactService.isShortMessagingApplicable(account)) {
                    shortMessagingViews.add(new AccountShortMessagingView(account));
                    shortMessagingApplicable = true;
                }
            }

            // Create the data type list and item adapter map.
            List<Object> items = new ArrayList<>();
            Map<String, DataTypeAdapterViewLayout> adapterMap = new HashMap<>();
            // Section headers are plain Strings. The adapter map is keyed by item class name, so
            // every class added to items needs an entry here.
            adapterMap.put(String.class.getName(), new StringListItemViewLayout());

            if(regularMessagingApplicable) {
                // Add the regular messaging sections.
                items.add("Messages");
                items.addAll(messagingViews);
                // A row layout is registered only when its section is added. Sections appear in
                // the order Messages, Secure Chat, Accounts.
                adapterMap.put(AccountMessagingView.class.getName(), new AccountMessagesListItemViewLayout(activity));
            }

            if(shortMessagingApplicable) {
                // Add the short messaging sections.
                items.add("Secure Chat");
                items.addAll(shortMessagingViews);
                adapterMap.put(AccountShortMessagingView.class.getName(), new AccountShortMessagesListItemViewLayout(activity));
            }

            // Add the account balance section, whether it's enabled or not.
            items.add("Accounts");
            items.addAll(balanceViews);
            adapterMap.put(AccountBalanceView.class.getName(), new AccountBalanceListItemViewLayout(activity));

            // A third activity check, because the activity can go away during the background work.
            // The resulting null clears the list.
            FragmentActivity currentFragmentActivity = fragment.getActivity();
            if (currentFragmentActivity != null) {
                // Create, return the adapter.
                return new DataTypeAdapter(currentFragmentActivity, items, adapterMap);
            }

            // If there's no activity, just return null to clear the list contents.
            return null;
        }

        @Override
        protected void onPostExecute(DataTypeAdapter adapter) {
            // Assign the new adapter to the list view.
            fragment.setListAdapter(adapter);

            fragment.loadingContainer.setVisibility(View.INVISIBLE);

            stopwatch.stop();

            // Timing is recorded only for reloads that produced an adapter. Runs that ended
            // without an activity are not tracked.
            if (adapter != null) {
                fragment.settingService.trackTiming("Load Main Activity", stopwatch);
            }

            // Show the compose message button only if regular messaging is applicable.
            if(regularMessagingApplicable) {
                fragment.composeMessageButton.setVisibility(View.VISIBLE);
            } else {
                fragment.composeMessageButton.setVisibility(View.GONE);
            }
        }
    }
}
