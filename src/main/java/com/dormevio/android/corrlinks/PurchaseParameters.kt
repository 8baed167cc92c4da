/*
 * Carries the login, device, xml and notification-token strings that PurchaseActivity needs.
 * asBundle and fromBundle round-trip them through six string keys, and from builds them from
 * AuthenticateParameters.
 */
package com.dormevio.android.corrlinks

import android.os.Bundle
import androidx.core.os.bundleOf
import com.dormevio.android.corrlinks.http.AuthenticateParameters

data class PurchaseParameters(
    val loginName: String,
    val password: String,
    val clientDeviceId: String,
    val deviceName: String,
    val xml: String,
    val notificationToken: String
) {
    /**
     * These keys must match the ones fromBundle reads. Every field is non-null, so the bundle
     * always holds all six.
     */
    fun asBundle(): Bundle {
        return bundleOf(
            "loginName" to loginName,
            "password" to password,
            "clientDeviceId" to clientDeviceId,
            "deviceName" to deviceName,
            "xml" to xml,
            "notificationToken" to notificationToken
        )
    }

    companion object {
        /**
         * xml is always empty here; every other field is copied from the authentication
         * parameters, a client device id or notification token not yet known as an empty string.
         */
        fun from(parameters: AuthenticateParameters): PurchaseParameters {
            return PurchaseParameters(
                loginName = parameters.loginName,
                password = parameters.password,
                clientDeviceId = parameters.clientDeviceId ?: "",
                deviceName = parameters.deviceName,
                xml = "",
                notificationToken = parameters.notificationToken ?: ""
            )
        }

        /**
         * Each getString is asserted non-null, so a bundle missing any key throws
         * NullPointerException. A bundle made by asBundle always has all six keys.
         */
        fun fromBundle(b: Bundle) = PurchaseParameters(
            loginName = b.getString("loginName")!!,
            password = b.getString("password")!!,
            clientDeviceId = b.getString("clientDeviceId")!!,
            deviceName = b.getString("deviceName")!!,
            xml = b.getString("xml")!!,
            notificationToken = b.getString("notificationToken")!!
        )
    }

}
