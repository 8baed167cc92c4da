/*
 * Base wrapper that holds an Account and returns it as the model; subclasses override showDetails,
 * because the base version throws UnsupportedOperationException.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;

import com.dormevio.android.corrlinks.data.Account;

public class AccountView extends ViewModelBase {
    Account account;

    public AccountView(Account account){
        this.account = account;
    }

    public Object getModelObject(){
        return account;
    }

    public Account getModel(){
        return account;
    }

    public void showDetails(Context context) {
        throw new UnsupportedOperationException("Not Implemented");
    }
}
