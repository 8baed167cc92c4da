package com.dormevio.android.corrlinks

import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
class DispatchersModule {

    /**
     * Any unqualified CoroutineDispatcher injection receives Dispatchers.IO; a second such binding
     * would clash.
     */
    @Provides
    fun providesIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
