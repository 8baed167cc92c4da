package com.dormevio.android.corrlinks.billing

/**
 * File-private: no code outside this file can refer to these states.
 */
private enum class TrialPurchaseState {
    Initial,
    Purchasing,
    Purchased,
    Error
}
