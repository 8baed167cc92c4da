package com.dormevio.android.corrlinks.billing

import android.content.Context
import android.util.Log
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import com.dormevio.android.corrlinks.PurchaseParameters
import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSource.PurchaseOption
import com.dormevio.android.corrlinks.billing.PurchaseNetworkDataSource.PurchaseOptions
import com.dormevio.android.corrlinks.services.AccountService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseNetworkDataSourceImpl @Inject constructor(
    private val clientFactory: PurchaseNetworkClientFactory,
    private val dispatcherIO: CoroutineDispatcher = Dispatchers.IO,
    @ApplicationContext private val context: Context,
) : PurchaseNetworkDataSource {

    /**
     * Both methods search this account store for the caller's token, and purchaseOptions also
     * writes an updated account back to it.
     */
    val accountService = AccountService(context)

    override suspend fun purchaseOptions(parameters: PurchaseParameters): PurchaseOptions? {
        return withContext(dispatcherIO) {
            // The match ignores case, so a stored "JDoe" matches a requested "jdoe"; first throws
            // NoSuchElementException if no account matches, so the caller gets an exception rather
            // than null.
            val account = accountService.getAccounts().
                first { it.loginName.toUpperCase(Locale.current) == parameters.loginName.toUpperCase(Locale.current) }
            // A missing token becomes an empty string here instead of an error.
            val client = clientFactory.createClient(account.authToken ?: "")
            val options = PurchaseNetworkClient.PurchaseOptionsNetworkRequestModel(
                loginName = parameters.loginName,
                password = parameters.password,
                clientDeviceId = parameters.clientDeviceId,
            )
            val response = client.options()
            // Any non-successful status returns null without logging; on success the body is
            // forced with !!, so a successful response without a body throws.
            if (response.isSuccessful) {
                val responseModel = response.body()!!
                val products = responseModel.products
                val obfuscatedAccountId = responseModel.obfuscatedAccountId
                // An empty product list is rejected in the same way as a missing id or a missing
                // product list.
                if (products != null && obfuscatedAccountId != null && products.isNotEmpty()) {
                    val list = products.map { product ->
                        PurchaseOption(
                            productId = product.productId,
                            title = product.title,
                            description = product.description
                        )
                    }
                    // Persists the server-issued id on the account before returning it in the
                    // result.
                    account.obfuscatedAccountId = obfuscatedAccountId
                    accountService.save(account)
                    PurchaseOptions(obfuscatedAccountId, list)
                } else {
                    Log.e("PurchaseNetwork", "purchaseOptions - invalid response!")
                    null
                }
            } else {
                null
            }
        }
    }

    override suspend fun receipt(
        parameters: PurchaseParameters,
        productId: String,
        obfuscatedAccountId: String,
        purchaseToken: String?
    ): Boolean {
        // Both overloads end in the same request path.
        return receipt(
            parameters.clientDeviceId,
            parameters.deviceName,
            parameters.xml,
            parameters.notificationToken,
            parameters.loginName,
            productId,
            obfuscatedAccountId,
            purchaseToken
        )
    }

    override suspend fun receipt(
        clientDeviceId: String,
        deviceName: String,
        xml: String,
        notificationToken: String,
        loginName: String,
        productId: String,
        obfuscatedAccountId: String,
        purchaseToken: String?
    ): Boolean {
        return withContext(dispatcherIO) {
            val account = accountService.getAccounts().
                first { it.loginName.toUpperCase(Locale.current) == loginName.toUpperCase(Locale.current) }
            // Unlike purchaseOptions, a null token throws NullPointerException here instead of
            // sending an empty token.
            val client = clientFactory.createClient(account.authToken!!)
            val request = PurchaseNetworkClient.PurchaseReceiptNetworkRequestModel(
                productId = productId,
                purchaseToken = purchaseToken,
                clientDeviceId = clientDeviceId,
                deviceName = deviceName,
                xml = xml,
                notificationToken = notificationToken,
                obfuscatedAccountId = obfuscatedAccountId
            )
            // Sends the receipt after converting the request model with
            // toPurchaseReceiptNetworkRequestModelNew.
            val response = client.receipt(request.toPurchaseReceiptNetworkRequestModelNew())
            if (response.isSuccessful) {
                    val responseModel = response.body()!!
                    val errors = responseModel.errors
                    // A null or empty error list means the receipt was accepted; otherwise each
                    // error is logged and false is returned, as for a failed HTTP status.
                    if (errors == null || errors.isEmpty()) {
                        true
                    } else {
                        errors.forEach { error ->
                            Log.e("PurchaseNetwork", "error: $error")
                        }
                        false
                    }
            } else {
                false
            }
        }
    }
}
