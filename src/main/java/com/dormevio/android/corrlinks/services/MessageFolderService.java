/*
 * Reads and writes per-account folder rows in the messageFolders table, each holding a row ID, an
 * account ID, a folder number and an optional unread count. Lookups match on an account and folder
 * pair or on the row ID, and listing returns all folders of one account. Saving goes through
 * insertOrUpdate, which inserts a new row or updates an existing one and writes the row ID back
 * onto the object. The overloads that take a RoomServiceBase let a caller run inside its own
 * transaction; the others use getConnection(). fromCursor reads columns by position, so every
 * query selects allColumns in this order.
 */
package com.dormevio.android.corrlinks.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.MessageFolder;

import java.util.ArrayList;
import java.util.List;

public class MessageFolderService extends RoomServiceBase {

    /**
     * fromCursor reads these by index 0–3, so the order must not change without updating it.
     */
    protected static final String[] allColumns = {
            "_id",
            "accountId",
            "folderId",
            "unreadCount"
    };

    private static final String TAG = MessageFolderService.class.getName();

    /**
     * Initialize service with context that allows access
     * to system resources and local database.
     *
     * @param context Context for system resources or Database
     */
    public MessageFolderService(Context context) {
        super(context);
    }

//region CRUD

    /**
     * Lookup a message folder for the specified account and folder.
     *
     * @param accountId ID of account
     * @param folderId  Id of the folder
     * @return A MessageFolder when a match is found; otherwise, null
     */
    @Nullable
    public MessageFolder getMessageFolder(long accountId, @NonNull MessageFolder.Name folderId) {
        // Uses the default connection, so this runs outside any transaction the caller may hold on
        // another connection.
        return getMessageFolder(getConnection(), accountId, folderId);
    }

    /**
     * Lookup a message folder for the specified account and folder.
     *
     * @param cn        Connection to database
     * @param accountId ID of account
     * @param folderId  Id of the folder
     * @return A MessageFolder when a match is found; otherwise, null
     */
    @Nullable
    public MessageFolder getMessageFolder(@NonNull RoomServiceBase cn, long accountId, @NonNull MessageFolder.Name folderId) {
        MessageFolder result = null;

        Logger.debug(TAG, "Loading messageFolder %s for accountId %d", folderId.toString(), accountId);

        List<String> args = new ArrayList<>(2);
        // Both selection arguments are passed as strings; the folder enum is stored as its toInt()
        // number, which must match what setFolderId stores.
        args.add(Long.toString(accountId));
        args.add(Integer.toString(folderId.toInt()));

        // The final "1" limits the result to at most one row, so the loop sets result at most
        // once; with no match, result stays null.
        try (Cursor cursor = cn.query("messageFolders",
                allColumns,
                "accountId = ? AND " +
                        "folderId = ?",
                args.toArray(new String[0]),
                null,
                null,
                null,
                "1")) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result = fromCursor(cursor);
            }
        }

        return result;
    }

    /**
     * Ensure the message folder exist.
     * <p>
     * If the folder does not exist, an attempt will
     * be made to create it and the save to the database.
     *
     * @param cn        Connection to database
     * @param accountId ID of account
     * @param folderId  Id of the folder
     * @param ensureExists True to create the record and save it if it does not exist
     * @return A reference to the specified message folder
     */
    @Nullable
    public MessageFolder getMessageFolder(@NonNull RoomServiceBase cn, long accountId, @NonNull MessageFolder.Name folderId,
                                          boolean ensureExists) {
        // With ensureExists set, a missing folder is created with no unread count and saved
        // through the same connection. save then fills in the row ID, so the object returned
        // already has its persistent ID.
        MessageFolder result = getMessageFolder(cn, accountId, folderId);
        // When ensureExists is false, an absent folder still yields null.
        if (result == null && ensureExists) {
            result = new MessageFolder();
            result.setAccountId(accountId);
            result.setFolderId(folderId.toInt());
            save(cn, result);
        }
        return result;
    }

    /**
     * Lookup a message folder by its primary key.
     *
     * @param messageFolderId Primary key of message folder
     * @return A MessageFolder when a match is found; otherwise, null
     */
    @Nullable
    public MessageFolder getMessageFolder(long messageFolderId) {
        // Same pattern as the account and folder lookup but keyed on _id; an unknown ID returns
        // null.
        MessageFolder result = null;
        List<String> args = new ArrayList<>(2);
        args.add(Long.toString(messageFolderId));

        try (Cursor cursor = getConnection().query("messageFolders",
                allColumns,
                "_id = ?",
                args.toArray(new String[0]),
                null,
                null,
                null,
                "1")) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result = fromCursor(cursor);
            }
        }

        return result;
    }

    /**
     * Retrieve list of message folders for the specified account.
     *
     * @param accountId ID of account
     * @return The list of message folders associated with the account
     */
    @NonNull
    public List<MessageFolder> getMessageFolders(final long accountId) {
        List<MessageFolder> result = new ArrayList<>();
        List<String> args = new ArrayList<>(2);
        args.add(Long.toString(accountId));

        // This overload has no limit argument, so every row for the account is returned, sorted by
        // folder number; with no rows the list is empty rather than null.
        try (Cursor cursor = getConnection().query("messageFolders",
                allColumns,
                "accountId = ?",
                args.toArray(new String[0]),
                null,
                null,
                "folderId ASC")) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        }

        return result;
    }

    /**
     * Save the message folder.
     *
     * @param messageFolder MessageFolder to save.
     */
    public void save(@NonNull MessageFolder messageFolder) {
        // Wraps one save in its own transaction; setTransactionSuccessful is reached only if the
        // save returns without throwing, and endTransaction runs in every case.
        RoomServiceBase cn = getConnection();
        cn.beginTransaction();
        try {
            save(cn, messageFolder);
            cn.setTransactionSuccessful();
        } finally {
            cn.endTransaction();
        }
    }

    /**
     * Save the message folder.
     *
     * @param cn            Database connection
     * @param messageFolder MessageFolder to save.
     */
    public void save(@NonNull RoomServiceBase cn, @NonNull MessageFolder messageFolder) {
        // Delegates to the batch routine with a one-element array, so single and batch saves share
        // the same insert-or-update decision.
        insertOrUpdate(cn, new MessageFolder[]{messageFolder});
    }

