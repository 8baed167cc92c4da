/*
 * Supplies the purchase network client factory to the singleton component and hands the concrete
 * implementation the application context.
 */
package com.dormevio.android.corrlinks

import android.content.Context
import com.dormevio.android.corrlinks.billing.PurchaseNetworkClientFactory
import com.dormevio.android.corrlinks.billing.PurchaseNetworkClientFactoryImpl
import dagger.Module
import dagger.hilt.InstallIn
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class ClientFactoryModule {

    /**
     * Callers see only the interface. With no scope annotation, each request builds a new factory.
     */
    @Provides
    fun providesClientFactory(
        @ApplicationContext applicationContext: Context
    ): PurchaseNetworkClientFactory {
        return PurchaseNetworkClientFactoryImpl(applicationContext)
    }
}
