/*
 * Hilt module in the app-wide singleton component that builds the billing data source from the
 * application context.
 */
package com.dormevio.android.corrlinks

import android.content.Context
import com.dormevio.android.corrlinks.billing.BillingDataSource
import dagger.Module
import dagger.hilt.InstallIn
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class BillingModule {

    /**
     * This method is unscoped, so Dagger calls it for each injection request.
     */
    @Provides
    fun providesBillingDataSource(
        @ApplicationContext applicationContext: Context
    ): BillingDataSource {
        return BillingDataSource(applicationContext)
    }
}
