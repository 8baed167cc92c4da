/*
 * Wraps an Account so a list row can read its name, premier renewal flag and balance, and opens
 * the account screen with the account id as an intent extra when the row is chosen.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.AccountActivity;
import com.dormevio.android.corrlinks.MainActivity;
import com.dormevio.android.corrlinks.data.Account;

import java.math.BigDecimal;

public class AccountBalanceView extends AccountView {

    public AccountBalanceView(Account account){
        super(account);
    }

    public String getName(){
        return account.getName();
    }

    public Boolean getCanRenewPremier() {
        return account.getCanRenewPremier();
    }

    public BigDecimal getBalance(){
        return account.getBalance();
    }

    @Override
    public void showDetails(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(AccountActivity.EXTRA_ACCOUNTID, account.getAccountId());

        // From the main screen, the account screen is started for a result under the main screen's
        // request code so a result comes back to it; any other context just starts the screen.
        if (context instanceof MainActivity)
            ((MainActivity) context).startActivityForResult(intent, MainActivity.REQUEST_ACCOUNT);
        else
            context.startActivity(intent);
    }
}
