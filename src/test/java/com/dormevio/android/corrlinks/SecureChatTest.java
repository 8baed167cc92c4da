/*
 * Exercises Secure Chat for an account that is logged in and synced before each test. The server
 * holds Ann with active premier, a 5.00 balance, contact Sam Jones (inmate 1001) priced at 0.10 a
 * message with a 20-character limit, and one incoming message. Tests walk from the account list
 * into the conversation, act on Compose nodes, then run the app's jobs and check the server's
 * messages and balance. The helpers wrap the Compose finders: shows matches substrings, waitFor
 * idles the app between polls, and described finds nodes by content description.
 */
package com.dormevio.android.corrlinks;

import static androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt.createEmptyComposeRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import com.dormevio.android.corrlinks.services.CloudMessagingService;
import com.dormevio.android.corrlinks.services.SendShortMessageService;
import com.google.firebase.messaging.RemoteMessage;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import standin.StandInServer;

/** Secure Chat of a logged-in, synced account whose contact offers it. */
@RunWith(RobolectricTestRunner.class)
public class SecureChatTest {
    @Rule
    public ComposeTestRule compose = createEmptyComposeRule();
    private StandInServer server;
    private StandInServer.Account account;
    /**
     * Holds the MainActivity that logInAndSync leaves on the account list; openConversation starts
     * from it.
     */
    private MainActivity main;

    @Before
    public void loggedInAndSynced() throws Exception {
        AppRunner.newProcess();
        server = StandInServer.start();
        account = server.addAccount("ann@example.com", "secret", "Ann", "Lee");
        server.setPremier(account, DateTime.now().minusDays(1), DateTime.now().plusDays(30));
        account.balance = new BigDecimal("5.00");
        StandInServer.Contact sam = server.addContact(account, 1001, "Sam Jones", 0.25);
        // These values show up later in the tests: one send takes 5.00 down to 4.90, and input is
        // cut at 20 characters.
        server.setShortMessaging(account, sam, new BigDecimal("0.10"), 20);
        // This incoming message is index 0 of account.shortMessages, and sent messages are
        // appended after it.
        server.addIncomingShortMessage(account, sam, "Are you there?", DateTime.now().minusHours(2));
        AppRunner.pointAt(server);

        main = AppRunner.logInAndSync("ann@example.com", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private boolean shows(String text) {
        // The substring flag is true, so shows("abcdefghijklmnopqrstu") is true for any node
        // containing those letters, not only for an exact match.
        return !FindersKt.onAllNodesWithText(compose, text, true, false, false).fetchSemanticsNodes(true, "").isEmpty();
    }

    private void waitFor(String text) {
        // Each poll idles the app first so posted work runs between checks, and waitUntil fails
        // after 10,000 ms if the text never appears.
        compose.waitUntil(10_000, () -> {
            AppRunner.idle();
            return shows(text);
        });
    }

    private SemanticsNodeInteraction described(String description) {
        return FindersKt.onNodeWithContentDescription(compose, description, false, false, false);
    }

    /** From the account list's Secure Chat row to the conversation with Sam. */
    private void openConversation() {
        ListView accounts = main.findViewById(android.R.id.list);
        // The row right after the "Secure Chat" header is this account's entry, and clicking it
        // must start ShortMessagingActivity.
        AppRunner.waitFor(() -> AppRunner.rows(accounts).contains("Secure Chat"));
        List<String> rows = AppRunner.rows(accounts);
        assertEquals("ann@example.com 1", rows.get(rows.indexOf("Secure Chat") + 1));
        accounts.performItemClick(null, rows.indexOf("Secure Chat") + 1, 0);
        assertTrue(AppRunner.startNext(main) instanceof ShortMessagingActivity);

        // The contact list already shows Sam's incoming text before the conversation is opened by
        // tapping his name.
        waitFor("Sam Jones");
        assertTrue(shows("Are you there?"));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Sam Jones", false, false, false));
        waitFor("Are you there?");
    }

    @Test
    public void aShortMessageIsReadAndAnswered() throws Exception {
        openConversation();
        // The only node with a set-text action is the message input.
        TextActionsKt.performTextInput(compose.onNode(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false), "On my way");
        ActionsKt.performClick(described("Send"));
        waitFor("On my way");
        // The server-side checks come only after the jobs run, since the send reaches the server
        // through them.
        AppRunner.runJobs();

        assertEquals(2, account.shortMessages.size());
        StandInServer.ShortMessage sent = account.shortMessages.get(1);
        assertEquals("On my way", sent.body);
        assertEquals(List.of(1001L), sent.inmates);
        // 5.00 minus one message at 0.10 gives 4.90.
        assertEquals(new BigDecimal("4.90"), account.balance);
        // Shown once, as sent: no longer pending, with no retry button.
        compose.waitUntil(10_000, () -> FindersKt.onAllNodesWithText(compose, "On my way", false, false, false).fetchSemanticsNodes(true, "").size() == 1
                && FindersKt.onAllNodesWithContentDescription(compose, "Refresh", false, false, false).fetchSemanticsNodes(true, "").isEmpty());

        // Leaving the conversation marks it read on the phone and, through the sync, on the server.
        ActionsKt.performClick(described("Back"));
        compose.waitForIdle();
        // Marking the message read reaches the server only through a sync job, so jobs keep
        // running until the server's flag clears.
        AppRunner.runJobsUntil(() -> !account.shortMessages.get(0).unread);
        assertFalse(account.shortMessages.get(0).unread);
    }

    @Test
    public void aMessageChosenInDeleteModeIsDeletedOnTheServer() throws Exception {
        openConversation();
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Delete", false, false, false));
        // The label counts chosen messages against listed ones: (0/1) with nothing chosen, then
        // (1/1) after tapping the message.
        waitFor("Delete (0/1)");
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Are you there?", false, false, false));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Delete (1/1)", false, false, false));
        compose.waitUntil(10_000, () -> !shows("Are you there?"));
        AppRunner.runJobsUntil(() -> !account.shortMessages.get(0).active);

        assertFalse(account.shortMessages.get(0).active);
    }

