package com.dormevio.android.corrlinks.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Each (folderId, accountId) pair may appear only once. Deleting the account removes the row, and
 * through messages' foreign key, its messages.
 */
@Entity(
    tableName = "messageFolders",
    foreignKeys = [
        ForeignKey(
            entity = AccountEntity::class,
            parentColumns = ["id"],
            childColumns = ["accountId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["accountId"]),
        Index(value = ["folderId", "accountId"], unique = true)
    ]
)
data class MessageFoldersEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "accountId") val accountId: Int,
    @ColumnInfo(name = "folderId") val folderId: Int,
    @ColumnInfo(name = "unreadCount") val unreadCount: Int?
)
