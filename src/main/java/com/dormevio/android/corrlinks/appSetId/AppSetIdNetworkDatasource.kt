package com.dormevio.android.corrlinks.appSetId

interface AppSetIdNetworkDatasource {
    interface AppSetIdNetworkResult {
        data class Ok(val details: AppSetIdNetworkClient.ChangeClientDeviceIdResult) : AppSetIdNetworkResult
        /**
         * message is nullable because Throwable.message can be null. details is empty for non-2xx
         * responses and for refused changes.
         */
        data class UnexpectedError(val message: String?, val details: String = "") : AppSetIdNetworkResult
    }
    suspend fun changeClientDeviceId(params: AppSetIdNetworkClient.ChangeClientDeviceIdParameters) : AppSetIdNetworkResult
}
