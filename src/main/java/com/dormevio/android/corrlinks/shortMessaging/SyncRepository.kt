/*
 * Sync contract: one suspend call per token, returning success or a failure with its message.
 */
package com.dormevio.android.corrlinks.shortMessaging

interface SyncRepository {
    suspend fun sync(token: String): SyncResult

    sealed interface SyncResult {
        object SyncSuccessful : SyncResult
        data class SyncFailed(val errorMessage: String) : SyncResult
    }
}
