package com.dormevio.android.corrlinks.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Row of the contacts table. id is the primary key and is never generated, so ContactsDao.save
 * with an existing id replaces that row. Unannotated properties keep their own names as columns,
 * which is why queries use inmateId next to contact_type.
 */
@Entity(tableName = "contacts")
data class ContactEntity(
    @PrimaryKey
    var id: Int,
    var accountId: Int,
    @ColumnInfo(name = "contact_type")
    var contactType: String,
    var groupId: Int?,
    var inmateId: Int?,
    @ColumnInfo(name = "agency_name")
    var agencyName: String,
    var inmateNumber: String?,
    var name: String,
    @ColumnInfo(name = "cost_per_message")
    var costPerMessage: BigDecimal?,
    @ColumnInfo(name = "recipient_count")
    var recipientCount: Int?,
    @ColumnInfo(name = "max_body_length")
    var maxBodyLength: Int?,
    @ColumnInfo(name = "max_body_lines")
    var maxBodyLines: Int?,
    @ColumnInfo(name = "is_active")
    var isActive: Boolean,
    @ColumnInfo(name = "cost_per_short_message")
    var costPerShortMessage: BigDecimal,
    @ColumnInfo(name = "max_short_body_length")
    var maxShortBodyLength: Int?
)
