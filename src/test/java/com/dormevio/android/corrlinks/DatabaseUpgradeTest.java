/*
 * Checks that a database file written by the old SQLite helper is migrated when the Room database
 * opens it. It then checks that login and sync still work on the migrated file.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.services.DataService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** An install that has the old helper's database (version 4) opens with the current app. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void aVersion4DatabaseIsUpgradedAndTheAppLogsInAndSyncsOntoIt() throws Exception {
        AppRunner.newProcess();
        // The test starts with no file, so the helper creates its schema from scratch.
        AppRunner.context().deleteDatabase("corrlinks.db");
        SQLiteDatabase old = DataService.getDataService(AppRunner.context()).getWritableDatabase();
        old.execSQL("INSERT INTO accounts (_id, loginName, name, firstName, lastName, balance, canRenewPremier) VALUES (5, 'old@example.com', 'old@example.com', 'Old', 'User', 1.5, 1)");
        old.execSQL("INSERT INTO messageFolders (accountId, folderId) VALUES (5, 1)");
        // Closing the helper releases the file before Room opens it.
        DataService.getDataService(AppRunner.context()).close();

        // Opening the database through Room runs its migrations, and the check expects the schema
        // to end at version 10.
        assertEquals(10, CorrlinksDatabase.Companion.getDatabase(AppRunner.context()).getOpenHelper().getWritableDatabase().getVersion());

        StandInServer server = StandInServer.start();
        try {
            StandInServer.Account account = server.addAccount("ann@example.com", "secret", "Ann", "Lee");
            server.setPremier(account, DateTime.now().minusDays(1), DateTime.now().plusDays(30));
            server.addContact(account, 1001, "Sam Jones", 0.25);
            AppRunner.pointAt(server);
            ListView accounts = AppRunner.logInAndSync("ann@example.com", "secret").findViewById(android.R.id.list);
            AppRunner.waitFor(() -> AppRunner.rows(accounts).size() == 4);
            // There are four rows: two headers, the account under Messages and the account under
            // Accounts. The rows hold only the account that logged in, shown by its login name
            // with no unread count and a $0.00 balance.
            assertEquals(List.of("Messages", "ann@example.com", "Accounts", "ann@example.com $0.00 Renew"), AppRunner.rows(accounts));
        } finally {
            server.stop();
        }
    }
}
