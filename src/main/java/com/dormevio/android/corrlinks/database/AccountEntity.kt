/*
 * Maps one row of the Room accounts table to a Kotlin data class. The id is supplied by the caller
 * rather than generated, so it is the key that AccountDao's save replaces on and that its lookup
 * and delete match. Balance and the three dates are stored as TEXT columns through
 * DecimalConverter and DateConverter. The id, the name fields and the balance are required, and
 * the rest may be null.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * The table name must match the one the AccountDao queries use.
 */
@Entity(
    tableName = "accounts"
)
/**
 * Every property is a var, so fields can be changed in place before calling save.
 */
data class AccountEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id") var id: Int,
    @ColumnInfo(name = "login_name") var loginName: String,
    @ColumnInfo(name = "name") var name: String,
    @ColumnInfo(name = "first_name") var firstName: String,
    @ColumnInfo(name = "last_name") var lastName: String,
    @ColumnInfo(name = "balance", typeAffinity = ColumnInfo.TEXT)
    @TypeConverters(DecimalConverter::class)
    var balance: BigDecimal,
    @ColumnInfo(name = "last_sync_date", typeAffinity = ColumnInfo.TEXT)
    @TypeConverters(DateConverter::class) var lastSyncDate: DateTime?,
    @ColumnInfo(name = "last_updated_date", typeAffinity = ColumnInfo.TEXT)
    @TypeConverters(DateConverter::class) var lastUpdatedDate: DateTime?,
    @ColumnInfo(name = "subscription_expiration_date", typeAffinity = ColumnInfo.TEXT)
    @TypeConverters(DateConverter::class) var subscriptionExpirationDate: DateTime?,
    @ColumnInfo(name = "message_unread_count") var messageUnreadCount: Int?,
    @ColumnInfo(name = "enable_notifications") var enableNotifications: Boolean?,
    @ColumnInfo(name = "can_renew_premier") var canRenewPremier: Boolean?,
    @ColumnInfo(name = "short_message_unread_count") var shortMessageUnreadCount: Int?,
    @ColumnInfo(name = "sync_token") var syncToken: String?,
    @ColumnInfo(name = "auth_token") var authToken: String?,
    @ColumnInfo(name = "obfuscated_account_id") var obfuscatedAccountId: String? = null
)
