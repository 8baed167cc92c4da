/*
 * Dispatches each received broadcast on its MIME type to one of two test-notification senders.
 */
package com.dormevio.android.corrlinks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Calling equals on the literal copes with a null type; unmatched types are ignored.
        if ("notification".equals(intent.getType())) {
            TestNotificationsFragment.sendTestNotification(context);
        } else if ("junk-notification".equals(intent.getType())) {
            TestNotificationsFragment.sendJunkNotification(context);
        }
    }
}
