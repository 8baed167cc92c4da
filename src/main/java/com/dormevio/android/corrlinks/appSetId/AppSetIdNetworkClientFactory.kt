/*
 * Builds the Retrofit client for the device id endpoint from the application context, with
 * useAuthToken set to false; every createClient call builds a fresh client rather than reusing
 * one.
 */
package com.dormevio.android.corrlinks.appSetId

import android.content.Context
import com.dormevio.android.corrlinks.http.ClientFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AppSetIdNetworkClientFactory @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun createClient() : AppSetIdNetworkClient {
        return ClientFactory.Builder()
            .context(context)
            .useAuthToken(false)
            .build()
            .create(
                AppSetIdNetworkClient::class.java
            )
    }
}
