/*
 * Tells Hilt to satisfy every SampleLocalDataSource request with SampleLocalDataSourceImpl. As a
 * Binds method it has no body, and Dagger builds the implementation itself.
 */
package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSource
import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSourceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class LocalDataSourceModule {

    @Binds
    abstract fun bindSampleLocalDataSource(
        sampleLocalDataSourceImpl: SampleLocalDataSourceImpl
    ): SampleLocalDataSource
}
