/*
 * Reads and writes rows of the contacts table, turning each row into a Contact and back. Queries
 * run either on the service's own connection or on one passed in, and every row becomes a Contact
 * through fromCursor, which reads columns by position in the allColumns order. The save overloads
 * without a connection wrap the write in their own transaction, while those taking a connection
 * leave the transaction to the caller. insertOrUpdate chooses per contact between a cached
 * compiled INSERT and UPDATE, keyed by database, and writes the resulting row id back into the
 * Contact.
 */
package com.dormevio.android.corrlinks.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Contact;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactService extends RoomServiceBase {

	private static final String TAG = ContactService.class.getName();

	/**
	 * Order matters: fromCursor reads by index, so index 13 must stay costPerShortMessage, and the
	 * SELECT list in getContactsByMessage repeats this same order.
	 */
	protected static String[] allColumns = new String[] { "_id", "accountId", "contactType", "groupId", "inmateId", "agencyName", "inmateNumber", "name", "costPerMessage", "recipientCount", "maxBodyLength", "maxBodyLines", "isActive", "costPerShortMessage", "maxShortBodyLength" };

	/**
	 * Compiled statements are cached per database instance and reused on later saves, so each SQL
	 * text is compiled once per database.
	 */
	private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> insertStatements = new HashMap<>();
	private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> updateStatements = new HashMap<>();

	public ContactService(Context context) {
		super(context);
	}

	// region "Gets"

	public List<Contact> getContacts(long accountId, int isActive) {
		List<Contact> contacts = new ArrayList<>();
		try (Cursor cursor = getConnection().query(
				"contacts",
				allColumns,
				"costPerMessage IS NOT NULL AND accountId = ? AND isActive = ?",
				new String[]{ Long.toString(accountId),
						Integer.toString(isActive) },
				null, null, "contactType, name")) {

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				contacts.add(fromCursor(cursor));
			}
		}

		return contacts;
	}

	/**
	 * Unlike the overload above, this applies no cost or active filter and queries the caller's
	 * connection, so it can read inside a transaction the caller already has open.
	 */
	public List<Contact> getContacts(RoomServiceBase connection, long accountId) {
		List<Contact> contacts = new ArrayList<>();
		try (Cursor cursor = connection.query(
				"contacts",
				allColumns,
				"accountId = ?",
				new String[]{ Long.toString(accountId) },
				null, null, "contactType, name")) {

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				contacts.add(fromCursor(cursor));
			}
		}

		return contacts;
	}

	/**
	 * Contacts are reached through the messageContacts link rows; there is no ORDER BY, and two
	 * link rows for the same contact would add it twice.
	 */
	public List<Contact> getContactsByMessage(long messageId) {
		Logger.debug(TAG, "Loading contacts by messageId %d", messageId);
		List<Contact> contacts = new ArrayList<>();
		String sql = "SELECT\n" +
				"  c._id,\n" +
				"  c.accountId,\n" +
				"  c.contactType,\n" +
				"  c.groupId,\n" +
				"  c.inmateId,\n" +
				"  c.agencyName,\n" +
				"  c.inmateNumber,\n" +
				"  c.name,\n" +
				"  c.costPerMessage,\n" +
				"  c.recipientCount,\n" +
				"  c.maxBodyLength,\n" +
				"  c.maxBodyLines,\n" +
				"  c.isActive,\n" +
				"  c.costPerShortMessage,\n" +
				"  c.maxShortBodyLength\n" +
				"FROM contacts AS c\n" +
				"  INNER JOIN messageContacts AS mc ON c._id = mc.contactId\n" +
				"WHERE\n" +
				"  mc.messageId = ?\n";

		try (Cursor cursor = getConnection().rawQuery(
				sql,
				new String[]{ Long.toString(messageId) }))
		{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				contacts.add(fromCursor(cursor));
			}
		}

		return contacts;
	}

	/**
	 * True only when the contact exists, is active and has a costPerMessage; the limit of 1 caps
	 * the count at 0 or 1. contactId is unboxed, so it must not be null.
	 */
	public boolean canReplyToRegularMessaging(Long contactId) {
		try (Cursor cursor = getConnection().query(
				"contacts",
				new String[]{ "costPerMessage" },
				"_id = ? and costPerMessage is not null and isActive = 1",
				new String[]{ Long.toString(contactId) },

				null, null, null, "1"))
		{
			return cursor.getCount() > 0;
		}
	}

	/**
	 * True when any contact of the account has a costPerMessage, whether or not it is active.
	 */
	public boolean isRegularMessagingApplicable(Account account) {
		try (Cursor cursor = getConnection().query(
				"contacts",
				new String[]{ "costPerMessage" },
				"accountId = ? and costPerMessage is not null",
				new String[]{ Long.toString(account.getAccountId()) },
				null, null, null, "1"))
		{
			return cursor.getCount() > 0;
		}
	}

	/**
	 * Unlike the regular check, this needs a short-message cost above zero rather than just a
	 * non-null value.
	 */
	public boolean isShortMessagingApplicable(Account account) {
		try (Cursor cursor = getConnection().query(
				"contacts",
				new String[]{ "costPerShortMessage" },
				"accountId = ? and costPerShortMessage > 0",
				new String[]{ Long.toString(account.getAccountId()) },
				null, null, null, "1"))
		{
			return cursor.getCount() > 0;
		}
	}

	/**
	 * groupId wins over inmateId when both are set; with both null every contact of the account
	 * matches. The loop keeps the last row, so with several matches the result is the last in
	 * contactType, name order, and null when none match.
	 */
	public Contact getContact(RoomServiceBase connection, long accountId, Long groupId, Long inmateId) {
		List<String> whereClause = new ArrayList<>(2);
		whereClause.add(Long.toString(accountId));
		String selection;
		if (groupId != null) {
			whereClause.add(groupId.toString());
			selection = "accountId = ? AND groupId = ?";
		} else if (inmateId != null) {
			whereClause.add(inmateId.toString());
			selection = "accountId = ? AND inmateId = ?";
		} else {
			selection = "accountId = ?";
		}

		Contact result = null;
		try (Cursor cursor = connection.query(
				"contacts",
				allColumns,
				selection,
				whereClause.toArray(new String[0]),
				null, null, "contactType, name"))
		{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				result = fromCursor(cursor);
			}
		}

		return result;
	}

	public Contact getContact(long contactId) {
		List<String> whereClause = new ArrayList<>(2);
		whereClause.add(Long.toString(contactId));

		Contact result = null;
		try (Cursor cursor = getConnection().query(
				"contacts",
				allColumns,
				"_id = ?",
				whereClause.toArray(new String[0]),
				null, null, null, "1"))
		{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				result = fromCursor(cursor);
			}
		}

		return result;
	}

	/**
	 * If saving throws, setTransactionSuccessful is skipped, so endTransaction closes the
	 * transaction without marking it successful.
	 */
	public void save(List<Contact> contacts) {
		RoomServiceBase connection = getConnection();

		connection.beginTransaction();
		try {
			save(connection, contacts);
			connection.setTransactionSuccessful();
		} finally {
			connection.endTransaction();
		}
	}

	public void save(Contact contact) {
		RoomServiceBase connection = getConnection();

		connection.beginTransaction();
		try {
			save(connection, contact);
			connection.setTransactionSuccessful();
		} finally {
			connection.endTransaction();
		}
	}

	/**
	 * Callers using the connection overloads own the transaction; these methods begin none.
	 */
	public void save(RoomServiceBase connection, List<Contact> contacts) {
		insertOrUpdate(connection, contacts.toArray(new Contact[0]));
	}

	public void save(RoomServiceBase connection, Contact contact) {
		insertOrUpdate(connection, new Contact[]{ contact });
	}

	// endregion

	// region Objects -> Cursor, Cursor -> Objects

	protected Contact fromCursor(final Cursor cursor) {
		Contact result = new Contact();
		result.setContactId(cursor.getInt(0));
		result.setAccountId(cursor.getLong(1));
		result.setContactType(cursor.getString(2));

		if (!cursor.isNull(3))
			result.setGroupId(cursor.getLong(3));

		if (!cursor.isNull(4))
			result.setInmateId(cursor.getLong(4));

		result.setAgencyName(cursor.getString(5));
		result.setInmateNumber(cursor.getString(6));
		result.setName(cursor.getString(7));
		result.setCostPerMessage(cursor.getString(8));

		if (!cursor.isNull(9))
			result.setRecipientCount(cursor.getInt(9));

		if (!cursor.isNull(10))
			result.setMaxBodyLength(cursor.getInt(10));

		if (!cursor.isNull(11))
			result.setMaxBodyLines(cursor.getInt(11));

		result.setActive(cursor.getShort(12) != 0);
		result.setCostPerShortMessage(new BigDecimal(cursor.getString(13)));

		if (!cursor.isNull(14))
			result.setMaxShortBodyLength(cursor.getInt(14));

		return result;
	}

	/**
	 * Nullable fields get an explicit putNull so the column is written as NULL rather than left
	 * out. Costs are stored as plain text, e.g. a BigDecimal of 1E+1 becomes "10".
	 */
	protected ContentValues getContentValues(Contact contact) {
		ContentValues cv = new ContentValues();
		cv.put("_id", contact.getContactId());
		cv.put("accountId", contact.getAccountId());
		cv.put("contactType", contact.getContactType());
		if (contact.getGroupId() != null)
			cv.put("groupId", contact.getGroupId());
		else
			cv.putNull("groupId");
		if (contact.getInmateId() != null)
			cv.put("inmateId", contact.getInmateId());
		else
			cv.putNull("inmateId");
		cv.put("agencyName", contact.getAgencyName());
		cv.put("inmateNumber", contact.getInmateNumber());
		cv.put("name", contact.getName());
		cv.put("costPerMessage", contact.getCostPerMessage() != null ? contact.getCostPerMessage().toPlainString() : null);
		if (contact.getRecipientCount() != null)
			cv.put("recipientCount", contact.getRecipientCount());
		else
			cv.putNull("recipientCount");
		if (contact.getMaxBodyLength() != null)
			cv.put("maxBodyLength", contact.getMaxBodyLength());
		else
			cv.putNull("maxBodyLength");
		if (contact.getMaxBodyLines() != null)
			cv.put("maxBodyLines", contact.getMaxBodyLines());
		else
			cv.putNull("maxBodyLines");
		cv.put("isActive", contact.isActive());
		cv.put("costPerShortMessage", contact.getCostPerShortMessage().toPlainString());
		if (contact.getMaxShortBodyLength() != null)
			cv.put("maxShortBodyLength", contact.getMaxShortBodyLength());
		else
			cv.putNull("maxShortBodyLength");

		return cv;
	}

	// endregion

	// region Insert, Update

	protected SupportSQLiteStatement getInsertStatement(SupportSQLiteDatabase db) {
		if (insertStatements.containsKey(db))
			return insertStatements.get(db);

		String sql = "INSERT INTO contacts (\n" +
				"  accountId, contactType, groupId, inmateId, agencyName, inmateNumber, name, costPerMessage, recipientCount, maxBodyLength, maxBodyLines, isActive, costPerShortMessage, maxShortBodyLength\n" +
				") VALUES (\n" +
				"  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n" +
				")\n";

		SupportSQLiteStatement statement = db.compileStatement(sql);
		insertStatements.put(db, statement);
		return statement;
	}

	/**
	 * The SET list follows the insert column order, which lets bindUpdateArgs reuse bindInsertArgs
	 * for parameters 1 to 14 and put _id at 15.
	 */
	protected SupportSQLiteStatement getUpdateStatement(SupportSQLiteDatabase db) {
		if (updateStatements.containsKey(db)) {
			return updateStatements.get(db);
		}

		String sql = "UPDATE contacts SET\n" +
				"  accountId = ?,\n" +
				"  contactType = ?,\n" +
				"  groupId = ?,\n" +
				"  inmateId = ?,\n" +
				"  agencyName = ?,\n" +
				"  inmateNumber = ?,\n" +
				"  name = ?,\n" +
				"  costPerMessage = ?,\n" +
				"  recipientCount = ?,\n" +
				"  maxBodyLength = ?,\n" +
				"  maxBodyLines = ?,\n" +
				"  isActive = ?,\n" +
				"  costPerShortMessage = ?,\n" +
				"  maxShortBodyLength = ?\n" +
				"WHERE\n" +
				"  _id = ?\n";

		SupportSQLiteStatement statement = db.compileStatement(sql);
		updateStatements.put(db, statement);
		return statement;
	}

	protected void bindInsertArgs(SupportSQLiteStatement statement, Contact contact) {
		// Statements are shared across contacts, so old bindings are cleared first and no value
		// from the previous contact stays bound.
		statement.clearBindings();
		bind(statement, 1, contact.getAccountId());
		bind(statement, 2, contact.getContactType());
		bind(statement, 3, contact.getGroupId());
		bind(statement, 4, contact.getInmateId());
		bind(statement, 5, contact.getAgencyName(), "");
		bind(statement, 6, contact.getInmateNumber());
		bind(statement, 7, contact.getName(), "");
		bind(statement, 8, contact.getCostPerMessage() != null ? contact.getCostPerMessage().toPlainString() : null);
		bind(statement, 9, contact.getRecipientCount());
		bind(statement, 10, contact.getMaxBodyLength());
		bind(statement, 11, contact.getMaxBodyLines());
		// Stored as 1 or 0; fromCursor reads any nonzero value back as true.
		bind(statement, 12, contact.isActive() ? 1 : 0);
		bind(statement, 13, contact.getCostPerShortMessage().toPlainString());
		bind(statement, 14, contact.getMaxShortBodyLength());
	}

	protected void bindUpdateArgs(SupportSQLiteStatement statement, Contact contact) {
		bindInsertArgs(statement, contact);
		bind(statement, 15, contact.getContactId());
	}

	protected void insertOrUpdate(RoomServiceBase connection, Contact[] contacts) {
		// Both statements are fetched once before the loop and rebound for each contact.
		SupportSQLiteStatement insertStatement = getInsertStatement(connection.getWriteableDatabase());
		SupportSQLiteStatement updateStatement = getUpdateStatement(connection.getWriteableDatabase());

		for (Contact contact : contacts) {
			// A contact without an id is matched to an existing row by account and group or inmate
			Contact currentObject;
			// An id of 0 marks a contact not yet saved. Example: id 0, account 5, group 9 looks up
			// accountId 5 and groupId 9; if row 42 is found, the contact takes id 42 and row 42 is
			// updated, otherwise it is inserted.
			if (contact.getContactId() == 0L) {
				currentObject = getContact(connection, contact.getAccountId(), contact.getGroupId(), contact.getInmateId());
			} else {
				// A nonzero id goes straight to UPDATE without a lookup; if no row has that id,
				// nothing is written.
				currentObject = contact;
			}

			if (currentObject == null) {
				bindInsertArgs(insertStatement, contact);
				// Writes the new row id back so callers can use the contact's id after saving.
				contact.setContactId(insertStatement.executeInsert());
			} else {
				// Copying the found row's id makes the UPDATE's WHERE target the existing row
				// rather than id 0.
				contact.setContactId(currentObject.getContactId());
				bindUpdateArgs(updateStatement, contact);
				updateStatement.execute();
			}
		}
	}

	// endregion
}
