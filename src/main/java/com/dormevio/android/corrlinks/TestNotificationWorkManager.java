/*
 * WorkManager job that turns its "type" input into an explicit broadcast to TestBroadcastReceiver,
 * whose type check picks the notification.
 */
package com.dormevio.android.corrlinks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class TestNotificationWorkManager extends Worker {
    public TestNotificationWorkManager(@NonNull Context context,
                                       @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String type = getInputData().getString("type");
        // With no type, the receiver would match nothing, so the job fails.
        if (type == null) {
            return Result.failure();
        }
        final Intent intent = new Intent(getApplicationContext(), TestBroadcastReceiver.class);
        intent.setType(type);
        // The MIME type is part of intent matching, so each type gets its own pending intent
        // despite the shared request code 0.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled pending intent is only logged, and the job still reports success.
            e.printStackTrace();
        }
        return Result.success();
    }
}
