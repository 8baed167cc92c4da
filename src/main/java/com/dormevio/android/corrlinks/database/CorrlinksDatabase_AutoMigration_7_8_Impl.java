/*
 * Moves the schema from version 7 to 8 by rebuilding contacts. A new table with the declared
 * columns, defaults and a cascading link to accounts is filled from the old one. The old table is
 * then dropped, the new one takes its name, the unique index is restored and foreign keys are
 * checked.
 */
package com.dormevio.android.corrlinks.database;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class CorrlinksDatabase_AutoMigration_7_8_Impl extends Migration {
    public CorrlinksDatabase_AutoMigration_7_8_Impl() {
        super(7, 8);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_contacts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, `contactType` TEXT NOT NULL, `groupId` INTEGER, `inmateId` INTEGER, `agencyName` TEXT NOT NULL, `inmateNumber` TEXT, `name` TEXT NOT NULL, `costPerMessage` TEXT, `recipientCount` INTEGER, `maxBodyLength` INTEGER, `maxBodyLines` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `costPerShortMessage` TEXT NOT NULL DEFAULT '0', `maxShortBodyLength` INTEGER, FOREIGN KEY(`accountId`) REFERENCES `accounts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Copied values override defaults, so a NULL in an old NOT NULL column such as
        // costPerShortMessage or name makes the insert fail instead of taking the default.
        SQLite.execSQL(connection, "INSERT INTO `_new_contacts` (`_id`,`accountId`,`contactType`,`groupId`,`inmateId`,`agencyName`,`inmateNumber`,`name`,`costPerMessage`,`recipientCount`,`maxBodyLength`,`maxBodyLines`,`isActive`,`costPerShortMessage`,`maxShortBodyLength`) SELECT `_id`,`accountId`,`contactType`,`groupId`,`inmateId`,`agencyName`,`inmateNumber`,`name`,`costPerMessage`,`recipientCount`,`maxBodyLength`,`maxBodyLines`,`isActive`,`costPerShortMessage`,`maxShortBodyLength` FROM `contacts`");
        SQLite.execSQL(connection, "DROP TABLE `contacts`");
        // The index can only be created after the rename, since it has to name the final table.
        SQLite.execSQL(connection, "ALTER TABLE `_new_contacts` RENAME TO `contacts`");
        // Each account may hold one contact per inmateId and groupId pair. SQLite treats NULLs in
        // a unique index as distinct, so rows with a NULL in either column can still repeat.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_contacts_accountId_inmateId_groupId` ON `contacts` (`accountId`, `inmateId`, `groupId`)");
        DBUtil.foreignKeyCheck(connection, "contacts");
    }
}
