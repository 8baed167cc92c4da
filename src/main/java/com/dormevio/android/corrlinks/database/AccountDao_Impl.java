/*
 * Persists and reads account rows in the `accounts` table of a Room database, converting between
 * the AccountEntity object and sixteen SQLite columns. Writes go through one insert adapter, built
 * in the constructor, that binds every entity field to a positional parameter; reads run `select
 * *` and rebuild entities column by column. Both directions share the same conversions: balance
 * travels as text through the per-instance DecimalConverter, the three dates travel as Long
 * timestamps through the shared DateConverter, and the two Boolean flags travel as 1/0 integers,
 * with SQL NULL standing for a null field in every case. save suspends, while the lookup, listing
 * and delete methods block the calling thread.
 */
package com.dormevio.android.corrlinks.database;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.joda.time.DateTime;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AccountDao_Impl implements AccountDao {
  // Database that every query and the insert adapter run against; it is supplied once by the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every save call, so the insert SQL and bind logic
  // are defined in a single place.
  private final EntityInsertAdapter<AccountEntity> __insertAdapterOfAccountEntity;

  // Turns the BigDecimal balance into stored text and back; the same instance serves both the bind
  // path and both read paths, so writes and reads use one conversion.
  private final DecimalConverter __decimalConverter = new DecimalConverter();

  // Only stores the database and builds the insert adapter; no SQL runs until one of the DAO
  // methods is called.
  public AccountDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAccountEntity = new EntityInsertAdapter<AccountEntity>() {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when the new row collides with an existing row on a uniqueness
        // constraint, SQLite deletes the old row and inserts the new one, so save acts as an
        // upsert. The sixteen placeholders follow the column list, so bind position n must hold
        // the value for the n-th column named here.
        return "INSERT OR REPLACE INTO `accounts` (`_id`,`loginName`,`name`,`firstName`,`lastName`,`balance`,`lastSyncDate`,`lastUpdatedDate`,`subscriptionExpirationDate`,`messageUnreadCount`,`enableNotifications`,`canRenewPremier`,`shortMessageUnreadCount`,`syncToken`,`authToken`,`obfuscatedAccountId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills parameters 1 to 16 in the order of the column list above; each nullable field binds
      // SQL NULL instead of calling a typed bind with null.
      @Override
      protected void bind(final SQLiteStatement statement,
          final AccountEntity entity) {
        // The id is bound without a null check and is the only field that never takes the NULL
        // branch.
        statement.bindLong(1, entity.getId());
        // Text fields follow one pattern: a null getter result binds NULL, and anything else binds
        // as text.
        if (entity.getLoginName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLoginName());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getLastName());
        }
        // Balance is stored as text rather than as a number; a null result from the converter, for
        // example for a null balance, binds NULL.
        final String _tmp = __decimalConverter.fromBigDecimal(entity.getBalance());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        // Each date is reduced to a Long by DateConverter before binding; a null Long binds NULL,
        // so a missing date round-trips as a missing date.
        final Long _tmp_1 = DateConverter.INSTANCE.toTimestamp(entity.getLastSyncDate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.INSTANCE.toTimestamp(entity.getLastUpdatedDate());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_2);
        }
        final Long _tmp_3 = DateConverter.INSTANCE.toTimestamp(entity.getSubscriptionExpirationDate());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_3);
        }
        // Unread counts are boxed Integers, so a null count is stored as NULL rather than as 0.
        if (entity.getMessageUnreadCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getMessageUnreadCount());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1, false
        // becomes 0, and null stays null and binds NULL. The read path reverses this mapping.
        final Integer _tmp_4;
        if (entity.getEnableNotifications() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getEnableNotifications() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_4);
        }
        final Integer _tmp_5;
        if (entity.getCanRenewPremier() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getCanRenewPremier() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_5);
        }
        if (entity.getShortMessageUnreadCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getShortMessageUnreadCount());
        }
        // The token and account-id strings use the same null-or-text binding as the name fields.
        if (entity.getSyncToken() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getSyncToken());
        }
        if (entity.getAuthToken() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getAuthToken());
        }
        if (entity.getObfuscatedAccountId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getObfuscatedAccountId());
        }
      }
    };
  }

  // Suspending insert-or-replace of one account; it completes with Unit once the row is written.
  @Override
  public Object save(final AccountEntity account,
      final Continuation<? super Unit> $completion) {
    // A null account is rejected here, before any database work is scheduled.
    if (account == null) throw new NullPointerException();
    // The flags request a writable connection (not read-only) and a transaction, so the insert
    // runs as one unit and is not left half-applied.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The adapter prepares the INSERT OR REPLACE statement, runs bind for this entity and
      // executes it on the given connection.
      __insertAdapterOfAccountEntity.insert(_connection, account);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Blocking lookup of one account by its `_id`; it returns null when no row matches.
  @Override
  public AccountEntity getAccountById(final int accountId) {
    // The surrounding newlines and spaces in the SQL text do not change what SQLite executes.
    final String _sql = "\n"
            + "            select *\n"
            + "            from accounts\n"
            + "            where _id = ?\n"
            + "        ";
    // Read-only connection without a transaction, because this is a single SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      // The finally block closes the statement whether the read succeeds or throws, so a prepared
      // statement is never left open on the connection.
      try {
        int _argIndex = 1;
        // The one placeholder is bound at index 1; SQLite parameter indexes start at 1, not 0.
        _stmt.bindLong(_argIndex, accountId);
        // Columns are located by name, so the order that `select *` returns them in does not
        // matter; a column missing from the table makes this throw before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfLoginName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loginName");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "firstName");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastName");
        final int _columnIndexOfBalance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "balance");
        final int _columnIndexOfLastSyncDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSyncDate");
        final int _columnIndexOfLastUpdatedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUpdatedDate");
        final int _columnIndexOfSubscriptionExpirationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionExpirationDate");
        final int _columnIndexOfMessageUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageUnreadCount");
        final int _columnIndexOfEnableNotifications = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableNotifications");
        final int _columnIndexOfCanRenewPremier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canRenewPremier");
        final int _columnIndexOfShortMessageUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortMessageUnreadCount");
        final int _columnIndexOfSyncToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncToken");
        final int _columnIndexOfAuthToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authToken");
        final int _columnIndexOfObfuscatedAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "obfuscatedAccountId");
        final AccountEntity _result;
        // step is called at most once, so if several rows ever matched, only the first would be
        // turned into an entity.
        if (_stmt.step()) {
          final int _tmpId;
          // `_id` is read as a long and narrowed to int, so ids must fit in the int range; for
          // example 4294967297 would narrow to 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpLoginName;
          if (_stmt.isNull(_columnIndexOfLoginName)) {
            _tmpLoginName = null;
          } else {
            _tmpLoginName = _stmt.getText(_columnIndexOfLoginName);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpFirstName;
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName);
          }
          final BigDecimal _tmpBalance;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfBalance)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfBalance);
          }
          // Text goes back through the same converter used on write; a NULL column reaches the
          // converter as null.
          _tmpBalance = __decimalConverter.toBigDecimal(_tmp);
          final DateTime _tmpLastSyncDate;
          final Long _tmp_1;
          if (_stmt.isNull(_columnIndexOfLastSyncDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfLastSyncDate);
          }
          // DateConverter turns the stored timestamp, or null, back into a DateTime.
          _tmpLastSyncDate = DateConverter.INSTANCE.toDate(_tmp_1);
          final DateTime _tmpLastUpdatedDate;
          final Long _tmp_2;
          if (_stmt.isNull(_columnIndexOfLastUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdatedDate);
          }
          _tmpLastUpdatedDate = DateConverter.INSTANCE.toDate(_tmp_2);
          final DateTime _tmpSubscriptionExpirationDate;
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSubscriptionExpirationDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSubscriptionExpirationDate);
          }
          _tmpSubscriptionExpirationDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final Integer _tmpMessageUnreadCount;
          if (_stmt.isNull(_columnIndexOfMessageUnreadCount)) {
            _tmpMessageUnreadCount = null;
          } else {
            _tmpMessageUnreadCount = (int) (_stmt.getLong(_columnIndexOfMessageUnreadCount));
          }
          final Boolean _tmpEnableNotifications;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfEnableNotifications)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfEnableNotifications));
          }
          // Any nonzero stored value reads as true, for example 2 becomes true, 0 becomes false
          // and NULL becomes null.
          _tmpEnableNotifications = _tmp_4 == null ? null : _tmp_4 != 0;
          final Boolean _tmpCanRenewPremier;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfCanRenewPremier)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCanRenewPremier));
          }
          _tmpCanRenewPremier = _tmp_5 == null ? null : _tmp_5 != 0;
          final Integer _tmpShortMessageUnreadCount;
          if (_stmt.isNull(_columnIndexOfShortMessageUnreadCount)) {
            _tmpShortMessageUnreadCount = null;
          } else {
            _tmpShortMessageUnreadCount = (int) (_stmt.getLong(_columnIndexOfShortMessageUnreadCount));
          }
          final String _tmpSyncToken;
          if (_stmt.isNull(_columnIndexOfSyncToken)) {
            _tmpSyncToken = null;
          } else {
            _tmpSyncToken = _stmt.getText(_columnIndexOfSyncToken);
          }
          final String _tmpAuthToken;
          if (_stmt.isNull(_columnIndexOfAuthToken)) {
            _tmpAuthToken = null;
          } else {
            _tmpAuthToken = _stmt.getText(_columnIndexOfAuthToken);
          }
          final String _tmpObfuscatedAccountId;
          if (_stmt.isNull(_columnIndexOfObfuscatedAccountId)) {
            _tmpObfuscatedAccountId = null;
          } else {
            _tmpObfuscatedAccountId = _stmt.getText(_columnIndexOfObfuscatedAccountId);
          }
          // The arguments must follow the constructor's parameter order, which here matches the
          // insert column order from id to the account-id string.
          _result = new AccountEntity(_tmpId,_tmpLoginName,_tmpName,_tmpFirstName,_tmpLastName,_tmpBalance,_tmpLastSyncDate,_tmpLastUpdatedDate,_tmpSubscriptionExpirationDate,_tmpMessageUnreadCount,_tmpEnableNotifications,_tmpCanRenewPremier,_tmpShortMessageUnreadCount,_tmpSyncToken,_tmpAuthToken,_tmpObfuscatedAccountId);
        } else {
          // No matching row gives null rather than an exception, so callers have to handle an
          // absent account.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking read of every row in `accounts`, in whatever order SQLite returns them, since the
  // query has no ORDER BY.
  @Override
  public List<AccountEntity> getAllAccounts() {
    final String _sql = "\n"
            + "            select *\n"
            + "            from accounts\n"
            + "        ";
    // Same connection flags as the single lookup: read-only and outside a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfLoginName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "loginName");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "firstName");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastName");
        final int _columnIndexOfBalance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "balance");
        final int _columnIndexOfLastSyncDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastSyncDate");
        final int _columnIndexOfLastUpdatedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUpdatedDate");
        final int _columnIndexOfSubscriptionExpirationDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionExpirationDate");
        final int _columnIndexOfMessageUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageUnreadCount");
        final int _columnIndexOfEnableNotifications = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableNotifications");
        final int _columnIndexOfCanRenewPremier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canRenewPremier");
        final int _columnIndexOfShortMessageUnreadCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortMessageUnreadCount");
        final int _columnIndexOfSyncToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syncToken");
        final int _columnIndexOfAuthToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authToken");
        final int _columnIndexOfObfuscatedAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "obfuscatedAccountId");
        // An empty table yields an empty list, never null.
        final List<AccountEntity> _result = new ArrayList<AccountEntity>();
        // Each step advances one row; the loop ends once step returns false after the last row,
        // and each row is decoded exactly like getAccountById decodes its one row.
        while (_stmt.step()) {
          final AccountEntity _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpLoginName;
          if (_stmt.isNull(_columnIndexOfLoginName)) {
            _tmpLoginName = null;
          } else {
            _tmpLoginName = _stmt.getText(_columnIndexOfLoginName);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpFirstName;
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName);
          }
          final String _tmpLastName;
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null;
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName);
          }
          final BigDecimal _tmpBalance;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfBalance)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfBalance);
          }
          _tmpBalance = __decimalConverter.toBigDecimal(_tmp);
          final DateTime _tmpLastSyncDate;
          final Long _tmp_1;
          if (_stmt.isNull(_columnIndexOfLastSyncDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfLastSyncDate);
          }
          _tmpLastSyncDate = DateConverter.INSTANCE.toDate(_tmp_1);
          final DateTime _tmpLastUpdatedDate;
          final Long _tmp_2;
          if (_stmt.isNull(_columnIndexOfLastUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdatedDate);
          }
          _tmpLastUpdatedDate = DateConverter.INSTANCE.toDate(_tmp_2);
          final DateTime _tmpSubscriptionExpirationDate;
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSubscriptionExpirationDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSubscriptionExpirationDate);
          }
          _tmpSubscriptionExpirationDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final Integer _tmpMessageUnreadCount;
          if (_stmt.isNull(_columnIndexOfMessageUnreadCount)) {
            _tmpMessageUnreadCount = null;
          } else {
            _tmpMessageUnreadCount = (int) (_stmt.getLong(_columnIndexOfMessageUnreadCount));
          }
          final Boolean _tmpEnableNotifications;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfEnableNotifications)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfEnableNotifications));
          }
          _tmpEnableNotifications = _tmp_4 == null ? null : _tmp_4 != 0;
          final Boolean _tmpCanRenewPremier;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfCanRenewPremier)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCanRenewPremier));
          }
          _tmpCanRenewPremier = _tmp_5 == null ? null : _tmp_5 != 0;
          final Integer _tmpShortMessageUnreadCount;
          if (_stmt.isNull(_columnIndexOfShortMessageUnreadCount)) {
            _tmpShortMessageUnreadCount = null;
          } else {
            _tmpShortMessageUnreadCount = (int) (_stmt.getLong(_columnIndexOfShortMessageUnreadCount));
          }
          final String _tmpSyncToken;
          if (_stmt.isNull(_columnIndexOfSyncToken)) {
            _tmpSyncToken = null;
          } else {
            _tmpSyncToken = _stmt.getText(_columnIndexOfSyncToken);
          }
          final String _tmpAuthToken;
          if (_stmt.isNull(_columnIndexOfAuthToken)) {
            _tmpAuthToken = null;
          } else {
            _tmpAuthToken = _stmt.getText(_columnIndexOfAuthToken);
          }
          final String _tmpObfuscatedAccountId;
          if (_stmt.isNull(_columnIndexOfObfuscatedAccountId)) {
            _tmpObfuscatedAccountId = null;
          } else {
            _tmpObfuscatedAccountId = _stmt.getText(_columnIndexOfObfuscatedAccountId);
          }
          _item = new AccountEntity(_tmpId,_tmpLoginName,_tmpName,_tmpFirstName,_tmpLastName,_tmpBalance,_tmpLastSyncDate,_tmpLastUpdatedDate,_tmpSubscriptionExpirationDate,_tmpMessageUnreadCount,_tmpEnableNotifications,_tmpCanRenewPremier,_tmpShortMessageUnreadCount,_tmpSyncToken,_tmpAuthToken,_tmpObfuscatedAccountId);
          // Rows are appended in the order they were stepped.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking delete of the row with the given `_id`; it returns how many rows were removed, which
  // is 0 when no row has that id.
  @Override
  public int deleteAccountById(final int accountId) {
    final String _sql = "\n"
            + "           delete from accounts\n"
            + "           where _id = ?\n"
            + "        ";
    // Writable connection inside a transaction; the boxed result of the block is unboxed to int by
    // the cast.
    return (int) DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        // A single step executes the DELETE; it returns no rows, so its boolean result is not
        // needed.
        _stmt.step();
        // Reads SQLite's changed-row count for the most recent statement on this same connection,
        // which is the delete that just ran, so the number reflects only this call.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  // Declares no converter classes that the database must supply from outside: DecimalConverter is
  // created in this class and DateConverter is used through its shared INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
