package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSource
import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSourceImpl
import dagger.Binds
import dagger.Module

@Module
abstract class NetworkModule {

    @Binds
    abstract fun bindPurchaseNetworkDataSource(
        purchaseNetworkDataSourceImpl: PurchaseNetworkDataSourceImpl
    ): PurchaseNetworkDataSource
}
