/*
 * Declares the app's billing operations: load streams PurchaseState updates, and the suspend
 * functions start a trial, launch an in-app purchase of a Play product from an Activity, and
 * consume purchases.
 */
package com.dormevio.android.corrlinks.billing

import android.app.Activity
import android.content.Context
import com.dormevio.android.corrlinks.PurchaseParameters
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow

private const val TAG = "PurchaseRepository"

interface PurchaseRepository {
    fun load(parameters: PurchaseParameters): Flow<PurchaseState>
    suspend fun purchaseTrial(parameters: PurchaseParameters, obfuscatedAccountId: String)
    suspend fun purchaseInAppProduct(parameters: PurchaseParameters, obfuscatedAccountId: String, product: ProductDetails, activity: Activity)
    suspend fun consumePurchases(context: Context): Boolean
}
