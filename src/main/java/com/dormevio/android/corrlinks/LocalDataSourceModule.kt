package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSource
import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSourceImpl
import dagger.Binds
import dagger.Module

@Module
abstract class LocalDataSourceModule {

    @Binds
    abstract fun bindSampleLocalDataSource(
        sampleLocalDataSourceImpl: SampleLocalDataSourceImpl
    ): SampleLocalDataSource
}
