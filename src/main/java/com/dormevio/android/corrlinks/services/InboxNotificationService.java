package com.dormevio.android.corrlinks.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dormevio.android.corrlinks.MessagingDetailActivity;
import com.dormevio.android.corrlinks.MessagingFolderActivity;
import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.ShortMessagingActivity;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.database.ShortMessageEntity;
import com.google.android.gms.common.util.Strings;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Posts inbox notifications per account. Each account has its own channel, channel group and
 * notification group, so mail and short messages for one account share a single group summary.
 */
public class InboxNotificationService {
    private static final String TAG = InboxNotificationService.class.getName();

    private final Context context;
    private final NotificationManager notificationManager;
    private final NotificationManagerCompat notificationManagerCompat;

    public InboxNotificationService(Context context) {
        this.context = context;
        // The framework manager handles channels and channel groups; the compat manager handles
        // posting and the system-wide enabled check.
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationManagerCompat = NotificationManagerCompat.from(context);
    }

    public void setup() {
        setupNotificationChannels();
    }

    public void sendPendingNotifications() {
        AccountService accountService = new AccountService(context);
        sendPendingNotifications(accountService.getAccounts());
    }

    public void sendPendingNotifications(List<Account> accounts) {
        for(Account account : accounts) {
            sendPendingNotifications(account);
        }
    }

    /**
     * Every fetched message has its flag cleared, even read ones and ones never shown because
     * notifications are off. They are not offered again on a later pass. The flags are cleared
     * only after sending, so if sending throws, the flags stay set.
     */
    public void sendPendingNotifications(Account account) {
        MessageService messageService = new MessageService(context);
        List<Message> messages = messageService.getMessagesRequiringNotification(account.getAccountId());
        if(messages != null && !messages.isEmpty()) {

            // Filter out the read messages that have come in in an unknown state.
            List<Message> unreadMessages = new ArrayList<>(messages.size());
            for(Message message : messages) {
                // Read messages get no notification but are still marked as processed below.
                if(!message.isUnread()) {
                    continue;
                }
                unreadMessages.add(message);
            }

            sendNotifications(account, unreadMessages);

            // Mark all messages as processed.
            for(Message message : messages) {
                message.setRequiresNotification(false);
                messageService.save(message);
            }
        }

        ShortMessageService shortMessageService = new ShortMessageService(context);
        List<ShortMessageEntity> shortMessages = shortMessageService.getMessagesRequiringNotification(account.getAccountId());
        if(shortMessages != null && !shortMessages.isEmpty()) {

            // Filter out the read messages that have come in in an unknown state.
            List<ShortMessageEntity> unreadMessages = new ArrayList<>(shortMessages.size());
            for(ShortMessageEntity shortMessageEntity : shortMessages) {
                if(!shortMessageEntity.isUnread()) {
                    continue;
                }
                unreadMessages.add(shortMessageEntity);
            }

            sendShortMessageNotifications(account, unreadMessages);

            // Mark all messages as processed.
            for(ShortMessageEntity shortMessageEntity : shortMessages) {
                shortMessageService.updateRequiresNotification(shortMessageEntity.getId(), false);
            }
        }
    }

