/*
 * Builds a PurchaseNetworkClient bound to a supplied auth token.
 */
package com.dormevio.android.corrlinks.billing

interface PurchaseNetworkClientFactory {
    fun createClient(authToken: String): PurchaseNetworkClient
}
