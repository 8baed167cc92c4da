/*
 * Maps the two network data source interfaces, for purchases and for the app set ID, to their
 * implementations in the singleton component.
 */
package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.appSetId.AppSetIdNetworkDataSourceImpl
import com.dormevio.android.corrlinks.appSetId.AppSetIdNetworkDatasource
import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSource
import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSourceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkModule {

    @Binds
    abstract fun bindPurchaseNetworkDataSource(
        purchaseNetworkDataSourceImpl: PurchaseNetworkDataSourceImpl
    ): PurchaseNetworkDataSource

    /**
     * The interface is spelled AppSetIdNetworkDatasource with a lowercase s, unlike its
     * implementation class, so imports must match that spelling.
     */
    @Binds
    abstract fun bindAppSetIdNetworkDatasource(
        appSetIdNetworkDataSourceImpl: AppSetIdNetworkDataSourceImpl
    ): AppSetIdNetworkDatasource
}
