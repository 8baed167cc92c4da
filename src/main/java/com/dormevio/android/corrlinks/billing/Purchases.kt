/*
 * Models each outcome of loading purchases as one sealed case, so a `when` over Purchases can be
 * exhaustive, and each loaded purchase carries its own sealed state.
 */
package com.dormevio.android.corrlinks.billing

sealed interface Purchases {
    data class PurchasesAvailable(val purchases: List<BillingPurchase>): Purchases
    object NoKnownPurchases: Purchases
    object PurchaseInProcess: Purchases
    object PurchaseUserBillingError: Purchases
    object PurchasesLoadError: Purchases

    sealed interface BillingPurchaseState
    /**
     * As a data class, two unspecified states compare equal only when their Int values match.
     */
    data class BillingPurchaseStateUnspecified(val state: Int) : BillingPurchaseState
    object BillingPurchaseStatePending : BillingPurchaseState
    object BillingPurchaseStatePurchased : BillingPurchaseState

    data class BillingPurchase(
        val productId: String,
        val orderId: String,
        val state: BillingPurchaseState,
        val token: String,
        val obfuscatedProfileId: String,
        val obfuscatedAccountId: String,
        val isAcknowledged: Boolean,
    )
}
