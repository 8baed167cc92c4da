/*
 * Seeds one account on the in-process server with two contacts. Each contact costs 0.25 per
 * message and offers Secure Chat at 0.10 for up to 160 characters, and each has sent one unread
 * Inbox message. Once the launcher screen's list has an adapter, the next started activity is
 * followed, and the class and texts of whichever screen is on top are printed. The server is
 * stopped in finally whatever happens.
 */
package com.dormevio.android.corrlinks;

import android.app.Activity;
import android.widget.ListView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * README's start command (mvn -q test -Dtest=StartApp): starts the stand-in server with one
 * account, points the app at it, launches the app from its launcher intent and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            StandInServer.Account account = server.addAccount("demo@example.com", "demo", "Dana", "Moore");
            StandInServer.Contact sam = server.addContact(account, 1001, "Sam Jones", 0.25);
            StandInServer.Contact lee = server.addContact(account, 1002, "Lee Park", 0.25);
            server.setShortMessaging(account, sam, new java.math.BigDecimal("0.10"), 160);
            server.setShortMessaging(account, lee, new java.math.BigDecimal("0.10"), 160);
            // Sent three hours and one hour before now, so the second message is the newer one.
            server.addInboxMessage(account, sam, "Hello", "How are you?", DateTime.now().minusHours(3));
            server.addInboxMessage(account, lee, "News", "Call me when you can.", DateTime.now().minusHours(1));
            AppRunner.pointAt(server);
            System.out.println("Stand-in server at " + server.baseUrl() + " (log in as demo@example.com / demo)");

            Activity shown = AppRunner.launch(MainActivity.class, AppRunner.launcherIntent());
            ListView accounts = shown.findViewById(android.R.id.list);
            // The account list getting an adapter marks the launcher screen as loaded; only then
            // is a started activity looked for.
            AppRunner.waitFor(() -> accounts.getAdapter() != null);
            Activity next = AppRunner.startNext(shown);
            // When no further activity was started, the launcher activity itself is reported.
            Activity top = next != null ? next : shown;
            System.out.println("Showing: " + top.getClass().getSimpleName());
            System.out.println("Texts: " + AppRunner.texts(top.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
