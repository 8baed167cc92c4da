/*
 * Describes every state the purchase screen can be in, as a sealed set so that any `when` over it
 * must handle each case. Only PurchaseChoicesUIState carries data: the options the user can pick
 * from.
 */
package com.dormevio.android.corrlinks.billing

import com.android.billingclient.api.ProductDetails

sealed interface PurchaseUIState {
    object NotAvailableUIState: PurchaseUIState
    object LoadingUIState: PurchaseUIState
    data class PurchaseChoicesUIState(
        val choices: List<PurchaseChoiceUIState>
    ): PurchaseUIState
    object PendingUIState: PurchaseUIState
    object PurchasedUIState: PurchaseUIState
    object PurchaseDeclinedUIState: PurchaseUIState
    object PurchasingUIState: PurchaseUIState

    /**
     * This is not itself a PurchaseUIState. It only appears inside PurchaseChoicesUIState's list.
     */
    data class PurchaseChoiceUIState(
        val productId: String,
        val title: String,
        val description: String,
        val obfuscatedAccountId: String,
        /**
         * If null, the choice is a trial, else it is purchased through Google Play.
         */
        val product: ProductDetails? = null,
    )
}
