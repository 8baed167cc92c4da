/*
 * Declares a suspending Retrofit interface for two premier messaging calls, together with the
 * Gson-mapped bodies they send and receive. options fetches a product list with an account id.
 * receipt posts a product id, purchase token and account id, and receives any validation messages.
 * The fuller receipt request model converts into the slimmer body that receipt actually sends.
 */
package com.dormevio.android.corrlinks.billing

import com.dormevio.android.corrlinks.http.ValidationMessage
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PurchaseNetworkClient {

    /**
     * Returning Response rather than the bare body means non-2xx replies do not throw, so callers
     * must check the status code. This body type has no errors list.
     */
    @GET("messaging/premier/options")
    suspend fun options(
    ): Response<PurchaseOptionsNetworkResponseModelNew>

    /**
     * Gson writes the Kotlin property names under the JSON keys identifier and data.
     */
    @POST("messaging/premier")
    suspend fun receipt(
        @Body r: PurchaseReceiptNetworkRequestModelNew
    ): Response<PurchaseReceiptNetworkResponseModel>

    data class PurchaseOptionsNetworkRequestModel(
        @SerializedName("loginName") val loginName: String,
        @SerializedName("password") val password: String,
        @SerializedName("clientDeviceId") val clientDeviceId: String,
    )
    data class PurchaseOptionsNetworkResponseModel(
        @SerializedName("obfuscatedAccountId") val obfuscatedAccountId: String? = null,
        @SerializedName("products") val products: List<ProductNetworkModel>? = null,
        @SerializedName("errors") val errors: List<ValidationMessage>? = null,
    )
    data class PurchaseOptionsNetworkResponseModelNew(
        @SerializedName("obfuscatedAccountId") val obfuscatedAccountId: String? = null,
        @SerializedName("products") val products: List<ProductNetworkModel>? = null,
    )

    /**
     * Here the JSON identifier key becomes productId. title and description are nullable.
     */
    data class ProductNetworkModel(
        @SerializedName("identifier") val productId: String,
        @SerializedName("isFree") val isFree: Boolean,
        @SerializedName("title") val title: String?,
        @SerializedName("description") val description: String?,
    )

    /**
     * type defaults to Google when the caller omits it.
     */
    data class PurchaseReceiptNetworkRequestModel(
        @SerializedName("type") val type: String = "Google",
        @SerializedName("identifier") val productId: String,
        @SerializedName("data") val purchaseToken: String?,
        @SerializedName("clientDeviceId") val clientDeviceId: String,
        @SerializedName("deviceName") val deviceName: String,
        @SerializedName("xml") val xml: String,
        @SerializedName("notificationToken") val notificationToken: String,
        @SerializedName("obfuscatedAccountId") val obfuscatedAccountId: String,
    ) {
        // Drops type, device, xml and notification fields, copying across just the three values
        // the new body holds.
        fun toPurchaseReceiptNetworkRequestModelNew(): PurchaseReceiptNetworkRequestModelNew {
            return PurchaseReceiptNetworkRequestModelNew(
                productId = productId,
                purchaseToken = purchaseToken,
                obfuscatedAccountId = obfuscatedAccountId
            )
        }
    }

    /**
     * purchaseToken defaults to null. With default Gson settings, a null field is left out of the
     * JSON.
     */
    data class PurchaseReceiptNetworkRequestModelNew(
        @SerializedName("identifier") val productId: String,
        @SerializedName("data") val purchaseToken: String?=null,
        @SerializedName("obfuscatedAccountId") val obfuscatedAccountId: String,
    )

    /**
     * errors is nullable, so a null list has to be handled separately from an empty one.
     */
    data class PurchaseReceiptNetworkResponseModel(
        @SerializedName("errors") val errors: List<ValidationMessage>? = null,
    )

}
