/*
 * Declares Room access to the accounts table: delete, upsert, and lookups by id or of all rows.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AccountDao {

    /**
     * Returns how many rows were deleted, which is zero when no account has that id.
     */
    @Query("DELETE FROM accounts WHERE id = :accountId")
    fun deleteAccountById(accountId: Int): Int

    /**
     * REPLACE overwrites any existing row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(account: AccountEntity)

    @Query("SELECT * FROM accounts")
    fun getAllAccounts(): List<AccountEntity>

    @Query("SELECT * FROM accounts WHERE id = :accountId")
    fun getAccountById(accountId: Int): AccountEntity?
}