    @Test
    public void deleteModeListsARefusedPendingMessageBesideAStoredOneOfTheSameId() throws Exception {
        openConversation();
        // Dropping the balance below the 0.10 price after opening makes the server refuse the next
        // send.
        account.balance = new BigDecimal("0.05");
        TextActionsKt.performTextInput(compose.onNode(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false), "Broke now");
        ActionsKt.performClick(described("Send"));
        waitFor("Broke now");
        AppRunner.runJobs();
        // Refused for want of funds: the first pending row (id 1) stays beside stored message 1.
        assertEquals(1, account.shortMessages.size());
        compose.waitUntil(10_000, () -> !FindersKt.onAllNodesWithContentDescription(compose, "Refresh", false, false, false).fetchSemanticsNodes(true, "").isEmpty());

        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Delete", false, false, false));
        // (0/2) shows that both the stored message and the refused pending one are listed, even
        // though they share id 1.
        waitFor("Delete (0/2)");
        assertTrue(shows("You : Broke now"));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Are you there?", false, false, false));
        // A substring match, so the click does not depend on the exact count shown.
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Delete (", true, false, false));
        compose.waitUntil(10_000, () -> !shows("Are you there?"));
        // Only the stored message is deleted on the server; the refused pending message stays on
        // screen.
        AppRunner.runJobsUntil(() -> !account.shortMessages.get(0).active);

        assertFalse(account.shortMessages.get(0).active);
        assertTrue(shows("Broke now"));
    }

    @Test
    public void aSendTheServerAnswersWithAnErrorStatusIsNotReportedAsSent() throws Exception {
        openConversation();
        List<Intent> finished = new java.util.ArrayList<>();
        // Collects the FINISH broadcasts so the SUCCESS extra can be read after the jobs run.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppRunner.context()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                finished.add(intent);
            }
        }, new android.content.IntentFilter(SendShortMessageService.FINISH));
        // With no token on the server side, the server answers the send with an error.
        account.token = null;
        TextActionsKt.performTextInput(compose.onNode(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false), "Still there?");
        ActionsKt.performClick(described("Send"));
        waitFor("Still there?");
        AppRunner.runJobs();

        // The default is true, so a broadcast without the extra also fails this check. If no
        // broadcast arrived, get(0) throws.
        assertFalse(finished.get(0).getBooleanExtra(SendShortMessageService.SUCCESS, true));
        assertEquals(1, account.shortMessages.size());
        assertTrue(shows("Still there?"));
    }

    @Test
    public void sampleDataReplacesTheAccountsContacts() {
        openConversation();
        ActionsKt.performClick(described("Back"));
        compose.waitForIdle();
        ActionsKt.performClick(described("Sample data"));

        // The wait ends once Sam is gone and the list is not empty, which means other contacts
        // took his place.
        compose.waitUntil(10_000, () -> !shows("Sam Jones") && !shows("No contacts"));
    }

    @Test
    public void aMessageLongerThanTheContactAllowsIsCut() {
        openConversation();
        // Twenty-six letters are typed and the field keeps the first 20, a to t, so "u" never
        // appears and the counter reads 20 / 20.
        TextActionsKt.performTextInput(compose.onNode(androidx.compose.ui.test.FiltersKt.hasSetTextAction(), false), "abcdefghijklmnopqrstuvwxyz");

        assertTrue(shows("abcdefghijklmnopqrst"));
        assertFalse(shows("abcdefghijklmnopqrstu"));
        assertTrue(shows("20 / 20"));
    }

    @Test
    public void aPushedShortMessageIsNotifiedAndItsTapOpensTheAccountsSecureChat() throws Exception {
        // The push carries only an action and the account id, so the message itself arrives
        // through the sync the jobs run.
        server.addIncomingShortMessage(account, account.contacts.get(0), "Call me", DateTime.now());
        Bundle push = new Bundle();
        push.putString("action", "Sync");
        push.putString("accountIds", Long.toString(account.accountId));
        Robolectric.buildService(CloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        AppRunner.runJobs();

        Notification shown = null;
        for (Notification notification : shadowOf(AppRunner.context().getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Picks the notification by its text rather than taking the first one. If none
            // matches, shown stays null and the next line throws.
            if ("Call me".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) shown = notification;
        }
        assertEquals("Sam Jones", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The saved intent is launched directly, which must open the conversation showing the
        // pushed message.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ShortMessagingActivity.class.getName(), tap.getComponent().getClassName());
        AppRunner.launch(ShortMessagingActivity.class, tap);
        waitFor("Call me");
        assertTrue(shows("Sam Jones"));
    }
}
