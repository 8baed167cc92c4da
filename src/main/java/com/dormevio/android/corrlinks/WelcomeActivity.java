package com.dormevio.android.corrlinks;

import android.os.Bundle;
import android.view.Menu;

import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.fragments.LoginDialogFragment;
import com.dormevio.android.corrlinks.fragments.WelcomeFragment;
import com.dormevio.android.corrlinks.http.AuthenticateParameters;

import java.util.List;

/**
 * The welcome screen (WelcomeFragment), shown while no account is stored. It stands in as the
 * login dialog's listener when the dialog has lost its own, passing the result to the fragment.
 */
public class WelcomeActivity extends FragmentActivityBase implements LoginDialogFragment.LoginDialogListener {

    private WelcomeFragment welcomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeFragment = (WelcomeFragment) getSupportFragmentManager().findFragmentById(R.id.welcomeFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_welcome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoginCompleted(AuthenticateParameters parameters, List<ValidationMessage> validationMessages) {
        welcomeFragment.onLoginCompleted(parameters, validationMessages);
    }

    @Override
    public void onPurchaseRequired(AuthenticateParameters parameters) {
        welcomeFragment.onPurchaseRequired(parameters);
    }
}