//endregion

//region Query Helpers

    @NonNull
    protected MessageFolder fromCursor(@NonNull final Cursor cursor) {
        // Builds the folder in an instance initializer. A NULL unreadCount leaves the field unset
        // instead of reading it as 0.
        return new MessageFolder() {
            {
                setMessageFolderId(cursor.getInt(0));
                setAccountId(cursor.getLong(1));
                setFolderId(cursor.getInt(2));
                if (!cursor.isNull(3)) {
                    setUnreadCount(cursor.getInt(3));
                }
            }
        };
    }

//endregion

//region Persistence Helpers

    @NonNull
    protected ContentValues getContentValues(@NonNull MessageFolder messageFolder) {
        // Includes _id whatever its value, but omits the unreadCount key entirely when the count
        // is null.
        ContentValues values = new ContentValues();

        values.put("_id", messageFolder.getMessageFolderId());
        values.put("accountId", messageFolder.getAccountId());
        values.put("folderId", messageFolder.getFolderId());

        if (messageFolder.getUnreadCount() != null) {
            values.put("unreadCount", messageFolder.getUnreadCount());
        }

        return values;
    }

    @NonNull
    protected SupportSQLiteStatement getInsertStatement(@NonNull SupportSQLiteDatabase cn) {
        // _id is left out so the database assigns it; executeInsert then returns that new row ID.
        return cn.compileStatement(""
                + "INSERT INTO messageFolders (\n"
                + "  accountId, folderId, unreadCount\n"
                + ") VALUES (\n"
                + "  ?, ?, ?\n"
                + ")\n");
    }

    @NonNull
    protected SupportSQLiteStatement getUpdateStatement(@NonNull SupportSQLiteDatabase cn) {
        return cn.compileStatement(""
                + "UPDATE messageFolders SET\n"
                + "  accountId = ?,\n"
                + "  folderId = ?,\n"
                + "  unreadCount = ?\n"
                + "WHERE\n"
                + "  _id = ?\n");
    }

    /**
     * Clears earlier bindings first because the same compiled statement is reused for each folder
     * in insertOrUpdate. Positions 1–3 follow the insert's column order.
     */
    protected void bindInsertArgs(@NonNull SupportSQLiteStatement statement,
                                  @NonNull MessageFolder messageFolder) {
        statement.clearBindings();

        int col = 1;
        bind(statement, col++, messageFolder.getAccountId());
        bind(statement, col++, messageFolder.getFolderId());
        bind(statement, col++, messageFolder.getUnreadCount());
    }

    protected void bindUpdateArgs(@NonNull SupportSQLiteStatement statement,
                                  @NonNull MessageFolder messageFolder) {
        // The SET columns use the same order as the insert, so positions 1–3 are shared. The row
        // ID then goes to position 4 for the WHERE clause.
        bindInsertArgs(statement, messageFolder);
        int col = 4;
        bind(statement, col++, messageFolder.getMessageFolderId());
    }

    protected void insertOrUpdate(@NonNull RoomServiceBase cn, @NonNull MessageFolder[] messageFolders) {
        // Both statements are compiled once per call and reused for every folder in the array.
        SupportSQLiteStatement insert = getInsertStatement(cn.getWriteableDatabase());
        SupportSQLiteStatement update = getUpdateStatement(cn.getWriteableDatabase());

        // ensure that all folders have an associated persistent ID
        for (MessageFolder messageFolder : messageFolders) {
            // A row ID of 0 marks an unsaved folder, so the existing row for its account and
            // folder name is looked up first to avoid inserting a duplicate pair. For example, an
            // unsaved folder for account 5 whose pair already exists as row 12 takes ID 12 and
            // updates that row.
            MessageFolder entry = (messageFolder.getMessageFolderId() == 0) ?
                    getMessageFolder(cn, messageFolder.getAccountId(), messageFolder.getName()) : messageFolder;

            if (entry == null) {
                bindInsertArgs(insert, messageFolder);
                // Stores the generated row ID on the caller's object, so later saves of it take
                // the update branch.
                messageFolder.setMessageFolderId(insert.executeInsert());
            } else {
                messageFolder.setMessageFolderId(entry.getMessageFolderId());
                bindUpdateArgs(update, messageFolder);
                update.execute();
            }
        }
    }

//endregion
}
