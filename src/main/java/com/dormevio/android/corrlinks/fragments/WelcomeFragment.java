/*
 * Landing screen with a login button. The button opens LoginDialogFragment and registers this
 * fragment as its listener. When login completes, errors that are not warning-only are shown and
 * the flow stops; otherwise the fragment checks the stored accounts and finishes the host activity
 * if there is at least one. When the dialog reports that a purchase is required, PurchaseActivity
 * is started with the login parameters.
 */
package com.dormevio.android.corrlinks.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dormevio.android.corrlinks.PurchaseActivity;
import com.dormevio.android.corrlinks.PurchaseParameters;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.http.AuthenticateParameters;
import com.dormevio.android.corrlinks.services.AccountService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class WelcomeFragment extends Fragment implements LoginDialogFragment.LoginDialogListener {
    private static final String TAG = "com.dormevio.android.corrlinks.fragments.WelcomeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        final FloatingActionButton loginButton = view.findViewById(R.id.loginButton);

        loginButton.setOnClickListener(loginClickListener);

        return view;
    }

    /**
     * requireActivity throws if the fragment is detached. The dialog is shown under the tag
     * "login".
     */
    private final View.OnClickListener loginClickListener = (view) -> {
        final FragmentManager fm = requireActivity().getSupportFragmentManager();
        final LoginDialogFragment dialog = new LoginDialogFragment();

        // The dialog calls back onLoginCompleted or onPurchaseRequired on this fragment.
        dialog.setListener(this);
        dialog.show(fm, "login");
    };

    @Override
    public void onLoginCompleted(final AuthenticateParameters parameters, final List<ValidationMessage> errors) {
        final FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        // Goes on only when the list is empty or holds warnings only; for example, a list with
        // just one warning still reaches checkForAccount. errors must not be null.
        if (!errors.isEmpty() && !ValidationMessage.warningOnly(errors)) {
            ValidationMessage.showMessages(activity, errors);
            return;
        }

        checkForAccount();
    }

    @Override
    public void onPurchaseRequired(final AuthenticateParameters parameters) {
        final Intent intent = new Intent(getActivity(), PurchaseActivity.class);

        // The login parameters are converted to purchase parameters and passed as a bundle under
        // the extra key "params".
        intent.putExtra("params", PurchaseParameters.Companion.from(parameters).asBundle());
        startActivity(intent);
    }

    private void checkForAccount() {
        final FragmentActivity activity = requireActivity();
        final AccountService accountService = new AccountService(activity);

        // Finishes the activity only when at least one account is stored; with none, the welcome
        // screen stays open.
        if (accountService.getAccounts().size() > 0) {
            activity.finish();
        }
    }
}
