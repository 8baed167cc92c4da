/*
 * Keeps a locally stored client device ID in step with the app set ID from the Google Play
 * services AppSet client, running as a WorkManager coroutine worker. setup enqueues one unique
 * request that waits for a connected network, and doWork then awaits the app set ID and compares
 * it with the value saved in the "CorrLinks" preferences. When they differ, the backend is asked
 * through the injected datasource to switch IDs before the local value changes. Every store goes
 * through setClientDeviceId, which also tags Crashlytics with the ID.
 */
package com.dormevio.android.corrlinks.appSetId

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dormevio.android.corrlinks.common.Logger
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Preference key read in doWork and written only by setClientDeviceId.
 */
private const val PREFERENCE_CLIENT_DEVICE_ID = "clientDeviceId"
private const val TAG = "AppSetIdNetworkWorker"

@HiltWorker
class AppSetIdNetworkWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters,
    private val appSetIdNetworkDatasource: AppSetIdNetworkDatasource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineWorker(appContext, workerParameters) {

    /**
     * Tasks.await blocks its thread, so the whole body runs on the injected dispatcher (IO by
     * default) instead of the caller's thread.
     */
    override suspend fun doWork() = withContext(dispatcher) {
        val data = Data.Builder()
        // The start time is added before the try block, so both the success and the failure output
        // carry it under "on".
        data.putLong("on", System.currentTimeMillis())
        try {
            Log.d(TAG, "AppSetIdNetworkWorker started")
            val startTime = System.currentTimeMillis()
            val appSetIdClient = AppSet.getClient(applicationContext)
            val appSetIdInfoResult = appSetIdClient.appSetIdInfo
            // Waits until the AppSet task finishes; if the task fails, the exception thrown here
            // is caught below and the work ends in Result.failure.
            val appSetIdInfo = Tasks.await(appSetIdInfoResult)
            Logger.info(TAG, "Total time taken: ${System.currentTimeMillis() - startTime}ms")
            val clientDeviceIdGoogle = appSetIdInfo.id
            val settings = applicationContext.getSharedPreferences("CorrLinks", Context.MODE_PRIVATE)
            val clientDeviceIdDevice = settings.getString(PREFERENCE_CLIENT_DEVICE_ID, null)

            // In the mismatch branch both strings go through UUID.fromString, so a stored or
            // returned value not in UUID form throws and ends in Result.failure.
            if (clientDeviceIdDevice == null) {
                // First client device ID read from settings
                setClientDeviceId(settings, clientDeviceIdGoogle)
            } else if (clientDeviceIdGoogle == clientDeviceIdDevice) {
                // Device settings and Google servers currently agree on client device ID
                setClientDeviceId(settings, clientDeviceIdGoogle)
            } else {
                // Device setting and Google servers have different client device IDs.
                // Tell the backend to change this device's client device ID
                val result = appSetIdNetworkDatasource.changeClientDeviceId(
                    AppSetIdNetworkClient.ChangeClientDeviceIdParameters(
                        UUID.fromString(clientDeviceIdDevice),
                        UUID.fromString(clientDeviceIdGoogle)
                    )
                )
                Logger.info(TAG, "AppSetId Network Worker: $result")
                // Only Ok stores the new ID; on UnexpectedError the old ID stays but the worker
                // still returns success, so WorkManager does not retry it.
                when (result) {
                    is AppSetIdNetworkDatasource.AppSetIdNetworkResult.Ok -> {
                        // We received the ok to change the client device ID.  Make the change locally.
                        setClientDeviceId(settings, clientDeviceIdGoogle)
                    }

                    is AppSetIdNetworkDatasource.AppSetIdNetworkResult.UnexpectedError -> {
                        // Something went wrong sending the Google client device ID to the backend
                        Log.e(
                            TAG,
                            " AppSetId Network Worker:  ${result.message} ${result.details}"
                        )
                    }
                }
            }
            // This is the value read before any update, so after a change it shows the old ID.
            Logger.info(TAG, "Client device id from device setting: %s", clientDeviceIdDevice)
            Logger.info(TAG, "Client device id from Google servers: %s", clientDeviceIdGoogle)

            Result.success(data.build())

        } catch (t: Throwable) {
            Log.e(TAG, "AppSetId Network Worker Error: $t")
            // A throwable with a null message still yields a readable failure message.
            data.putString("message", t.message ?: ("Unknown Error"))
            Result.failure(data.build())
        }
    }

    /**
     * The edit extension applies the change asynchronously by default, and the same ID then
     * becomes the Crashlytics user ID.
     */
    private fun setClientDeviceId(settings: SharedPreferences, newClientDeviceId: String) {
        settings.edit {
            putString(PREFERENCE_CLIENT_DEVICE_ID, newClientDeviceId)
        }
        FirebaseCrashlytics.getInstance().setUserId(newClientDeviceId)
        Log.d(TAG, "Client device ID updated successfully")
    }

    companion object {
        /**
         * With REPLACE, calling setup twice before the first request finishes leaves only the
         * second request; it starts only once a connected network is available.
         */
        fun setup(context: Context) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request =
                OneTimeWorkRequest.Builder(AppSetIdNetworkWorker::class.java)
                    .setConstraints(constraints).build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    "AppSetIdNetworkWork",
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        }
    }
}
