/*
 * Creates authenticated purchase network clients: createClient sets the HTTP client builder up
 * with the application context and the given auth token, then asks the built factory for an
 * implementation of the PurchaseNetworkClient interface.
 */
package com.dormevio.android.corrlinks.billing

import android.content.Context
import com.dormevio.android.corrlinks.http.ClientFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class PurchaseNetworkClientFactoryImpl @Inject constructor(
    @ApplicationContext private val context: Context
): PurchaseNetworkClientFactory {
    override fun createClient(authToken: String): PurchaseNetworkClient {
        return ClientFactory.Builder()
            .context(context)
            .useAuthToken(true)
            .authToken(authToken)
            .build()
            .create(PurchaseNetworkClient::class.java)
    }
}
