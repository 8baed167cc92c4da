/*
 * Wraps an Account for a messaging list row, exposing its name and unread message count, and opens
 * the messaging screen for that account by passing the account id as an intent extra.
 */
package com.dormevio.android.corrlinks.data.view;

import android.content.Context;
import android.content.Intent;

import com.dormevio.android.corrlinks.MessagingActivity;
import com.dormevio.android.corrlinks.data.Account;

public class AccountMessagingView extends AccountView {

    public AccountMessagingView(Account account){
        super(account);
    }

    public String getName(){
        return  account.getName();
    }

    public Integer getMessageUnreadCount() {
        return account.getMessageUnreadCount();
    }

    @Override
    public void showDetails(Context context) {
        Intent intent = new Intent(context, MessagingActivity.class);
        intent.putExtra(MessagingActivity.ACCOUNT_ID, account.getAccountId());
        context.startActivity(intent);
    }

}
