package com.dormevio.android.corrlinks.data

/**
 * Instances come from fromJson, which falls back to code "Unknown" on failure.
 */
data class NewErrorResponse( // Represents an error result.
    val code: String, // The error code.
    val message: String, // A human readable error message.
    val learnMoreUrl: String // A URL that can be used to obtain more details about the error
)
