/*
 * Pairs a login label URL with a name; both have defaults.
 */
package com.dormevio.android.corrlinks.data

data class LoginLabelConfig(
    val loginLabelUrl: String = "",
    val loginLabelName: String = ""
)
