/*
 * Base for data-access classes, giving each the shared DataService and simple transaction helpers
 * over its writable database. The transaction methods work as a nested-safe pattern:
 * startTransaction reports whether it opened one, and only that caller is expected to commit or
 * roll back. The bind overloads map nullable Java values onto statement parameters, writing SQL
 * NULL for null.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DataServiceBase {
    protected Context context;
    protected DataService dataService;

    public DataServiceBase(Context context) {
        this.context = context;
        this.dataService = DataService.getDataService(context);
    }

    public SQLiteDatabase getConnection() {
        return dataService.getWritableDatabase();
    }

    public boolean inTransaction() {
        return getConnection().inTransaction();
    }

    /**
     * Returns false when a transaction is already open, so a caller that gets false is joining an
     * outer one and should leave ending it to its owner.
     */
    public boolean startTransaction() {
        if (inTransaction()) return false;
        getConnection().beginTransaction();
        return true;
    }

    public void commitTransaction() {
        if (inTransaction()) {
            getConnection().setTransactionSuccessful();
            getConnection().endTransaction();
        }
    }

    /**
     * Ending without setTransactionSuccessful discards the changes; outside a transaction it does
     * nothing.
     */
    public void rollbackTransaction() {
        if (inTransaction()) {
            getConnection().endTransaction();
        }
    }

    /**
     * Booleans are stored as 1 or 0, matching the boolean columns.
     */
    protected void bind(SQLiteStatement statement, int index, Boolean value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value ? 1L : 0L);
    }

    protected void bind(SQLiteStatement statement, int index, Integer value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value);
    }

    protected void bind(SQLiteStatement statement, int index, Long value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value);
    }

    protected void bind(SQLiteStatement statement, int index, String value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    /**
     * Substitutes defaultValue only when value is null; a null default still binds NULL.
     */
    protected void bind(SQLiteStatement statement, int index, String value, String defaultValue) {
        bind(statement, index, value == null ? defaultValue : value);
    }
}
