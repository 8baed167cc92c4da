/*
 * Load states of billing products: a list of wrapped ProductDetails, a load error, or not yet
 * initialized.
 */
package com.dormevio.android.corrlinks.billing

import com.android.billingclient.api.ProductDetails

sealed interface Products {
    data class BillingProduct(val product: ProductDetails)

    data class ProductsAvailable(val products: List<BillingProduct>) : Products

    object ProductsLoadError : Products

    object ProductsNotInitialized : Products
}
