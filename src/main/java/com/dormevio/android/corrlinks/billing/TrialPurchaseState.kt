package com.dormevio.android.corrlinks.billing

/**
 * The trial purchase's progress, as PurchaseRepositoryImpl tracks it.
 */
enum class TrialPurchaseState {
    Initial,
    Purchasing,
    Purchased,
    Error
}
