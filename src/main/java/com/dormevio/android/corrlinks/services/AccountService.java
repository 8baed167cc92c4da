/*
 * Reads and writes Account rows in the local "accounts" table through the connection from the base
 * class, mapping each row to an Account and back by column position. save and delete each have two
 * forms. One opens its own transaction. The other takes a connection, so a caller can group
 * several changes in one transaction. The remaining queries answer yes/no questions or return the
 * latest sync time.
 */
package com.dormevio.android.corrlinks.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AccountService extends RoomServiceBase {

    private static final String TAG = AccountService.class.getName();

    /**
     * The order here is the contract with fromCursor, which reads by index 0 to 15. Adding or
     * moving a column means changing both.
     */
    private static final String[] allColumns = new String[] {
            "_id",
            "loginName",
            "name",
            "firstName",
            "lastName",
            "balance",
            "lastSyncDate",
            "lastUpdatedDate",
            "subscriptionExpirationDate",
            "messageUnreadCount",
            "enableNotifications",
            "canRenewPremier",
            "shortMessageUnreadCount",
            "syncToken",
            "authToken",
            "obfuscatedAccountId"
    };

    public AccountService(Context context) {
        super(context);
    }

    /**
     * Returns every account sorted by name. With no rows, moveToFirst leaves the cursor after the
     * last row, so the loop is skipped and the list is empty.
     */
    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();

        Cursor cursor = getConnection().query(
                "accounts",
                allColumns,
                null,
                null,
                null,
                null,
                "name"
        );

        try  {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Account account = fromCursor(cursor);
                accounts.add(account);
                cursor.moveToNext();
            }
        }
        finally {
            cursor.close();
        }

        return accounts;
    }

    /**
     * Limited to one row by primary key, so the loop runs at most once. It returns null when no
     * account has that id, and save relies on that.
     */
    public Account getAccount(long accountId) {
        Account updatedAccount = null;

        Cursor cursor = getConnection().query(
                "accounts",
                allColumns,
                "_id = ?",
                new String[] { Long.toString(accountId) },
                null,
                null,
                null,
                "1"
        );

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                updatedAccount = fromCursor(cursor);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return updatedAccount;
    }

    /**
     * True when the account has at least one active contact with a positive cost per message or
     * per short message. Only the row count is read; the selected column is never used.
     */
    public boolean canFundAccount(Account account) {
        boolean canFundAccount;

        Cursor cursor = getConnection().query(
                "contacts",
                new String[] { "costPerMessage" },
                "accountId = ? and (costPerMessage > 0 OR costPerShortMessage > 0) and isActive = 1",
                new String[] { Long.toString(account.getAccountId()) },
                null,
                null,
                null,
                "1"
        );

        try {
            canFundAccount = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }

        return canFundAccount;
    }

    /**
     * A NULL enableNotifications counts as enabled, so this is true if any account has
     * notifications on or unset.
     */
    public boolean isRegisteredForNotifications() {
        boolean isRegisteredForNotifications;

        Cursor cursor = getConnection().query(
                "accounts",
                new String[] { "_id" }, // arbitrary field
                "enableNotifications is null or enableNotifications = 1",
                null,
                null,
                null,
                null,
                "1"
        );

        try {
            isRegisteredForNotifications = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }

        return isRegisteredForNotifications;
    }

    /**
     * MAX over all accounts yields exactly one row, and that row holds NULL when the table is
     * empty. The millis are turned into a DateTime in the default zone.
     */
    public DateTime lastSyncDate() {
        Cursor cursor = getConnection().rawQuery(
                "SELECT MAX(lastSyncDate) FROM accounts",
                null
        );
        try {
            cursor.moveToFirst();
            long lastSyncDate = cursor.getLong(0);
            return new DateTime(lastSyncDate);
        } finally {
            cursor.close();
        }
    }

    /**
     * If save throws, setTransactionSuccessful is skipped, but endTransaction still runs in the
     * finally block.
     */
    public void save(Account account) {
        RoomServiceBase cn = getConnection();
        cn.beginTransaction();

        try {
            save(cn, account);
            cn.setTransactionSuccessful();
        } finally {
            cn.endTransaction();
        }
    }

    /**
     * Looks the row up by id to choose between insert and update. insertOrThrow makes a failed
     * insert raise instead of failing quietly.
     */
    public void save(RoomServiceBase cn, Account account) {
        Account existingAccount = getAccount(account.getAccountId());

        ContentValues values = getContentValues(account);

        if (existingAccount == null) {
            Logger.debug(TAG, "Inserting Account ID %d", account.getAccountId());
            cn.insertOrThrow("accounts", null, values);
        } else {
            Logger.debug(TAG, "Updating Account ID %d", account.getAccountId());
            cn.update(
                    "accounts",
                    values,
                    "_id = ?",
                    new String[] { Long.toString(account.getAccountId()) }
            );
        }
    }

    public void delete(Account account) {
        RoomServiceBase cn = getConnection();
        cn.beginTransaction();

        try {
            delete(cn, account);
            cn.setTransactionSuccessful();
        } finally {
            cn.endTransaction();
        }
    }

    public void delete(RoomServiceBase cn, Account account) {
        cn.delete(
                "accounts",
                "_id = ?",
                new String[] { Long.toString(account.getAccountId()) }
        );
    }

    /**
     * Reads fields by position in allColumns order. Nullable columns 6 to 15 are set only when not
     * NULL, so Account keeps its own defaults otherwise.
     */
    protected Account fromCursor(final Cursor cursor) {
        Account account = new Account();

        account.setAccountId(cursor.getLong(0));
        account.setLoginName(cursor.getString(1));
        account.setName(cursor.getString(2));
        account.setFirstName(cursor.getString(3));
        account.setLastName(cursor.getString(4));
        // Balance is stored as text, so its exact digits survive; "12.50" comes back with scale 2.
        account.setBalance(new BigDecimal(cursor.getString(5)));
        if (!cursor.isNull(6)) { account.setLastSyncDate(new DateTime(cursor.getLong(6))); }
        if (!cursor.isNull(7)) { account.setLastUpdatedDate(new DateTime(cursor.getLong(7))); }
        if (!cursor.isNull(8)) { account.setSubscriptionExpirationDate(new DateTime(cursor.getLong(8))); }
        if (!cursor.isNull(9)) { account.setMessageUnreadCount(cursor.getInt(9)); }
        // Flags are stored as integers, and any nonzero value reads as true.
        if (!cursor.isNull(10)) { account.setEnableNotifications(cursor.getShort(10) != 0); }
        if (!cursor.isNull(11)) { account.setCanRenewPremier(cursor.getShort(11) != 0); }
        if (!cursor.isNull(12)) { account.setShortMessageUnreadCount(cursor.getInt(12)); }
        if (!cursor.isNull(13)) { account.setSyncToken(cursor.getString(13)); }
        if (!cursor.isNull(14)) { account.setAuthToken(cursor.getString(14)); }
        if (!cursor.isNull(15)) { account.setObfuscatedAccountId(cursor.getString(15)); }

        return account;
    }

    /**
     * Builds the row written by save. Dates go in as epoch millis, or NULL when unset, matching
     * how fromCursor reads them back.
     */
    protected ContentValues getContentValues(Account account) {
        ContentValues values = new ContentValues();

        values.put("_id", account.getAccountId());
        values.put("loginName", account.getLoginName());
        values.put("name", account.getName());
        values.put("firstName", account.getFirstName());
        values.put("lastName", account.getLastName());
        // toPlainString avoids exponent notation, so 1E+3 is stored as "1000" and parses back the
        // same.
        values.put("balance", account.getBalance().toPlainString());
        if (account.getLastSyncDate() != null) { values.put("lastSyncDate", account.getLastSyncDate().getMillis()); } else { values.putNull("lastSyncDate"); }
        if (account.getLastUpdatedDate() != null) { values.put("lastUpdatedDate", account.getLastUpdatedDate().getMillis()); } else { values.putNull("lastUpdatedDate"); }
        if (account.getSubscriptionExpirationDate() != null) { values.put("subscriptionExpirationDate", account.getSubscriptionExpirationDate().getMillis()); } else { values.putNull("subscriptionExpirationDate"); }
        values.put("messageUnreadCount", account.getMessageUnreadCount());
        values.put("enableNotifications", account.getEnableNotifications());
        values.put("canRenewPremier", account.getCanRenewPremier());
        values.put("shortMessageUnreadCount", account.getShortMessageUnreadCount());
        values.put("syncToken", account.getSyncToken());
        values.put("authToken", account.getAuthToken());
        values.put("obfuscatedAccountId", account.getObfuscatedAccountId());

        return values;
    }
}
