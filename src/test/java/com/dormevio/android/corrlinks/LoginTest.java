/*
 * Drives the login flow end to end under Robolectric against a StandInServer started fresh for
 * each test. Each test launches MainActivity with the launcher intent, follows it to the welcome
 * screen, and fills and submits the login dialog through the login helper. It then checks where
 * the flow ends: on the account list, on an error alert, on the purchase screen, or with the
 * account stored after the screen is recreated. Assertions read both the app side (views, dialogs,
 * stored settings) and the server side (request counts and account fields).
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt.createEmptyComposeRule;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The empty rule launches no activity of its own, so it can query the Compose screens the app
     * opens later, such as the purchase screen.
     */
    @Rule
    public ComposeTestRule compose = createEmptyComposeRule();
    private StandInServer server;
    private StandInServer.Account account;

    @Before
    public void startServer() throws Exception {
        // The process reset runs before the server starts, and pointAt runs last, so the app is
        // aimed at a server that already holds Ann's credentials.
        AppRunner.newProcess();
        server = StandInServer.start();
        // Every test logs in with these credentials, and the account has premier only where a test
        // calls setPremier, which the purchase-screen test relies on.
        account = server.addAccount("ann@example.com", "secret", "Ann", "Lee");
        AppRunner.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the app, opens the login dialog on the welcome screen and submits it. */
    private FragmentActivity login(MainActivity main, String email, String password) {
        // MainActivity starts the welcome screen rather than showing the login itself, so the
        // helper waits for that start to be recorded and then launches it.
        AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        FragmentActivity welcome = (FragmentActivity) AppRunner.startNext(main);
        welcome.findViewById(R.id.loginButton).performClick();
        // The click only schedules the dialog fragment, and idling lets it attach so that
        // findFragmentByTag("login") does not return null.
        AppRunner.idle();
        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("login");
        Dialog window = dialog.requireDialog();
        ((EditText) window.findViewById(R.id.emailAddressEditText)).setText(email);
        ((EditText) window.findViewById(R.id.passwordEditText)).setText(password);
        // The helper returns right after submitting, so each test chooses what to wait for:
        // finishing, an alert, or a started activity.
        window.findViewById(R.id.loginButton).performClick();
        return welcome;
    }

    /**
     * Reads the latest dialog's message. It throws if no dialog was shown or if that dialog is not
     * an AlertDialog, so callers idle or wait first.
     */
    private static String shownMessage() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginWithPremierEndsOnTheAccountList() {
        // The premier window runs from yesterday to thirty days ahead, so the subscription is
        // active at login.
        server.setPremier(account, DateTime.now().minusDays(1), DateTime.now().plusDays(30));
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        FragmentActivity welcome = login(main, "ann@example.com", "secret");

        // A successful login finishes the welcome screen, and returning to main lets its list show
        // the new account.
        AppRunner.waitFor(welcome::isFinishing);
        AppRunner.returnTo(main, welcome);
        ListView list = main.findViewById(android.R.id.list);
        // Two rows are the header "Accounts" and the single account row, so the wait ends once the
        // account is listed.
        AppRunner.waitFor(() -> AppRunner.rows(list).size() == 2);

        assertEquals(List.of("Accounts", "ann@example.com Renew"), AppRunner.rows(list));
        // The token the server holds for Ann must equal the one a fresh SettingService reads from
        // storage.
        assertEquals(server.account("ann@example.com").token,
                new com.dormevio.android.corrlinks.services.SettingService(main).getAuthToken());
        assertTrue(!main.isFinishing());

        // Position 1 is the account row, just below the header at position 0.
        list.performItemClick(null, 1, 1);
        Activity accountScreen = AppRunner.startNext(main);
        assertTrue(AppRunner.texts(accountScreen.findViewById(R.id.accountFragment)).contains("Ann Lee"));
    }

    @Test
    public void aLoginAnsweredAfterTheWelcomeScreenIsRecreatedStoresTheAccount() {
        server.setPremier(account, DateTime.now().minusDays(1), DateTime.now().plusDays(30));
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        FragmentActivity welcome = login(main, "ann@example.com", "secret");
        // The welcome screen is recreated while the answer is still outstanding, so the wait below
        // passes only if the answer is stored even though the activity that sent the request is
        // gone.
        AppRunner.recreate(welcome);

        AppRunner.waitFor(() -> !new com.dormevio.android.corrlinks.services.AccountService(main).getAccounts().isEmpty());
    }

    @Test
    public void blankPasswordIsRefusedWithoutARequest() {
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        // A single space counts as blank, so the dialog refuses it with the wrong-credentials text
        // and the server records zero session posts.
        login(main, "ann@example.com", " ");
        AppRunner.idle();

        assertEquals("The e-mail address or password is not correct.", shownMessage());
        assertEquals(0, server.requests("POST /messaging/session"));
    }

    @Test
    public void withoutNetworkNoRequestIsSent() {
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        // With no active network info, the app sees no connection and refuses before sending.
        shadowOf(AppRunner.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login(main, "ann@example.com", "secret");
        AppRunner.idle();

        assertEquals("No network is available. Please try again when you are connected.", shownMessage());
        assertEquals(0, server.requests("POST /messaging/session"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        FragmentActivity welcome = login(main, "ann@example.com", "wrong");
        // Unlike the local refusals, this waits for the server's answer, and startsWith allows
        // text after the fixed message.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertTrue(shownMessage().startsWith("The e-mail address or password is not correct."));
        assertTrue(!welcome.isFinishing());
    }

    @Test
    public void loginWithoutPremierOpensThePurchaseScreen() {
        MainActivity main = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
        FragmentActivity welcome = login(main, "ann@example.com", "secret");
        // Without premier, the welcome screen starts another activity instead of finishing. The
        // login name travels in the "params" bundle extra.
        AppRunner.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);

        Intent purchase = shadowOf(welcome).peekNextStartedActivity();
        assertEquals("ann@example.com", PurchaseParameters.Companion.fromBundle(purchase.getBundleExtra("params")).getLoginName());
        assertTrue(AppRunner.startNext(welcome) instanceof PurchaseActivity);

        // Billing answers unpaid here, so nothing can be bought and premier stays off.
        compose.waitUntil(10_000, () -> !FindersKt.onAllNodesWithText(compose, "Purchases are not available right now.", false, false, false)
                .fetchSemanticsNodes(true, "").isEmpty());
        // No purchase completes, so the server's premierEnd stays null.
        assertEquals(null, account.premierEnd);
    }
}
