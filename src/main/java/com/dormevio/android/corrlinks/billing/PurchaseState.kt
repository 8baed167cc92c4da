/*
 * Lists the stages of the purchase flow, from loading through choices, pending and purchasing to
 * declined or purchased.
 */
package com.dormevio.android.corrlinks.billing

sealed interface PurchaseState {
    object Loading: PurchaseState
    object NotAvailable: PurchaseState
    data class ChoicesAvailable(val choices: List<PurchaseChoice>): PurchaseState
    object Pending: PurchaseState
    object Purchasing: PurchaseState
    object PurchaseDeclined: PurchaseState
    object Purchased: PurchaseState
}
