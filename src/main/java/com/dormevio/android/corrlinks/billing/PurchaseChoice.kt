package com.dormevio.android.corrlinks.billing

import com.android.billingclient.api.ProductDetails

sealed interface PurchaseChoice {
    data class TrialChoice(
        val title: String,
        val description: String,
        val obfuscatedAccountId: String,
    ) : PurchaseChoice

    data class ProductChoice(
        val obfuscatedAccountId: String,
        val product: ProductDetails
    ) : PurchaseChoice
}
