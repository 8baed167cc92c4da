/*
 * Shows one account's name and, when the account can be funded, its formatted currency balance.
 * onCreateView binds the two text views, and each onResume calls reloadData, which looks the
 * account up by accountId through AccountService, fills those views and sets the activity title.
 */
package com.dormevio.android.corrlinks.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.text.Formatter;

/**
 * Provides the fragment implementation for viewing details of a messaging account.
 *
 */
public class MessagingAccountDetailFragment extends Fragment {
    private static final String TAG = MessagingAccountDetailFragment.class.getCanonicalName();

    private TextView nameTextView;
    private TextView balanceTextView;
    /**
     * Starts at 0 until setAccountId is called, and reloadData reads it on every resume, so set it
     * before the fragment resumes.
     */
    private long accountId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_messaging_account_detail, container, false);
        nameTextView = view.findViewById(R.id.nameTextView);
        balanceTextView = view.findViewById(R.id.balanceTextView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadData();
    }

    /**
     * Returns early when the fragment has no activity or no account matches, leaving whatever the
     * views showed before.
     */
    public void reloadData() {
        Logger.debug(TAG, "Reloading data for accountId: %d", accountId);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountService accountService = new AccountService(activity);
        Account account = accountService.getAccount(accountId);
        if(account == null) {
            return;
        }

        // Assign the account information.
        activity.setTitle(account.getName());
        nameTextView.setText(account.getName());

        // GONE rather than INVISIBLE collapses the balance row's space, and clearing the text
        // keeps a stale balance from reappearing.
        if (accountService.canFundAccount(account)) {
            // Only set and show the balance if the account allows it.
            balanceTextView.setText(Formatter.formatCurrency(account.getBalance()));
            balanceTextView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise, clear the balance values and hide their views.
            balanceTextView.setText("");
            balanceTextView.setVisibility(View.GONE);
        }
    }

    public long getAccountId() {
        return accountId;
    }

    /**
     * Only stores the id; the views change on the next resume or an explicit reloadData call.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
