/*
 * Fills an account-balance row with the account name, a renew caption and a currency balance. The
 * caption and balance are always rewritten, and set to empty text when they don't apply, so a
 * reused row keeps no text from an earlier account. AccountService decides whether a balance is
 * shown at all.
 */
package com.dormevio.android.corrlinks.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.data.view.AccountBalanceView;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.text.Formatter;

public class AccountBalanceListItemViewLayout implements DataTypeAdapterViewLayout {
    /**
     * Used only to ask canFundAccount for each bound row.
     */
    AccountService accountService;

    public AccountBalanceListItemViewLayout(Context context) {
        this.accountService = new AccountService(context);
    }

    @Override
    public void fillViewData(View view, Object obj) {
        AccountBalanceView accountBalanceView = (AccountBalanceView) obj;

        TextView label = view.findViewById(R.id.accountName);
        TextView value = view.findViewById(R.id.accountBalance);
        TextView caption = view.findViewById(R.id.accountCanRenew);

        label.setText(accountBalanceView.getName());

        // A null Boolean counts as false. Checking for null first avoids an unboxing
        // NullPointerException.
        if (accountBalanceView.getCanRenewPremier() != null
                && accountBalanceView.getCanRenewPremier()) {
            caption.setText(R.string.can_renew);
        }
        else {
            caption.setText("");
        }

        // The balance stays blank when it is unknown or when the account cannot be funded, even if
        // a balance value exists.
        if (accountBalanceView.getBalance() == null
                || !accountService.canFundAccount(accountBalanceView.getModel())) {
            value.setText("");
        }
        else {
            value.setText(
                    Formatter.formatCurrency(accountBalanceView.getBalance()));
        }
    }

    @Override
    public int getItemViewType() {
        return R.layout.listitem_account_balance;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
