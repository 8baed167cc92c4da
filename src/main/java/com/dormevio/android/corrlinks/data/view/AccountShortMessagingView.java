/*
 * Wraps an Account for a short-message list row, exposing its name and unread short-message count;
 * choosing the row opens the short-messaging screen with the account id as an intent extra.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.ShortMessagingActivity;
import com.dormevio.android.corrlinks.data.Account;

public class AccountShortMessagingView extends AccountView{

    public AccountShortMessagingView(Account account){
        super(account);
    }

    public String getName(){
        return account.getName();
    }

    public Integer getShortMessageUnreadCount() {
        return account.getShortMessageUnreadCount();
    }

    @Override
    public void showDetails(Context context) {
        Intent intent = new Intent(context, ShortMessagingActivity.class);
        intent.putExtra(ShortMessagingActivity.EXTRA_ACCOUNTID, account.getAccountId());
        context.startActivity(intent);
    }
}
