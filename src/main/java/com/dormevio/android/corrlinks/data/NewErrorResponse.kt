package com.dormevio.android.corrlinks.data

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.gson.Gson

/**
 * Instances come from fromJson, which falls back to code "Unknown" on failure.
 */
data class NewErrorResponse( // Represents an error result.
    val code: String, // The error code.
    val message: String, // A human readable error message.
    val learnMoreUrl: String // A URL that can be used to obtain more details about the error
)

/**
 * Never throws: null or unparseable JSON yields the same "Unknown" response, and parse failures
 * are reported to Crashlytics.
 */
fun fromJson(json: String?): NewErrorResponse {
    if (json == null) return NewErrorResponse("Unknown", "Unknown error occurred", "")
    return try {
        Gson().fromJson<NewErrorResponse>(json, NewErrorResponse::class.java)
    } catch (ex: Exception) {
        Firebase.crashlytics.recordException(ex)
        NewErrorResponse("Unknown", "Unknown error occurred", "")
    }
}

fun toValidationMessages(res: NewErrorResponse?): ValidationMessage {
    if (res == null) return ValidationMessage("Unknown", "Unknown error occurred")
    // learnMoreUrl is dropped; only code and message carry over.
    return ValidationMessage(res.code).also {
        it.message = res.message
    }
}
