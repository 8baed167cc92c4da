/*
 * Defines the contract for fetching purchase options and reporting purchase receipts to the
 * server, plus the plain result types that the options call returns.
 */
package com.dormevio.android.corrlinks.billing

import com.dormevio.android.corrlinks.PurchaseParameters

interface PurchaseNetworkDataSource {

    suspend fun purchaseOptions(parameters: PurchaseParameters): PurchaseOptions?
    suspend fun receipt(parameters: PurchaseParameters, productId: String, obfuscatedAccountId: String, purchaseToken: String?): Boolean
    /**
     * Returns true only when the server accepted the receipt; the other overload takes the same
     * fields bundled in PurchaseParameters.
     */
    suspend fun receipt(clientDeviceId: String, deviceName: String, xml: String, notificationToken: String, loginName: String, productId: String, obfuscatedAccountId: String, purchaseToken: String?): Boolean

    data class PurchaseOption(
        val productId: String,
        val title: String?,
        val description: String?
    )

    data class PurchaseOptions(
        val obfuscatedAccountId: String,
        val products: List<PurchaseOption>
    )
}
