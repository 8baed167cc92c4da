/*
 * Consumes purchases through PurchaseRepository as a background job that runs hourly while the
 * device has a network connection. setup schedules the job under one unique name, and WorkManager
 * then calls doWork, whose result marks each run as done, retried or failed.
 */
package com.dormevio.android.corrlinks.billing

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

@HiltWorker
class BillingWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val purchaseRepository: PurchaseRepository
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // runAttemptCount starts at zero, so a false result is retried until the count passes 5
        // (the seventh attempt) and then reported as failure.
        return if (purchaseRepository.consumePurchases(applicationContext)) Result.success()
        else if (runAttemptCount > 5) Result.failure()
        else Result.retry()
    }

    companion object {
        fun setup(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request =
                PeriodicWorkRequestBuilder<BillingWorker>(1, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build()
            // CANCEL_AND_REENQUEUE means each setup call cancels any queued "BillingWork" and
            // starts a fresh hourly schedule.
            workManager.enqueueUniquePeriodicWork(
                "BillingWork",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                request
            )
        }
    }
}
