/*
 * Wraps a Play Billing client for a single in-app product id and publishes its state through two
 * state flows, products and purchases. Construction starts the connection. A successful setup
 * queries the product details into products, while a failed setup or a disconnect schedules a
 * reconnect on the main looper with a growing delay. launchBillingFlow marks purchases as in
 * process, and the outcome arrives in onPurchasesUpdated, which either posts an error state or
 * refreshes the purchase list. Callers can also read purchases directly through purchases(),
 * consume a purchase by its token, and call endConnection when finished.
 */
package com.dormevio.android.corrlinks.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.common.collect.ImmutableList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

private const val TAG = "BillingDataSource"

// Reconnection strategy constants
private const val RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L
/**
 * With the start value, this bounds the retry delay to the sequence 1000, 2000, 4000 ms and so on,
 * up to at most 900000 ms.
 */
private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L // 15 minutes

class BillingDataSource @Inject constructor(
    application: Context,
    private val productId: String = "com.corrlinks.account.premier.1y",
    private val dispatcherIO: CoroutineDispatcher = Dispatchers.IO,
) : BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the scope, so later
     * product or purchase refreshes can still be launched.
     */
    private val coroutineScope = CoroutineScope(dispatcherIO + SupervisorJob())

    val products: MutableStateFlow<Products> = MutableStateFlow(Products.ProductsNotInitialized)
    val purchases: MutableStateFlow<Purchases> = MutableStateFlow(Purchases.NoKnownPurchases)

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the delay for the next scheduled reconnect. retryBillingServiceConnection doubles it,
     * and a successful setup resets it.
     */
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS

    /**
     * Registering this object as the listener routes every purchase result from launchBillingFlow
     * to onPurchasesUpdated.
     */
    private val billingClient: BillingClient =
        BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()

    init {
        // Because the connection starts in init, products stays ProductsNotInitialized until
        // onBillingSetupFinished reports success and the query completes.
        billingClient.startConnection(this)
    }

    /**
     * Suspends until the consume call returns. The result is true only for an OK response code.
     * Any other code is logged and gives false.
     */
    suspend fun consume(purchaseToken: String): Boolean {
        val params =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
        val consumePurchaseResult: ConsumeResult = billingClient.consumePurchase(params)
        val response = consumePurchaseResult.billingResult
        Log.i(TAG, "consumed: ${response.responseCode} ${response.debugMessage}")
        return response.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun launchBillingFlow(
        obfuscatedAccountId: String,
        obfuscatedProfileId: String,
        product: ProductDetails,
        activity: Activity,
    ) {
        val productDetailsParams =
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .build(),
            )
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .build()
        // The state is set before the purchase screen opens. It is replaced only when
        // onPurchasesUpdated runs. The response from launchBillingFlow below is only logged.
        purchases.value = Purchases.PurchaseInProcess
        val response = billingClient.launchBillingFlow(activity, billingFlowParams)
        Log.i(TAG, "launchBillingFlow: ${response.responseCode} ${response.debugMessage}")
    }

    // Required billing set up overrides

    override fun onBillingServiceDisconnected() {
        // Each disconnect schedules exactly one delayed reconnect attempt.
        retryBillingServiceConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        Log.d(TAG, "onBillingSetupFinished: $response >$debugMessage<")
        when (response) {
            BillingClient.BillingResponseCode.OK -> {
                // Resetting the delay means the next outage starts retrying from 1000 ms again,
                // not from the last doubled value.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
                coroutineScope.launch {
                    refreshProducts()
                }
            }

            else -> {
                retryBillingServiceConnection()
            }
        }
    }

    /**
     * Posts one reconnect after the current delay, then doubles the delay for the next failure.
     * For example, the first failure waits 1000 ms and stores 2000. After ten failures, 1000 ×
     * 1024 = 1024000 is capped to 900000.
     */
    private fun retryBillingServiceConnection() {
        // Reconnect via a handler instead of a blocking sleep.
        handler.postDelayed(
            {
                billingClient.startConnection(this@BillingDataSource)
            },
            reconnectMilliseconds,
        )

        // The delay doubles on each retry, capped at 15 minutes.
        reconnectMilliseconds = (reconnectMilliseconds * 2).coerceAtMost(RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
    }

    private suspend fun refreshProducts() {
        val params =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    ),
                ).build()
        // Runs the query on dispatcherIO no matter which context calls this suspend function.
        withContext(dispatcherIO) {
            val productDetailsResult = billingClient.queryProductDetails(params)
            val responseCode = productDetailsResult.billingResult.responseCode
            val details = productDetailsResult.productDetailsList
            // Only an OK code with a non-null, non-empty list publishes ProductsAvailable. A null
            // list or an empty list is treated the same as an error code and publishes
            // ProductsLoadError.
            if (responseCode == BillingClient.BillingResponseCode.OK && details?.isNotEmpty() == true) {
                products.value =
                    Products.ProductsAvailable(
                        details.map { detail ->
                            Log.d(TAG, "Product: $detail")
                            Products.BillingProduct(detail)
                        },
                    )
            } else {
                products.value = Products.ProductsLoadError
                Log.e(TAG, "refreshProducts: $responseCode")
            }
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    /**
     * OK and ITEM_ALREADY_OWNED both fall through to the refresh below. USER_CANCELED and every
     * other code set an error state and return, so purchases is not refreshed in those cases.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        response: List<Purchase>?,
    ) {
        val responseCode = billingResult.responseCode
        val responseMessage = billingResult.debugMessage
        Log.i(TAG, "onPurchasesUpdated $responseCode >$responseMessage<")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchases.value = Purchases.PurchaseUserBillingError
                return
            }
            else -> {
                purchases.value = Purchases.PurchasesLoadError
                return
            }
        }
        coroutineScope.launch {
            // A null purchase list becomes an empty one, which makes refreshPurchases query the
            // owned in-app purchases instead.
            refreshPurchases(response ?: emptyList())
        }
    }

    /**
     * Queries the owned in-app purchases without touching the purchases flow. It returns null on a
     * non-OK code, and otherwise returns the converted list, which can be empty after filtering.
     */
    suspend fun purchases(): List<Purchases.BillingPurchase>? {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        val purchasesResult = billingClient.queryPurchasesAsync(params)
        val response = purchasesResult.billingResult.responseCode
        val message = purchasesResult.billingResult.debugMessage
        Log.i(TAG, "Purchases: $response $message")
        return if (response == BillingClient.BillingResponseCode.OK) {
            purchasesResult.purchasesList.asBillingPurchases()
        } else {
            null
        }
    }

    /**
     * Uses the purchases delivered with the update when there are any. Otherwise it asks the
     * client for the owned in-app purchases. An empty result publishes NoKnownPurchases rather
     * than an empty PurchasesAvailable.
     */
    private suspend fun refreshPurchases(responsePurchases: List<Purchase>) {
        val purchasesList =
            if (responsePurchases.isNotEmpty()) {
                responsePurchases
            } else {
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                billingClient.queryPurchasesAsync(params).purchasesList
            }
        val purchases = purchasesList.asBillingPurchases()
        if (purchases.isEmpty()) {
            this.purchases.value = Purchases.NoKnownPurchases
        } else {
            this.purchases.value = Purchases.PurchasesAvailable(purchases)
        }
    }

    /**
     * Converts each purchase, keyed by its first product id, and then keeps only those matching
     * productId. A null orderId becomes the text "null", and missing account identifiers fall back
     * to "unknown_pid" and "unknown_aid".
     */
    private fun List<Purchase>.asBillingPurchases(): List<Purchases.BillingPurchase> {
        return this.map { p ->
            val state = when (p.purchaseState) {
                // Only PURCHASED and PENDING get their own states. Any other purchase state keeps
                // its raw value inside BillingPurchaseStateUnspecified.
                Purchase.PurchaseState.PURCHASED -> Purchases.BillingPurchaseStatePurchased
                Purchase.PurchaseState.PENDING -> Purchases.BillingPurchaseStatePending
                else -> Purchases.BillingPurchaseStateUnspecified(p.purchaseState)
            }
            val bp =
                Purchases.BillingPurchase(
                    productId = p.products.first(),
                    orderId = p.orderId.toString(),
                    state = state,
                    token = p.purchaseToken,
                    obfuscatedProfileId = p.accountIdentifiers?.obfuscatedProfileId ?: "unknown_pid",
                    obfuscatedAccountId = p.accountIdentifiers?.obfuscatedAccountId ?: "unknown_aid",
                    isAcknowledged = p.isAcknowledged,
                )
            // Logging happens before the filter, so purchases of other products are logged too,
            // even though they are dropped from the result.
            Log.i(TAG, "Purchase: $bp")
            bp
        }.filter { p ->
            productId == p.productId
        }
    }
}
