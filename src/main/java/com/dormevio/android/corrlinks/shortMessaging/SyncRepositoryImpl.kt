package com.dormevio.android.corrlinks.shortMessaging

import javax.inject.Inject

/**
 * Placeholder implementation; every sync attempt reports failure.
 */
class SyncRepositoryImpl @Inject constructor(): SyncRepository {
    override suspend fun sync(token: String): SyncRepository.SyncResult {
        // token is never read, so any value, even empty, gives this result.
        return SyncRepository.SyncResult.SyncFailed("Sync failed.")
    }
}
