/*
 * Gives the data services SQLite-style calls over the app's Room database: queries, insert,
 * update, delete, transactions and statement binding. Each call fetches the writable database
 * afresh through CorrlinksDatabase.Companion.getDatabase, so no connection is kept in a field. The
 * transaction helpers wrap begin, mark-successful and end so that only the caller that opened a
 * transaction finishes it. The bind overloads map nullable Java values to SQLite integers, text or
 * NULL.
 */
package com.dormevio.android.corrlinks.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dormevio.android.corrlinks.database.CorrlinksDatabase;

/**
 * What DataServiceBase is for the old SQLite helper, over the Room database. Every service opens
 * the same database, so a transaction begun through one service spans the others.
 */
public class RoomServiceBase {
    /**
     * Passed to getDatabase on every call. Being protected, subclasses can reach it too.
     */
    protected Context context;

    public RoomServiceBase(Context context) {
        this.context = context;
    }

    /**
     * The services are their own connection: the calls below all go to the one shared database.
     */
    public RoomServiceBase getConnection() {
        // Because this returns this, getConnection().query(...) and query(...) are the same call.
        return this;
    }

    public SupportSQLiteDatabase getWriteableDatabase() {
        return CorrlinksDatabase.Companion.getDatabase(context).getOpenHelper().getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        // Null columns select every column. A null groupBy, having or orderBy leaves that clause
        // out of the SQL.
        SupportSQLiteQueryBuilder builder = SupportSQLiteQueryBuilder.builder(table)
                .columns(columns)
                .selection(selection, selectionArgs)
                .groupBy(groupBy)
                .having(having)
                .orderBy(orderBy);
        // Example: a limit of "20" adds LIMIT 20. A null limit, which the seven-argument overload
        // always passes, adds no limit.
        if (limit != null) {
            builder.limit(limit);
        }
        return getWriteableDatabase().query(builder.create());
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // With null args nothing is bound, so the SQL must contain no ? placeholders.
        return selectionArgs == null
                ? getWriteableDatabase().query(sql)
                : getWriteableDatabase().query(sql, selectionArgs);
    }

    /**
     * Throws on a constraint failure instead of returning -1.
     */
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        // Returns the row id of the new row.
        return getWriteableDatabase().insert(table, SQLiteDatabase.CONFLICT_NONE, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns how many rows changed. A null whereClause updates every row of the table.
        return getWriteableDatabase().update(table, SQLiteDatabase.CONFLICT_NONE, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns how many rows were removed. A null whereClause deletes every row.
        return getWriteableDatabase().delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        getWriteableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWriteableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWriteableDatabase().endTransaction();
    }

    public boolean inTransaction() {
        return getWriteableDatabase().inTransaction();
    }

    /**
     * Returns false when a transaction is already open. That caller does not own it and should not
     * commit or roll it back.
     */
    public boolean startTransaction() {
        // Example: service A calls this and gets true. Service B then calls it inside A's
        // transaction, gets false, and leaves the commit to A.
        if (inTransaction()) return false;
        beginTransaction();
        return true;
    }

    public void commitTransaction() {
        // With no open transaction this does nothing, so a second call after the first has ended
        // the transaction changes nothing.
        if (inTransaction()) {
            setTransactionSuccessful();
            endTransaction();
        }
    }

    /**
     * Ending without marking the transaction successful rolls it back. With no open transaction
     * this does nothing.
     */
    public void rollbackTransaction() {
        if (inTransaction()) {
            endTransaction();
        }
    }

    /**
     * Booleans are stored as 1 or 0, and null is bound as SQL NULL.
     */
    protected void bind(SupportSQLiteStatement statement, int index, Boolean value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value ? 1L : 0L);
    }

    protected void bind(SupportSQLiteStatement statement, int index, Integer value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value);
    }

    protected void bind(SupportSQLiteStatement statement, int index, Long value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindLong(index, value);
    }

    protected void bind(SupportSQLiteStatement statement, int index, String value) {
        if (null == value)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    /**
     * Null becomes defaultValue. If that is null too, NULL is bound.
     */
    protected void bind(SupportSQLiteStatement statement, int index, String value, String defaultValue) {
        // Example: a value of "a" binds "a", and a null value with a default of "b" binds "b".
        bind(statement, index, value == null ? defaultValue : value);
    }
}
