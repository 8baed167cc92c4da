package com.dormevio.android.corrlinks.http

/**
 * Answer to a login (ISessionService.authenticate): the account and its bearer token.
 */
data class LoginResponse(
    val accountId: Long,
    val loginName: String?,
    val firstName: String?,
    val lastName: String?,
    val token: String?,
)
