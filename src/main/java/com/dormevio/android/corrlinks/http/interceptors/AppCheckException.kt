/*
 * Extends IOException, so OkHttp interceptors can throw it and the call's caller receives it.
 */
package com.dormevio.android.corrlinks.http.interceptors

import java.io.IOException

class AppCheckException(message: String) : IOException(message)
