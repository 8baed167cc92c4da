package com.dormevio.android.corrlinks.shortMessaging.sample

interface SampleLocalDataSource {
    /**
     * Suspends, returns nothing and reports no outcome to the caller.
     */
    suspend fun createSampleData()
}
