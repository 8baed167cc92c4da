/*
 * Retrofit API for one POST that swaps an old client device id for a new one, with Gson-mapped
 * bodies.
 */
package com.dormevio.android.corrlinks.appSetId

import com.dormevio.android.corrlinks.http.ValidationMessage
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.UUID

interface AppSetIdNetworkClient {

    /**
     * Returning Response instead of the body lets non-2xx statuses reach the caller without
     * throwing.
     */
    @POST("1/Session.svc/ChangeClientDeviceId")
    suspend fun changeClientDeviceId(
        @Body params: ChangeClientDeviceIdParameters
    ) : Response<ChangeClientDeviceIdResult>

    data class ChangeClientDeviceIdParameters(
        @SerializedName("oldClientDeviceId") val oldClientDeviceId: UUID,
        @SerializedName("newClientDeviceId") val newClientDeviceId: UUID
    )

    /**
     * A null or empty errors list is what callers count as success.
     */
    data class ChangeClientDeviceIdResult(
        @SerializedName("errors") val errors: List<ValidationMessage>? = null
    )
}
