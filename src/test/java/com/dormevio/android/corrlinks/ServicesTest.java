/*
 * Checks the storage layer directly, with no server: the services over the Room schema, the Parcel
 * form of ValidationMessage, and the environment stored by SettingService. Each test starts from a
 * reset process and builds rows through the account helper, which varies only the id. One test
 * passes a single connection to two services inside a transaction to show that a rollback undoes
 * the writes of both.
 */
package com.dormevio.android.corrlinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.dormevio.android.corrlinks.common.ApplicationEnvironment;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.ContactService;
import com.dormevio.android.corrlinks.services.MessageFolderService;
import com.dormevio.android.corrlinks.services.MessageService;
import com.dormevio.android.corrlinks.services.RoomServiceBase;
import com.dormevio.android.corrlinks.services.SettingService;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** The shared pieces the jobs rest on: the services over the Room schema, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Context context;
    private AccountService accountService;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        context = AppRunner.context();
        accountService = new AccountService(context);
    }

    /**
     * Every account built here shares the same names and a 12.50 balance, so only the id tells
     * rows apart.
     */
    private static Account account(long id) {
        Account account = new Account();
        account.setAccountId(id);
        account.setLoginName("ann@example.com");
        account.setName("ann@example.com");
        account.setFirstName("Ann");
        account.setLastName("Lee");
        account.setBalance(new BigDecimal("12.50"));
        return account;
    }

    @Test
    public void accountIsSavedAndReadBackThroughTheSchema() {
        // The id is above Integer.MAX_VALUE (2,147,483,647), so reading it back proves the column
        // keeps the full long value.
        long id = 3_000_000_007L;
        Account account = account(id);
        DateTime expires = new DateTime(2030, 1, 2, 3, 4);
        account.setSubscriptionExpirationDate(expires);
        account.setEnableNotifications(false);
        account.setAuthToken("token");
        accountService.save(account);
        // Saving the same id again updates the row instead of adding one, as the size of 1 shows.
        // BigDecimal.equals compares scale, so the 1E+1 written must come back as 10 with scale 0.
        account.setBalance(new BigDecimal("1E+1"));
        accountService.save(account);

        Account stored = accountService.getAccount(id);
        assertEquals(id, stored.getAccountId());
        assertEquals(new BigDecimal("10"), stored.getBalance());
        assertEquals(expires, stored.getSubscriptionExpirationDate());
        assertEquals(Boolean.FALSE, stored.getEnableNotifications());
        assertEquals("token", stored.getAuthToken());
        // The account was never synced, so its last sync date is null.
        assertNull(stored.getLastSyncDate());
        assertEquals(1, accountService.getAccounts().size());
    }

    @Test
    public void aRolledBackTransactionSpansTheServices() {
        ContactService contactService = new ContactService(context);
        // The connection is handed to both services so that their writes join the one transaction.
        assertTrue(accountService.startTransaction());
        RoomServiceBase connection = accountService.getConnection();
        accountService.save(connection, account(8));
        Contact contact = new Contact();
        contact.setAccountId(8);
        contact.setContactType("Inmate");
        contact.setInmateId(99L);
        contact.setAgencyName("Agency");
        contact.setName("Sam");
        contact.setCostPerMessage(new BigDecimal("0.25"));
        contactService.save(connection, contact);
        // Inside the transaction, the contact is already visible through the shared connection.
        assertEquals(1, contactService.getContacts(connection, 8).size());
        accountService.rollbackTransaction();

        // After the rollback, neither the account nor the contact remains.
        assertNull(accountService.getAccount(8));
        assertTrue(contactService.getContacts(connection, 8).isEmpty());
    }

    @Test
    public void aPendingActionIsStoredAsItsCode() {
        accountService.save(account(9));
        MessageFolderService folderService = new MessageFolderService(context);
        // Fetches the RECEIVED folder of account 9, and the message below is filed in it by id.
        MessageFolder inbox = folderService.getMessageFolder(folderService.getConnection(), 9, MessageFolder.Name.RECEIVED, true);
        MessageService messageService = new MessageService(context);
        Message message = new Message();
        message.setMessageFolderId(inbox.getMessageFolderId());
        message.setMessageIdentifier("m1");
        message.setSubject("Hi");
        message.setBody("Hello");
        message.setSentDate(DateTime.now());
        message.setAction(Message.Action.DELETE);
        // The DELETE action must come back as the same enum and put the message in the
        // requiring-action list. Setting NONE and saving takes it out again.
        messageService.save(message);

        List<Message> pending = messageService.getMessagesRequiringAction(9);
        assertEquals(1, pending.size());
        assertEquals(Message.Action.DELETE, pending.get(0).getAction());
        assertEquals(MessageFolder.Name.RECEIVED, folderService.getMessageFolder(inbox.getMessageFolderId()).getName());

        pending.get(0).setAction(Message.Action.NONE);
        messageService.save(pending.get(0));
        assertTrue(messageService.getMessagesRequiringAction(9).isEmpty());
    }

    @Test
    public void aValidationMessageKeepsTheServersTextThroughAParcel() {
        ValidationMessage message = new ValidationMessage("sync.unauthorized", "The session is not valid.");
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds to the start, or createFromParcel would read past the written data.
        parcel.setDataPosition(0);

        ValidationMessage restored = ValidationMessage.CREATOR.createFromParcel(parcel);
        assertEquals("sync.unauthorized", restored.getKey());
        assertEquals("The session is not valid.", restored.getMessage());
    }

    @Test
    public void theServerSettingIsWrittenAndReadBack() {
        SettingService settings = new SettingService(context);
        // With nothing stored, the environment defaults to PRODUCTION with no base URL.
        ApplicationEnvironment unset = settings.getApplicationEnvironment();
        assertEquals(ApplicationEnvironment.ApplicationMode.PRODUCTION, unset.getApplicationMode());
        assertNull(unset.getBaseUrl());

        // Writes the base URL key straight into the preferences, then stores the environment read
        // from them. A new SettingService must read it back, with the status URL equal to the base
        // URL.
        settings.getSettings().edit().putString("baseUrl", "http://127.0.0.1:1/").commit();
        settings.setApplicationEnvironment(settings.getApplicationEnvironment());
        ApplicationEnvironment stored = new SettingService(context).getApplicationEnvironment();
        assertEquals("http://127.0.0.1:1/", stored.getBaseUrl());
        assertEquals("http://127.0.0.1:1/", stored.getStatusBaseUrl());
    }
}
