/*
 * Exposes Dispatchers.IO as the injectable CoroutineDispatcher, so classes receive it through
 * their constructor instead of naming Dispatchers.IO directly.
 */
package com.dormevio.android.corrlinks

import dagger.Module
import dagger.hilt.InstallIn
import dagger.Provides
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class DispatchersModule {

    @Provides
    fun providesIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}
