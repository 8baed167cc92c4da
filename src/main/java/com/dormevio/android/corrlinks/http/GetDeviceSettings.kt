package com.dormevio.android.corrlinks.http

/**
 * DTO for device settings including push notification token.
 */
data class GetDeviceSettings(
    val notificationToken: String,
    val enablePushNotifications: Boolean?
)
