package com.dormevio.android.corrlinks.appSetId

import javax.inject.Inject

class AppSetIdNetworkDataSourceImpl @Inject constructor(
    private val clientFactory: AppSetIdNetworkClientFactory
) : AppSetIdNetworkDatasource {

    override suspend fun changeClientDeviceId(
        params: AppSetIdNetworkClient.ChangeClientDeviceIdParameters
    ) : AppSetIdNetworkDatasource.AppSetIdNetworkResult {
        return try {
            // A new client is built on every call. None is cached.
            val client = clientFactory.createClient()
            val response = client.changeClientDeviceId(params)
            if (response.isSuccessful && response.body()!!.errors.isNullOrEmpty())
                // A successful response with a null body throws here. The catch below turns that
                // into UnexpectedError. A body with errors is the server refusing the change.
                AppSetIdNetworkDatasource.AppSetIdNetworkResult.Ok(response.body()!!)
            else AppSetIdNetworkDatasource.AppSetIdNetworkResult.UnexpectedError("AppSetIdNetwork Unexpected Error")
        } catch (error: Throwable) {
            // Network and parsing exceptions come back as UnexpectedError. This method reports
            // failure through its result, not by throwing.
            AppSetIdNetworkDatasource.AppSetIdNetworkResult.UnexpectedError(error.message, error.stackTraceToString())
        }
    }
}
