/*
 * Moves the schema from version 9 to 10 by adding one nullable text column to accounts, where
 * existing rows read NULL.
 */
package com.dormevio.android.corrlinks.database;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class CorrlinksDatabase_AutoMigration_9_10_Impl extends Migration {
    public CorrlinksDatabase_AutoMigration_9_10_Impl() {
        super(9, 10);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(SQLiteConnection connection) {
        SQLite.execSQL(connection, "ALTER TABLE `accounts` ADD COLUMN `obfuscatedAccountId` TEXT DEFAULT NULL");
    }
}
