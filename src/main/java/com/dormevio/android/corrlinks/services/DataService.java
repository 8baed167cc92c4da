/*
 * Keeps one shared SQLiteOpenHelper for the app's SQLite database and builds its schema through
 * numbered migrations. getDataService creates the single instance under a read-write lock, and
 * SQLiteOpenHelper then calls onCreate, onUpgrade or onDowngrade to step the stored schema
 * version. Each of those loops over versions and passes each one to runMigration, which applies or
 * reverses that version's changes. The create helpers return the table definitions used by the
 * first migration, and onOpen turns on foreign-key enforcement so the cascade rules in those
 * tables take effect.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevio.android.corrlinks.common.Logger;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataService extends SQLiteOpenHelper {

    private final static String TAG = DataService.class.getName();

    /**
     * Stored schema version; raising it makes the helper run the new migration cases, so each new
     * value needs a matching case in runMigration.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "corrlinks.db";

    private static DataService dataService;
    /**
     * Guards the lazy creation of dataService; a fair read lock lets callers that find it already
     * built return without blocking each other.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static DataService getDataService(Context context) {
        lock.readLock().lock();
        try {
            // A read lock cannot be upgraded in place, so it is released before taking the write
            // lock, and the null check is repeated because another thread may have built the
            // instance in the gap.
            if (null == dataService) {
                lock.readLock().unlock();
                lock.writeLock().lock();
                try {
                    if (null == dataService) {
                        // The application context is used so the shared instance holds no
                        // shorter-lived context.
                        dataService = new DataService(context.getApplicationContext());
                    }
                    // Taking the read lock before the write lock is released downgrades safely,
                    // leaving the read lock for the outer finally to release.
                    lock.readLock().lock();
                } finally {
                    lock.writeLock().unlock();
                }
            }
            return dataService;
        }
        finally {
            lock.readLock().unlock();
        }
    }

    private DataService(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(TAG, "Creating database at version %d", DATABASE_VERSION);
        // A fresh database runs every up migration in order, so it ends with the same schema as
        // one upgraded step by step.
        for (int version = 1; version <= DATABASE_VERSION; version++) {
            runMigration(db, version, true);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Updating database from version %d to %d", oldVersion, newVersion);

        if (newVersion == oldVersion)
            return;

        // Upgrades apply each later version in ascending order; for example old 2 to new 4 runs up
        // migrations 3 then 4, while 4 to 2 runs down migrations 4 then 3.
        if (newVersion > oldVersion) {
            for (int version = oldVersion+1; version <= newVersion; version++) {
                runMigration(db, version, true);
            }
        } else {
            for (int version = oldVersion; version > newVersion; version--) {
                runMigration(db, version, false);
            }
        }
    }

    /**
     * A database stored at a higher version runs the down branch of onUpgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Applies (up true) or reverses (up false) the schema changes of exactly one version; an
     * unknown version is only logged, so the loop moves on.
     */
    private void runMigration(SQLiteDatabase db, int targetVersion, boolean up) {
        Logger.info(TAG, "Running migration to version %d (up: %b)", targetVersion, up);
        try {
            switch (targetVersion) {
            case 1:
                if (up) {
                    db.execSQL(createAccountsTableSql());
                    db.execSQL(createContactsTable());
                    db.execSQL(createMessageFoldersTable());
                    db.execSQL(createMessagesTable());
                    // Each table is created after the tables its foreign keys reference, and the
                    // down branch drops them in reverse.
                    db.execSQL(createMessageContactsTable());
                } else {
                    db.execSQL("DROP TABLE IF EXISTS messageContacts");
                    db.execSQL("DROP TABLE IF EXISTS messages");
                    db.execSQL("DROP TABLE IF EXISTS messageFolders");
                    db.execSQL("DROP TABLE IF EXISTS contacts");
                    db.execSQL("DROP TABLE IF EXISTS accounts");
                }
                break;
            case 2:
                if (up) {
                    db.execSQL("ALTER TABLE messages ADD COLUMN inReplyToMessageIdentifier text");

                    // Later lookups by messageIdentifier use this index; dropping it on the way
                    // down leaves the added column in place.
                    db.execSQL("CREATE INDEX ix_messages_messageIdentifier ON messages (messageIdentifier)");
                } else {
                    db.execSQL("DROP INDEX IF EXISTS ix_messages_messageIdentifier");
                }
                break;
            case 3:
                if (up) {
                    db.execSQL("ALTER TABLE messages ADD COLUMN requiresNotification boolean");

                    db.execSQL("CREATE INDEX ix_messages_requiresNotification ON messages (requiresNotification)");
                } else {
                    db.execSQL("DROP INDEX IF EXISTS ix_messages_requiresNotification");
                }
                break;
            case 4:
                if (up) {
                    db.execSQL("ALTER TABLE accounts ADD COLUMN canRenewPremier boolean");
                } else {
                    Log.e(TAG, "Not dropping canRenewPremier column");
                }
                break;
            default:
                Logger.error(TAG, "Tried to migrate to unknown version: %d", targetVersion);
                break;
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex, "Unhandled exception while running migration %s for version %d", up ? "up" : "down", targetVersion);
            // Rethrowing lets the transaction SQLiteOpenHelper wraps around the migration roll
            // back, so the stored version is not advanced past a failed step.
            throw new RuntimeException(String.format("Unable to migrate to version %d", targetVersion), ex);
        }
    }

    /**
     * Accounts is the root table: contacts and messageFolders cascade-delete from it, and messages
     * cascade from messageFolders in turn.
     */
    private String createAccountsTableSql() {
        return "CREATE TABLE accounts (" + "\n" +
                "  _id integer primary key," + "\n" +
                "  loginName text not null," + "\n" +
                "  name text not null," + "\n" +
                "  firstName text not null," + "\n" +
                "  lastName text not null," + "\n" +
                "  balance decimal(10,4) not null," + "\n" +
                "  lastSyncDate datetime," + "\n" +
                "  lastUpdatedDate datetime," + "\n" +
                "  subscriptionExpirationDate datetime," + "\n" +
                "  messageUnreadCount integer," + "\n" +
                "  enableNotifications boolean" + "\n" +
                ")\n";
    }

    /**
     * One row per account and inmate/group pair; deleting the account removes its contacts.
     */
    private String createContactsTable() {
        return "CREATE TABLE contacts (\n" +
            "  _id integer primary key autoincrement," + "\n" +
            "  accountId integer not null," + "\n" +
            "  contactType text not null," + "\n" +
            "  groupId integer," + "\n" +
            "  inmateId integer," + "\n" +
            "  agencyName text not null," + "\n" +
            "  inmateNumber text," + "\n" +
            "  name text not null," + "\n" +
            "  costPerMessage decimal(10,4) not null," + "\n" +
            "  recipientCount integer," + "\n" +
            "  maxBodyLength integer," + "\n" +
            "  maxBodyLines integer," + "\n" +
            "  isActive boolean not null default 0," + "\n" +
            "  UNIQUE (accountId, inmateId, groupId)\n" +
            "  FOREIGN KEY(accountId) REFERENCES accounts(_id) ON DELETE CASCADE\n" +
            ")";
    }

    /**
     * Links messages to contacts; reinserting an existing pair replaces the row rather than
     * failing, and deleting either side removes the link.
     */
    private String createMessageContactsTable() {
        return "CREATE TABLE messageContacts (" + "\n" +
                "  messageId integer not null," + "\n" +
                "  contactId integer not null," + "\n" +
                "  PRIMARY KEY (messageId, contactId)\n" +
                "  UNIQUE (messageId, contactId) ON CONFLICT REPLACE\n" +
                "  FOREIGN KEY(messageId) REFERENCES messages(_id) ON DELETE CASCADE\n" +
                "  FOREIGN KEY(contactId) REFERENCES contacts(_id) ON DELETE CASCADE\n" +
                ")\n";
    }

    private String createMessageFoldersTable() {
        return "CREATE TABLE messageFolders (" + "\n" +
            "  _id integer primary key autoincrement," + "\n" +
            "  accountId integer not null,\n" +
            "  folderId integer not null,\n" +
            "  unreadCount integer,\n" +
            "  UNIQUE (accountId, folderId)\n" +
            "  FOREIGN KEY(accountId) REFERENCES accounts(_id) ON DELETE CASCADE\n" +
            ")\n";
    }

    /**
     * Message identifiers are unique only within a folder, and deleting a folder removes its
     * messages.
     */
    private String createMessagesTable() {
        return "CREATE TABLE messages (\n" +
            "  _id integer primary key autoincrement,\n" +
            "  messageFolderId integer not null,\n" +
            "  messageIdentifier text,\n" +
            "  fromText text,\n" +
            "  subject text not null,\n" +
            "  body text not null,\n" +
            "  sentDate datetime,\n" +
            "  clientMessageIdentifier text,\n" +
            "  requiresAction integer,\n" +
            "  isActive boolean not null default 0,\n" +
            "  isUnread boolean not null default 0,\n" +
            "  UNIQUE (messageFolderId, messageIdentifier)\n" +
            "  FOREIGN KEY(messageFolderId) REFERENCES messageFolders(_id) ON DELETE CASCADE\n" +
            ")\n";
    }
}
