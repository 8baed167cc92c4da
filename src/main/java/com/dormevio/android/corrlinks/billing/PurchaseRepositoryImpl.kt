/*
 * Turns four inputs into one purchase state for the UI: store products, store purchases, server
 * purchase options and a local trial state. It also sends receipts to the server before store
 * purchases are consumed. load merges the four flows and reruns transform whenever any of them
 * emits. transform checks the trial state first, then existing purchases, and only then builds
 * choices from the server options matched against store products. purchaseTrial writes the shared
 * trial state, so every flow returned by load changes with it. consumePurchases walks the pending
 * store purchases, reporting each unacknowledged one and consuming it only after the server
 * accepts it.
 */
package com.dormevio.android.corrlinks.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dormevio.android.corrlinks.PurchaseParameters
import com.dormevio.android.corrlinks.services.AccountService
import com.dormevio.android.corrlinks.services.CloudMessagingService
import com.dormevio.android.corrlinks.services.SettingService
import com.android.billingclient.api.ProductDetails
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import timber.log.Timber

class PurchaseRepositoryImpl @Inject constructor(
    private val billingDataSource: BillingDataSource,
    private val purchaseNetwork: PurchaseNetworkDataSource,
    private val dispatcherIO: CoroutineDispatcher = Dispatchers.IO,
    @ApplicationContext private val context: Context
) : PurchaseRepository {

    val accountService: AccountService = AccountService(context)

    /**
     * Shared by every flow from load. Initial lets transform go on to purchases and products, and
     * any other value decides the result at once.
     */
    private var trialPurchaseStateFlow = MutableStateFlow<TrialPurchaseState>(TrialPurchaseState.Initial)

    override fun load(parameters: PurchaseParameters): Flow<PurchaseState> {
        // combine emits only once each of the four flows has emitted, so nothing comes out before
        // the server options request finishes.
        return combine(
            billingDataSource.products,
            billingDataSource.purchases,
            purchaseOptions(parameters),
            trialPurchaseStateFlow
        ) { products: Products, purchases: Purchases, options: PurchaseNetworkDataSource.PurchaseOptions?, trialPurchaseState: TrialPurchaseState ->
            transform(
                trialPurchaseState,
                parameters,
                products,
                purchases,
                options
            )
        }
    }

    /**
     * A cold flow, so each collection of load makes its own network call and emits exactly one
     * value, which may be null.
     */
    private fun purchaseOptions(parameters: PurchaseParameters): Flow<PurchaseNetworkDataSource.PurchaseOptions?> {
        return flow {
            emit(purchaseNetwork.purchaseOptions(parameters))
        }
    }

    /**
     * Purchasing is set first so collectors see PurchaseState.Purchasing while the receipt call
     * runs. A false result or any thrown Throwable ends in Error, which transform maps to
     * NotAvailable, and nothing here sets the state back to Initial.
     */
    override suspend fun purchaseTrial(parameters: PurchaseParameters, obfuscatedAccountId: String) {
        withContext(dispatcherIO) {
            try {
                trialPurchaseStateFlow.value = TrialPurchaseState.Purchasing
                when (purchaseNetwork.receipt(
                    parameters,
                    TRIAL_SKU,
                    obfuscatedAccountId,
                    null
                )) {
                    true -> trialPurchaseStateFlow.value = TrialPurchaseState.Purchased
                    false -> trialPurchaseStateFlow.value = TrialPurchaseState.Error
                }
            } catch (t: Throwable) {
                Log.e(TAG, "purchaseTrial: ", t)
                trialPurchaseStateFlow.value = TrialPurchaseState.Error
            }
        }
    }

    /**
     * Every Throwable from the internal pass, including a failed registration id, becomes false.
     */
    override suspend fun consumePurchases(context: Context): Boolean {
        return try {
            consumePurchasesInternal(context)
        } catch (t: Throwable) {
            Log.e(TAG, "consumePurchases: ", t)
            false
        }
    }

    private suspend fun consumePurchasesInternal(
        context: Context
    ): Boolean {
        // With no purchases list, or with an empty client device id, it returns false before any
        // purchase is handled.
        val purchases = billingDataSource.purchases() ?: return false
        val settingService = SettingService(context)
        val cloudMessagingToken = CloudMessagingService.getRegistrationId(context)
        val clentToken = settingService.clientDeviceId
        if (clentToken.isEmpty()) {
            return false
        }
        // There may be several purchases; each one is confirmed with the server and consumed.
        Timber.tag(TAG).d("Purchases: " + purchases.size)
        for (purchase in purchases) {
            Timber.tag(TAG).d("Purchase: $purchase")
            // An acknowledged purchase gets no receipt, and the result of consume is ignored.
            if (purchase.isAcknowledged) {
                // Already acknowledged purchases are only consumed.
                billingDataSource.consume(purchase.token)
                continue
            }
            val account = accountService.getAccounts().firstOrNull {
                it.obfuscatedAccountId == purchase.obfuscatedAccountId
            }
            val clientDeviceId = settingService.clientDeviceId
            val clientName = settingService.deviceName
            val deviceInfo = settingService.deviceInfo
            // A null registration id throws here, and consumePurchases turns that into false.
            val registrationId = cloudMessagingToken!!
            val userPhoneNumber: String = account?.loginName ?: ""
            val purchaseSuccess = purchaseNetwork.receipt(
                clientDeviceId,
                clientName,
                deviceInfo,
                registrationId,
                userPhoneNumber,
                purchase.productId,
                purchase.obfuscatedAccountId,
                purchase.token,
            )
            // A server rejection stops the loop with false, leaving later purchases unprocessed. A
            // failed consume only moves on to the next purchase, and the pass can still return
            // true.
            if (purchaseSuccess) {
                if (!billingDataSource.consume(purchase.token)) {
                    continue
                }
            } else {
                return false
            }
        }
        return true
    }

    override suspend fun purchaseInAppProduct(
        parameters: PurchaseParameters,
        obfuscatedAccountId: String,
        product: ProductDetails,
        activity: Activity
    ) {
        // The profile id sent to the store is the login name's hash code as a string, the same
        // value transform filters on. Purchases made under another login name therefore do not
        // count for this profile.
        billingDataSource.launchBillingFlow(obfuscatedAccountId, parameters.loginName.hashCode().toString(), product, activity)
    }

    private suspend fun transform(
        trialPurchaseState: TrialPurchaseState,
        parameters: PurchaseParameters,
        products: Products,
        purchases: Purchases,
        options: PurchaseNetworkDataSource.PurchaseOptions?
    ): PurchaseState {
        // A trial state other than Initial wins over any store purchase or product.
        when (trialPurchaseState) {
            TrialPurchaseState.Initial -> { }
            TrialPurchaseState.Purchasing -> return PurchaseState.Purchasing
            TrialPurchaseState.Purchased -> return PurchaseState.Purchased
            TrialPurchaseState.Error -> return PurchaseState.NotAvailable
        }
        when (purchases) {
            is Purchases.NoKnownPurchases ->  {
                Log.i(TAG, "transform: No known purchases (Clean State)")
            }
            Purchases.PurchaseInProcess -> return PurchaseState.Purchasing
            Purchases.PurchaseUserBillingError -> return PurchaseState.PurchaseDeclined
            Purchases.PurchasesLoadError -> return PurchaseState.NotAvailable
            is Purchases.PurchasesAvailable -> {
                val purchasesForProfile = purchases.purchases.filter {
                    it.obfuscatedProfileId == parameters.loginName.hashCode().toString()
                }
                when (purchasesForProfile.isNotEmpty()) {
                    true -> return handlePurchase(purchasesForProfile.first(), parameters)
                    false -> Log.i(TAG, "transform: No known purchases for profile (Clean State)")
                }
            }
        }

        // Null or empty server options give NotAvailable even when store products have loaded.
        if (options == null || options.products.isEmpty()) {
            return PurchaseState.NotAvailable
        }

        when (products) {
            is Products.ProductsAvailable -> {
                // Options whose id matches no store product drop out. For example, three options
                // where one is the trial and one id is missing from the store give two choices.
                val choices = options.products.mapNotNull {
                    asChoice(it, products.products, options.obfuscatedAccountId)
                }
                return if (choices.isEmpty()) PurchaseState.NotAvailable else PurchaseState.ChoicesAvailable(choices)
            }

            Products.ProductsNotInitialized -> return PurchaseState.NotAvailable
            Products.ProductsLoadError -> return PurchaseState.NotAvailable
        }
    }

    /**
     * Pending gives Pending, and a purchased, acknowledged purchase gives Purchased without a
     * server call. An unacknowledged one is sent as a receipt on each transform run. Acceptance
     * gives Purchased even if consume fails, and rejection gives NotAvailable.
     */
    private suspend fun handlePurchase(
        purchase: Purchases.BillingPurchase,
        parameters: PurchaseParameters
    ): PurchaseState = when (purchase.state) {
        Purchases.BillingPurchaseStatePending -> {
            Log.i(TAG, "Purchase is pending")
            PurchaseState.Pending
        }

        Purchases.BillingPurchaseStatePurchased -> {
            if (purchase.isAcknowledged) {
                Log.i(TAG, "Purchased and acknowledged")
                PurchaseState.Purchased
            } else {
                when (purchaseNetwork.receipt(
                    parameters,
                    purchase.productId,
                    purchase.obfuscatedAccountId,
                    purchase.token
                )) {
                    true -> {
                        Log.i(TAG, "Server acknowledged purchase")
                        if (billingDataSource.consume(purchase.token)) {
                            Log.i(TAG, "Purchase consumed")
                        }
                        PurchaseState.Purchased
                    }

                    false -> {
                        Log.e(TAG, "Error in receipt")
                        PurchaseState.NotAvailable
                    }
                }
            }
        }

        is Purchases.BillingPurchaseStateUnspecified -> {
            Log.w(TAG, "Purchase in unknown state! ${purchase.state}")
            PurchaseState.NotAvailable
        }
    }

    companion object {

        private const val TAG = "PurchaseRepository"

        /**
         * Used as the product id for the trial receipt and, in asChoice, to make a TrialChoice
         * that needs no store product.
         */
        private const val TRIAL_SKU = "com.corrlinks.account.premier.trial"

        private fun asChoice(
            purchaseOption: PurchaseNetworkDataSource.PurchaseOption,
            iapProducts: List<Products.BillingProduct>,
            obfuscatedAccountId: String
            ): PurchaseChoice? {
            // The trial choice needs no store product. Any other option whose id is not among
            // iapProducts gives no choice.
            return  when (purchaseOption.productId) {
                // A missing title or description falls back to "No Plan Found".
                TRIAL_SKU -> PurchaseChoice.TrialChoice(
                        title = purchaseOption.title ?: "No Plan Found",
                        description = purchaseOption.description  ?: "No Plan Found",
                        obfuscatedAccountId = obfuscatedAccountId
                    )
                else -> iapProducts.firstOrNull { it.product.productId == purchaseOption.productId }?.let {
                    // The choice keeps the whole store product, which purchaseInAppProduct later
                    // needs to launch the billing flow.
                    PurchaseChoice.ProductChoice(
                        obfuscatedAccountId = obfuscatedAccountId,
                        product = it.product
                    )
                }
            }
        }

    }
}
