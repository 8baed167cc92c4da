/*
 * Exercises a logged-in, synced account end to end against the test server. It covers reading and
 * replying, deleting, logout, sending and drafts, failed syncs, push-triggered sync, the two-pane
 * layout and contact costs. Before each test the setup gives the server one premier account with a
 * 5.00 balance, one contact at 0.25 per message and one unread inbox message, then logs in and
 * syncs. Helpers walk from the account list to the screen under test. Each test then checks both
 * what the screens show and what the server recorded.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.fragments.AccountFragment;
import com.dormevio.android.corrlinks.fragments.MainFragment;
import com.dormevio.android.corrlinks.fragments.MessagingAccountDetailFragment;
import com.dormevio.android.corrlinks.fragments.MessagingComposeFragment;
import com.dormevio.android.corrlinks.fragments.MessagingDetailFragment;
import com.dormevio.android.corrlinks.fragments.MessagingFolderFragment;
import com.dormevio.android.corrlinks.fragments.MessagingFragment;
import com.dormevio.android.corrlinks.fragments.SettingsFragment;
import com.dormevio.android.corrlinks.fragments.WelcomeFragment;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.LogoutService;
import com.dormevio.android.corrlinks.services.CloudMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** The jobs of a logged-in, synced account: its messages and its account screen. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInTest {
    private StandInServer server;
    private StandInServer.Account account;
    /**
     * The main screen left after login and sync. Every walk through the app starts from its
     * account list.
     */
    private MainActivity main;

    @Before
    public void loggedInAndSynced() throws Exception {
        AppRunner.newProcess();
        server = StandInServer.start();
        account = server.addAccount("ann@example.com", "secret", "Ann", "Lee");
        // The premier period runs from one day ago to thirty days ahead, so it is current whenever
        // the test runs.
        server.setPremier(account, DateTime.now().minusDays(1), DateTime.now().plusDays(30));
        account.balance = new java.math.BigDecimal("5.00");
        StandInServer.Contact sam = server.addContact(account, 1001, "Sam Jones", 0.25);
        server.addInboxMessage(account, sam, "Hello", "How are you?", DateTime.now().minusHours(3));
        AppRunner.pointAt(server);

        main = AppRunner.logInAndSync("ann@example.com", "secret");
    }

    @After
    public void stopServer() {
        // This runs even when a test fails, so every test's server is stopped.
        server.stop();
    }

    /** From the account list through the Inbox to its first message. */
    private Activity openFirstInboxMessage() {
        ListView accounts = main.findViewById(android.R.id.list);
        // Rows 0 and 2 are the Messages and Accounts headers. Row 1 is the account's messages row
        // with its unread count of 1, and row 3 is its account row with the 5.00 balance.
        AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
        assertEquals(List.of("Messages", "ann@example.com 1", "Accounts", "ann@example.com $5.00 Renew"), AppRunner.rows(accounts));
        // Position 1 is the account's messages row, and the id argument matches the position.
        accounts.performItemClick(null, 1, 1);
        Activity messaging = AppRunner.startNext(main);

        ListView folders = messaging.findViewById(android.R.id.list);
        // The folder rows appear only after they load, so the test waits for them.
        AppRunner.waitFor(() -> !AppRunner.rows(folders).isEmpty());
        assertEquals(List.of("Inbox 1", "Sent", "Drafts"), AppRunner.rows(folders));
        // A row the list recycles from the Inbox shows only the Sent folder's own (empty) count.
        assertEquals(List.of("Sent"), AppRunner.texts(folders.getAdapter().getView(1, folders.getAdapter().getView(0, null, folders), folders)));
        folders.performItemClick(null, 0, 0);
        Activity inbox = AppRunner.startNext(messaging);

        ListView messages = inbox.findViewById(android.R.id.list);
        // The adapter is checked for null because it is set only once the messages have loaded.
        AppRunner.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertTrue(AppRunner.rows(messages).get(0).startsWith("Sam Jones"));
        // As a real tap would, this passes the adapter's own row id, not the position.
        messages.performItemClick(null, 0, messages.getAdapter().getItemId(0));
        return AppRunner.startNext(inbox);
    }

    @Test
    public void aSyncedMessageIsReadAndRepliedTo() throws Exception {
        Activity detail = openFirstInboxMessage();
        List<String> shown = AppRunner.texts(detail.findViewById(R.id.messagingDetailFragment));
        // The failure message lists the texts that were collected.
        assertTrue(shown.toString(), shown.contains("Hello") && shown.contains("How are you?"));

        // The reply goes out through the send job, after the cost is confirmed.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reply));
        Activity compose = AppRunner.startNext(detail);
        ((EditText) compose.findViewById(R.id.bodyEditText)).setText("Fine, thanks.");
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send job runs here, and the compose screen finishes once that job is done.
        AppRunner.runJobs();
        AppRunner.waitFor(compose::isFinishing);

        List<StandInServer.Message> sent = server.messages(account, "Sent");
        assertEquals(1, sent.size());
        assertEquals("Fine, thanks.", sent.get(0).body);
        assertEquals(List.of(1001L), sent.get(0).inmateIds);
        // The balance of 5.00 minus the contact's 0.25 per message gives 4.75. BigDecimal.equals
        // also compares scale, so the expected value is written with two decimals.
        assertEquals(new java.math.BigDecimal("4.75"), account.balance);
        // Opening the message marked it read on the server as well.
        assertFalse(server.messages(account, "Inbox").get(0).isUnread);
    }

    @Test
    public void aMessageDeletedOnThePhoneIsDeletedOnTheServer() throws Exception {
        Activity detail = openFirstInboxMessage();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.runJobs();

        assertTrue(detail.isFinishing());
        // The server keeps the message but marks it inactive.
        assertFalse(server.messages(account, "Inbox").get(0).isActive);
    }

    /** Opens the account's screen from the main list and confirms its logout. */
    private Activity confirmLogoutOnTheAccountScreen() throws Exception {
        ListView accounts = main.findViewById(android.R.id.list);
        AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
        // Position 3 is the account's row under the Accounts header.
        accounts.performItemClick(null, 3, 3);
        Activity accountScreen = AppRunner.startNext(main);
        accountScreen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout job has not run yet, so each caller decides what happens before its runJobs.
        return accountScreen;
    }

    @Test
    public void loggingOutEndsTheSessionAndForgetsTheAccount() throws Exception {
        Activity accountScreen = confirmLogoutOnTheAccountScreen();
        AppRunner.runJobs();

        assertTrue(accountScreen.isFinishing());
        // The server has dropped the account's token, so the session is over.
        assertEquals(null, account.token);
        // No account is left in the phone's database either.
        assertTrue(new com.dormevio.android.corrlinks.services.AccountService(main).getAccounts().isEmpty());
    }

    @Test
    public void aLogoutThatFinishesWhileTheRecreatedAccountScreenIsAwayStillClosesIt() throws Exception {
        Activity accountScreen = confirmLogoutOnTheAccountScreen();
        // Rotated, then left, while the logout runs; a second logout of the account is queued.
        Activity rotated = AppRunner.recreate(accountScreen);
        AppRunner.leave(rotated);
        // This second logout runs in the same runJobs pass as the first.
        LogoutService.logout(main, account.accountId);
        AppRunner.runJobs();

        // The recreated instance, not the original, is the one that has to finish.
        assertTrue(rotated.isFinishing());
        assertTrue(new com.dormevio.android.corrlinks.services.AccountService(main).getAccounts().isEmpty());
    }

    /** From the account list's compose button to a new message to Sam, written but not sent. */
    private Activity writeANewMessage() {
        ListView accounts = main.findViewById(android.R.id.list);
        AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
        main.findViewById(R.id.composeMessageButton).performClick();
        Activity compose = AppRunner.startNext(main);
        AutoCompleteTextView recipient = compose.findViewById(R.id.recipientInputText);
        // The recipient suggestions fill once contacts load, and only the one synced contact is
        // offered.
        AppRunner.waitFor(() -> recipient.getAdapter().getCount() == 1);
        // Calls the field's item listener directly to pick row 0, the contact with id 1001.
        recipient.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) compose.findViewById(R.id.subjectEditText)).setText("Plans");
        ((EditText) compose.findViewById(R.id.bodyEditText)).setText("See you Sunday.");
        return compose;
    }

    @Test
    public void aSendThatFinishesWhileTheComposeScreenIsAwayStillClosesIt() throws Exception {
        Activity compose = writeANewMessage();
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving right after confirming means the send finishes while the screen is stopped.
        AppRunner.leave(compose);
        AppRunner.runJobs();

        assertTrue(compose.isFinishing());
        assertEquals(1, server.messages(account, "Sent").size());
    }

    @Test
    public void aNewMessageLeftUnsentIsSavedAsADraft() throws Exception {
        Activity compose = writeANewMessage();
        // Cancel opens a dialog, and its positive button, pressed next, keeps the message as a
        // draft.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.runJobs();

        // The server files drafts under the name "Draft".
        List<StandInServer.Message> drafts = server.messages(account, "Draft");
        assertEquals(1, drafts.size());
        assertEquals("Plans", drafts.get(0).subject);
        assertEquals(List.of(1001L), drafts.get(0).inmateIds);
    }

    @Test
    public void aFailedSyncShowsTheServersStatusOrTheSyncFailure() throws Exception {
        ListView accounts = main.findViewById(android.R.id.list);
        AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
        // Clearing the token on the server makes the next sync's session invalid.
        account.token = null;

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        AppRunner.runJobs();
        // shownMessage takes the text of the newest alert, which puts the sync failure and the
        // login advice on two lines.
        assertEquals("The session is not valid.\nYour login has expired. Please log in again.", shownMessage());

        // The alert from the first failure is still in the shown list, so the next check looks for
        // the status text anywhere in that list.
        server.setStatus("DisplayMessage", "Maintenance", "Back at noon.");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        AppRunner.runJobs();
        assertTrue(shownMessages().contains("Back at noon."));
    }

    @Test
    public void aPushedSyncNotifiesOfNewMessages() throws Exception {
        // A second contact, id 1002, with a new unread message that the phone has not synced yet.
        StandInServer.Contact sam = server.addContact(account, 1002, "Lee Park", 0.25);
        server.addInboxMessage(account, sam, "Visit", "Friday works.", DateTime.now());

        // The host delivers the push that the server's messaging service would send.
        Bundle push = new Bundle();
        push.putString("action", "Sync");
        push.putString("accountIds", Long.toString(account.accountId));
        // The service is built and created directly, then given the push as the messaging library
        // would deliver it.
        Robolectric.buildService(CloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppRunner.runJobs();

        // The notification's title is the new message's subject.
        assertTrue(notificationTitles().toString(), notificationTitles().contains("Visit"));
    }

    private static List<String> notificationTitles() {
        List<String> titles = new java.util.ArrayList<>();
        for (Notification notification : shadowOf(AppRunner.context().getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onAnExtraLargeScreenTheInboxAndTheChosenMessageShowBesideTheFolders() throws Exception {
        ListView accounts = main.findViewById(android.R.id.list);
        AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
        accounts.performItemClick(null, 1, 1);
        FragmentActivity messaging = (FragmentActivity) AppRunner.startNext(main);

        ListView folders = ((ListFragment) messaging.getSupportFragmentManager().findFragmentById(R.id.messagingFragment)).getListView();
        ListView messages = ((ListFragment) messaging.getSupportFragmentManager().findFragmentById(R.id.messagingFolderFragment)).getListView();
        // Both lists load on their own, so the test waits for three folders and one message.
        AppRunner.waitFor(() -> AppRunner.rows(folders).size() == 3 && AppRunner.rows(messages).size() == 1);
        assertEquals(List.of("Inbox 1", "Sent", "Drafts"), AppRunner.rows(folders));
        assertTrue(AppRunner.rows(messages).get(0).startsWith("Sam Jones"));

        messages.performItemClick(null, 0, messages.getAdapter().getItemId(0));
        // Opening the message in its pane queues jobs, such as marking it read, and these run
        // before the checks.
        AppRunner.runJobs();
        assertTrue(AppRunner.texts(messaging.findViewById(R.id.messagingDetailContainer)).contains("How are you?"));
        assertFalse(server.messages(account, "Inbox").get(0).isUnread);
    }

    @Test
    public void aRecipientWithoutCostShowsNoCostLine() throws Exception {
        // A contact that costs nothing per message. The sync below brings it to the phone.
        server.addContact(account, 1003, "Kim Free", 0);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        AppRunner.runJobs();
        main.findViewById(R.id.composeMessageButton).performClick();
        Activity compose = AppRunner.startNext(main);
        AutoCompleteTextView recipient = compose.findViewById(R.id.recipientInputText);
        // There are now two contacts, 1001 and 1003, in an order the test does not assume.
        AppRunner.waitFor(() -> recipient.getAdapter().getCount() == 2);
        // Example: if row 0 is the free contact, free is 0; otherwise it is 1.
        int free = "Kim Free".equals(((Contact) recipient.getAdapter().getItem(0)).getName()) ? 0 : 1;
        recipient.getOnItemClickListener().onItemClick(null, null, free, 0);

        assertEquals(View.GONE, compose.findViewById(R.id.messageCostTextView).getVisibility());
    }

    @Test
    public void aContactsCostIsStoredAsTheServerSentIt() throws Exception {
        // 0.1 has one decimal place, and BigDecimal.equals fails on 0.10. The check therefore
        // proves that the scale the server sent was kept.
        server.addContact(account, 1004, "Ray Dime", 0.1);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        AppRunner.runJobs();

        java.math.BigDecimal cost = null;
        for (Contact contact : new ContactService(main).getContacts(account.accountId, 1)) {
            if ("Ray Dime".equals(contact.getName())) cost = contact.getCostPerMessage();
        }
        assertEquals(new java.math.BigDecimal("0.1"), cost);
    }

    @Test
    public void theScreensFragmentsCanBeAddedToAContainer() {
        for (Fragment fragment : List.of(new WelcomeFragment(), new MainFragment(), new AccountFragment(), new SettingsFragment(),
                new MessagingFragment(), new MessagingFolderFragment(), new MessagingDetailFragment(),
                new MessagingAccountDetailFragment(), new MessagingComposeFragment())) {
            // commitNow runs the transaction at once, so the fragment's view exists when it is
            // checked.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // The view's parent must be the container, which holds only if each fragment inflates
            // into the view it is added to.
            assertEquals(main.findViewById(android.R.id.content), fragment.requireView().getParent());
        }
    }

    @Test
    public void theTestScreensInboxButtonPostsANotification() {
        // The fragment is added over the main screen, so its button can be clicked without
        // starting another activity.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TestNotificationsFragment.newInstance()).commitNow();
        main.findViewById(R.id.send_notification_button).performClick();

        // The notification that the button posts is titled "Hello".
        assertTrue(notificationTitles().toString(), notificationTitles().contains("Hello"));
    }

    private static String shownMessage() {
        List<String> messages = shownMessages();
        // Throws if no alert dialog was shown.
        return messages.get(messages.size() - 1);
    }

    private static List<String> shownMessages() {
        List<String> messages = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs are read, since other dialogs may have no android.R.id.message
            // view.
            if (dialog instanceof AlertDialog) {
                messages.add(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
        }
        return messages;
    }
}
