/*
 * A test screen with four buttons that post notifications either at once or after a delay.
 * sendJunkNotification posts a fixed notification on the "junk" channel, creating the channel when
 * it is missing, and only if POST_NOTIFICATIONS is granted. sendTestNotification loads the first
 * account, takes up to two active messages from its RECEIVED folder and passes them to
 * InboxNotificationService. The delayed buttons enqueue a one-time WorkManager request for
 * TestNotificationWorkManager that carries a "type" string, then finish the host activity. The
 * static methods need only a Context, so they work without an attached fragment.
 */
package com.dormevio.android.corrlinks;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.InboxNotificationService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TestNotificationsFragment extends Fragment {
    public TestNotificationsFragment() {
        // Use newInstance
    }

    /**
     * Takes no arguments and sets none, so it is the same as the public constructor.
     */
    public static TestNotificationsFragment newInstance() {
        TestNotificationsFragment fragment = new TestNotificationsFragment();

        return fragment;
    }

    /**
     * Posts under tag "junk-notification" with id 1. A second call therefore replaces the earlier
     * notification instead of adding one more.
     */
    public static void sendJunkNotification(@NonNull Context context) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);

        // The timestamp is set 100 seconds in the past (1000 * 100 ms), and DEFAULT_ALL turns on
        // every default flag.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "junk")
                .setContentTitle("title title title title title title title title title title")
                .setContentText("content text " +
                        "content text " +
                        "content text " +
                        "content text " +
                        "content text " +
                        "content text")
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setSmallIcon(R.drawable.ic_stat_email)
                .setWhen(System.currentTimeMillis() - (1000 * 100))
                .setAutoCancel(true)
                .setGroup("test")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        // The channel is built only when it is absent. The existing channel, with its importance,
        // is left as the system holds it.
        if (nm.getNotificationChannel("junk") == null) {
            NotificationChannel ch = new NotificationChannel("junk", "title", NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription("test");
            nm.createNotificationChannel(ch);
        }

        // The permission check comes after channel creation, so the channel exists even when
        // posting is denied. The method then returns without any message to the user.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Not allowed to post notifications.
            return;
        }
        nm.notify("junk-notification", 1, nb.build());
    }

    /**
     * Tells the user by toast and sends nothing when there is no account, or when the received
     * folder has no active messages.
     */
    public static void sendTestNotification(@NonNull Context context) {
        // Need a valid Message to test with.
        AccountService accountService = new AccountService(context);
        List<Account> accounts = accountService.getAccounts();

        if (accounts.isEmpty()) {
            Toast.makeText(context, "No accounts -- login first!", Toast.LENGTH_LONG).show();
        }
        else {
            // Only the first account in getAccounts order is used; any other accounts are ignored.
            Account account = accounts.get(0);

            MessageFolder receivedFolder = new MessageFolderService(context)
                    .getMessageFolder(account.getAccountId(), MessageFolder.Name.RECEIVED);

            MessageService messageService = new MessageService(context);
            List<Message> messages = new ArrayList<>();

            // Try-with-resources closes the cursor even if getMessageById throws. Column 0 is read
            // as the message id that is passed to getMessageById.
            try (Cursor messageIdCur = messageService.getActiveByMessageFolder(receivedFolder.getMessageFolderId())) {
                // Caps the batch at two. For example, with five active messages the first two in
                // cursor order are notified. Once two are collected the cursor still advances one
                // more row before the size test ends the loop.
                while (messageIdCur.moveToNext() && messages.size() < 2) {
                    Message message = messageService.getMessageById(messageIdCur.getLong(0));
                    messages.add(message);
                }
            }

            if (messages.isEmpty()) {
                Toast.makeText(context, "No messages to notify!", Toast.LENGTH_LONG).show();
            }
            else {
                InboxNotificationService inboxNotificationService = new InboxNotificationService(context);
                inboxNotificationService.sendNotifications(account, messages);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment machinery attaches
        // the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_test_notifications, container, false);

        MaterialButton sendNotificationButton = rootView.findViewById(R.id.send_notification_button);
        // Each button is null-checked, so the layout may leave out any of the four without a
        // crash.
        if (sendNotificationButton != null) {
            sendNotificationButton.setOnClickListener(view -> sendTestNotification());
        }

        MaterialButton sendDelayedNotificationButton = rootView.findViewById(R.id.send_delayed_notification_button);
        if (sendDelayedNotificationButton != null) {
            sendDelayedNotificationButton.setOnClickListener(view -> sendDelayedTestNotification());
        }

        MaterialButton sendJunkNotificationButton = rootView.findViewById(R.id.send_junk_notification_button);
        if (sendJunkNotificationButton != null) {
            sendJunkNotificationButton.setOnClickListener(view -> sendJunkNotification());
        }

        MaterialButton sendDelayedJunkNotificationButton = rootView.findViewById(R.id.send_delayed_junk_notification_button);
        if (sendDelayedJunkNotificationButton != null) {
            sendDelayedJunkNotificationButton.setOnClickListener(view -> sendDelayedJunkNotification());
        }

        return rootView;
    }

    /**
     * requireContext throws IllegalStateException when the fragment is detached. These wrappers
     * are reached only from button clicks while the view exists.
     */
    private void sendTestNotification() {
        sendTestNotification(requireContext());
    }

    private void sendJunkNotification() {
        sendJunkNotification(requireContext());
    }

    /**
     * Puts the type under the input key "type". The callers pass "notification" or
     * "junk-notification". The work runs about two seconds after enqueueing, and by then the
     * callers have already finished the activity.
     */
    private void sendDelayed(String type) {
        Context context = requireContext();
        OneTimeWorkRequest testNotificationWorkRequest = new OneTimeWorkRequest.Builder(TestNotificationWorkManager.class)
                .setInputData(new Data.Builder().putString("type", type).build())
                .setInitialDelay(2, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(context).enqueue(testNotificationWorkRequest);
    }

    private void sendDelayedTestNotification() {
        // The activity is fetched before enqueueing, so requireActivity fails before any work is
        // scheduled if the fragment is detached. finish closes the whole host activity, not just
        // this fragment.
        Activity activity = requireActivity();
        sendDelayed("notification");
        activity.finish();
    }

    private void sendDelayedJunkNotification() {
        Activity activity = requireActivity();
        // Same flow as the delayed test notification, but the worker gets the "junk-notification"
        // type.
        sendDelayed("junk-notification");
        activity.finish();
    }
}