    /**
     * Returns without posting when notifications are disabled system-wide, when the account has
     * opted out, or when the list is empty. The caller clears the flags either way.
     */
    public void sendShortMessageNotifications(Account account, List<ShortMessageEntity> messages) {
        if(!notificationManagerCompat.areNotificationsEnabled()) {
            return;
        }

        // A null setting counts as enabled; only an explicit false suppresses.
        if(account.getEnableNotifications() != null && account.getEnableNotifications() == false) {
            return;
        }

        if(messages.isEmpty()) {
            return;
        }

        ShortMessageService shortMessageService = new ShortMessageService(context);

        MessageFolderService messageFolderService = new MessageFolderService(context);
        MessageFolder shortMessagingFolder = messageFolderService.getMessageFolder(account.getAccountId(), MessageFolder.Name.SHORTMESSAGING);

        final String notificationGroupId = getNotificationGroupId(account);
        final String notificationChannelId = getNotificationChannelId(account);

        String title;
        String text;
        if(messages.size() == 1) {
            title = context.getString(R.string.notification_inbox_account_group_summary_title_single);
            text = context.getString(R.string.notification_inbox_account_group_summary_text_single);
        } else {
            title = context.getString(R.string.notification_inbox_account_group_summary_title_multiple);
            text = context.getString(R.string.notification_inbox_account_group_summary_text_multiple_format, messages.size());
        }

        // No lines are added in this path, so the expanded summary shows only the count text and
        // the login name.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(text)
                .setSummaryText(account.getLoginName());

        List<MessageNotification> notificationList = new ArrayList<>();
        for(ShortMessageEntity message : messages) {
            Logger.info(TAG, "New message notification for messageId=%d", message.getId());
            // Used when the message has no contact id.
            String fromText = "Secure Chat";
            if(message.getContactId()!=null){
                fromText = shortMessageService.getContactNameById(message.getContactId().intValue());
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentIntent(createShortMessagePendingIntent(account, message, notificationGroupId))
                    .setContentTitle(fromText)
                    .setContentText(message.getBody())
                    .setColor(ContextCompat.getColor(context, R.color.notification_color))
                    .setSmallIcon(R.drawable.ic_stat_email)
                    .setWhen(message.getSentDate().getMillis())
                    .setAutoCancel(true)
                    .setGroup(notificationGroupId)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    .setDefaults(Notification.DEFAULT_ALL);

            // The id comes from the message identifier, so posting the same message again replaces
            // its earlier notification.
            int id = message.getMessageIdentifier().hashCode();

            MessageNotification messageNotification = new MessageNotification(id, notificationBuilder.build());
            notificationList.add(messageNotification);
        }

        Notification summaryNotification = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentIntent(createSummaryPendingIntent(shortMessagingFolder, notificationGroupId))
                .setContentTitle(title)
                .setContentText(text)
                .setColor(ContextCompat.getColor(context, R.color.notification_summary_color))
                .setSmallIcon(R.drawable.ic_stat_contact_mail)
                .setStyle(inboxStyle)
                .setAutoCancel(true)
                .setGroup(notificationGroupId)
                .setGroupSummary(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        // The id depends only on the account's group id, and both this path and the mail path use
        // it. Each batch replaces that account's earlier summary, including one posted by the
        // other path.
        int summaryNotificationId = getSummaryNotificationId(account, notificationGroupId);
        notificationManagerCompat.notify(summaryNotificationId, summaryNotification);

        for(MessageNotification messageNotification : notificationList) {
            notificationManagerCompat.notify(messageNotification.id, messageNotification.notification);
        }
    }

    public void sendNotifications(Account account, List<Message> messages) {
        if(!notificationManagerCompat.areNotificationsEnabled()) {
            return;
        }

        if(account.getEnableNotifications() != null && account.getEnableNotifications() == false) {
            return;
        }

        if(messages.isEmpty()) {
            return;
        }

        MessageFolderService messageFolderService = new MessageFolderService(context);
        MessageFolder inboxFolder = messageFolderService.getMessageFolder(account.getAccountId(), MessageFolder.Name.RECEIVED);

        final String notificationGroupId = getNotificationGroupId(account);
        final String notificationChannelId = getNotificationChannelId(account);

        String title;
        String text;
        if(messages.size() == 1) {
            title = context.getString(R.string.notification_inbox_account_group_summary_title_single);
            text = context.getString(R.string.notification_inbox_account_group_summary_text_single);
        } else {
            title = context.getString(R.string.notification_inbox_account_group_summary_title_multiple);
            // The count fills the format, e.g. three messages give the plural text formatted with
            // 3.
            text = context.getString(R.string.notification_inbox_account_group_summary_text_multiple_format, messages.size());
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(text)
                .setSummaryText(account.getLoginName());

        List<MessageNotification> notificationList = new ArrayList<>();
        for(Message message : messages) {
            Logger.info(TAG, "New message notification for messageId=%d", message.getMessageId());
            String fromText = getFromText(message);
            // Each mail adds one "sender subject" line to the expanded summary.
            inboxStyle.addLine(fromText + " " + message.getSubject());

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentIntent(createMessagePendingIntent(message, notificationGroupId))
                    .setContentTitle(message.getSubject())
                    .setContentText(fromText)
                    .setColor(ContextCompat.getColor(context, R.color.notification_color))
                    .setSmallIcon(R.drawable.ic_stat_email)
                    .setWhen(message.getSentDate().getMillis())
                    .setAutoCancel(true)
                    .setGroup(notificationGroupId)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    .setDefaults(Notification.DEFAULT_ALL);

            int id = getNotificationId(message);

            MessageNotification messageNotification = new MessageNotification(id, notificationBuilder.build());
            notificationList.add(messageNotification);
        }

        Notification summaryNotification = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentIntent(createSummaryPendingIntent(inboxFolder, notificationGroupId))
                .setContentTitle(title)
                .setContentText(text)
                .setColor(ContextCompat.getColor(context, R.color.notification_summary_color))
                .setSmallIcon(R.drawable.ic_stat_contact_mail)
                .setStyle(inboxStyle)
                .setAutoCancel(true)
                .setGroup(notificationGroupId)
                .setGroupSummary(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        int summaryNotificationId = getSummaryNotificationId(account, notificationGroupId);
        notificationManagerCompat.notify(summaryNotificationId, summaryNotification);

        for(MessageNotification messageNotification : notificationList) {
            notificationManagerCompat.notify(messageNotification.id, messageNotification.notification);
        }
    }

    private PendingIntent createShortMessagePendingIntent(Account account, ShortMessageEntity message, String notificationGroupId){
        Intent activityIntent = ShortMessagingActivity.Companion.create(context, (int) account.getAccountId());
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK
        // replaces whatever task was already open.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // PendingIntents that differ only in extras count as equal. A per-message request code
        // keeps each notification opening its own target, and FLAG_UPDATE_CURRENT refreshes extras
        // when the same message is posted again.
        int requestCode = (notificationGroupId + "." + message.getMessageIdentifier()).hashCode();
        // FLAG_IMMUTABLE is mandatory for apps targeting Android 12 or later.
        return PendingIntent.getActivity(context, requestCode, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private PendingIntent createMessagePendingIntent(Message message, String notificationGroupId) {
        Intent messageActivityIntent = MessagingDetailActivity.create(context, message);
        messageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int requestCode = (notificationGroupId + "." + message.getMessageIdentifier()).hashCode();
        return PendingIntent.getActivity(context, requestCode, messageActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createSummaryPendingIntent(MessageFolder inboxFolder, String notificationGroupId) {
        Intent intent = MessagingFolderActivity.create(context, inboxFolder);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Uses the group id hash as request code, one per account, the same value as the summary
        // notification id.
        return PendingIntent.getActivity(context, notificationGroupId.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Falls back in order: the message's own from text, then its contact names, then the "nobody"
     * string.
     */
    private String getFromText(Message message) {
        if(!Strings.isEmptyOrWhitespace(message.getFromText())) {
            return message.getFromText();
        }

        if(message.getContacts() == null) {
            ContactService contactService = new ContactService(context);
            List<Contact> contacts = contactService.getContactsByMessage(message.getMessageId());
            // Contacts are loaded once and kept on the message, so later calls skip the query.
            message.setContacts(new HashSet<>(contacts));
        }

        if(message.getContacts() == null || message.getContacts().isEmpty()) {
            return context.getString(R.string.messaging_detail_from_nobody);
        }

        // Join the names of all contacts of the message.
        List<String> fromOut = new ArrayList<>();
        for(Contact contact : message.getContacts()) {
            fromOut.add(contact.getName());
        }

        // Example: contacts Ann and Bo give "Ann, Bo"; order follows set iteration.
        return Joiner.on(", ").join(fromOut);
    }

    /**
     * Deletes channels that belong to no current account, then creates or updates one channel per
     * account.
     */
    private Map<Account, NotificationChannel> setupNotificationChannels() {
        AccountService accountService = new AccountService(context);
        List<Account> accounts = accountService.getAccounts();

        // Compute our map of mail account -> notification channels.
        Map<Account, NotificationChannel> notificationChannelMap = new HashMap<>(accounts.size());

        // Clean up any stale notification channels.
        Set<String> validChannelIds = new HashSet<>(accounts.size());
        for(Account account : accounts) {
            validChannelIds.add(getNotificationChannelId(account));
        }

        Set<String> invalidChannelIds = new HashSet<>();
        for(NotificationChannel notificationChannel : notificationManager.getNotificationChannels()) {
            // This is the platform's default channel id, which cannot be deleted.
            if("miscellaneous".equals(notificationChannel.getId()))
                continue;

            invalidChannelIds.add(notificationChannel.getId());
        }

        for(String invalidChannelId : invalidChannelIds) {
            if(!validChannelIds.contains(invalidChannelId)) {
                notificationManager.deleteNotificationChannel(invalidChannelId);
            }
        }

        // Groups are set up first because a channel may only name a group that already exists.
        setupNotificationChannelGroups(accounts);
        for(Account account : accounts) {
            NotificationChannel channel = new NotificationChannel(
                    getNotificationChannelId(account),
                    context.getString(R.string.notification_inbox_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification_light_color));
            channel.setDescription(context.getString(R.string.notification_inbox_channel_description));
            channel.setGroup(getNotificationChannelGroupId(account));

            notificationChannelMap.put(account, channel);
        }

        List<NotificationChannel> notificationChannelList = new ArrayList<>(notificationChannelMap.values());
        // For an existing channel id this only updates name and description. Importance, lights
        // and vibration keep whatever the user chose.
        notificationManager.createNotificationChannels(notificationChannelList);

        return notificationChannelMap;
    }

    private Map<Account, NotificationChannelGroup> setupNotificationChannelGroups(List<Account> accounts) {
        // Get the list of account groups.
        Map<Account, NotificationChannelGroup> channelGroupMap = getNotificationChannelGroups(accounts);

        // Clean up any stale notification channel groups.
        Set<String> validGroupIds = new HashSet<>(accounts.size());
        for(NotificationChannelGroup channelGroup : channelGroupMap.values()) {
            validGroupIds.add(channelGroup.getId());
        }

        Set<String> invalidGroupIds = new HashSet<>();
        // Every existing group is a candidate. Deleting a group also deletes the channels inside
        // it.
        for(NotificationChannelGroup channelGroup : notificationManager.getNotificationChannelGroups()) {
            invalidGroupIds.add(channelGroup.getId());
        }

        for(String invalidGroupId : invalidGroupIds) {
            if(!validGroupIds.contains(invalidGroupId)) {
                notificationManager.deleteNotificationChannelGroup(invalidGroupId);
            }
        }

        // Register the groups with the notification manager.
        List<NotificationChannelGroup> notificationChannelGroupList = new ArrayList<>(channelGroupMap.values());
        notificationManager.createNotificationChannelGroups(notificationChannelGroupList);

        // Return the computed map.
        return channelGroupMap;
    }

    private Map<Account, NotificationChannelGroup> getNotificationChannelGroups(List<Account> accounts) {
        Map<Account, NotificationChannelGroup> channelGroupMap = new HashMap<>(accounts.size());
        for(Account account : accounts) {
            channelGroupMap.put(account, getNotificationChannelGroup(account));
        }

        return channelGroupMap;
    }

    private NotificationChannelGroup getNotificationChannelGroup(Account account) {
        NotificationChannelGroup channelGroup = new NotificationChannelGroup(
                getNotificationChannelGroupId(account),
                getNotificationChannelGroupName(account)
        );

        channelGroup.setDescription(context.getString(R.string.notification_inbox_account_group_description_format, account.getLoginName()));
        return channelGroup;
    }

    public String getNotificationChannelId(Account account) {
        // Example: account 42 gives "inbox.notification.account_42.channel". Locale.US keeps ASCII
        // digits, so ids stay stable under any device locale.
        return String.format(Locale.US, "inbox.notification.account_%d.channel", account.getAccountId());
    }

    private String getNotificationGroupId(Account account) {
        return String.format(Locale.US, "inbox.notification.account_%d.group", account.getAccountId());
    }

    private String getNotificationChannelGroupId(Account account) {
        return String.format(Locale.US, "inbox.notification.account_%d.channel_group", account.getAccountId());
    }

    private String getNotificationChannelGroupName(Account account) {
        return account.getLoginName();
    }

    private int getSummaryNotificationId(Account account, String notificationGroupId) {
        // Depends only on the group id, so it gives one summary slot per account.
        return notificationGroupId.hashCode();
    }

    private int getNotificationId(Message message) {
        return message.getMessageIdentifier().hashCode();
    }

    /**
     * Holds each built notification with its id, so all are built before any is posted.
     */
    private static class MessageNotification {
        public int id;
        public Notification notification;

        MessageNotification(int id, Notification notification) {
            this.id = id;
            this.notification = notification;
        }
    }
}
