/*
 * Holds a file-private log tag for the purchase network code.
 */
package com.dormevio.android.corrlinks.billing

private const val TAG = "PurchaseNetwork"
