/*
 * Shows a modal dialog with a message, a hidden progress bar and an update button. Pressing the
 * button shows the spinner and enqueues a one-time background job that waits for a connected
 * network. A separate thread then waits for WorkManager to accept the request, hides the spinner
 * and dismisses the dialog on the UI thread. The dialog and progressBar fields are set in
 * showUpdateDialog and read later by that thread, so the dialog must be shown before any update
 * starts.
 */
package com.dormevio.android.corrlinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dormevio.android.corrlinks.appSetId.AppSetIdNetworkWorker;

import java.util.concurrent.ExecutionException;

public class UpdateDialog {
    private static final String TAG = "com.dormevio.android.corrlinks.UpdateDialog";
    public AlertDialog dialog;
    public ProgressBar progressBar;

    public void showUpdateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.update_dialog, null);
        builder.setView(dialogView);

        TextView updateMessage = dialogView.findViewById(R.id.update_message);
        updateMessage.setText(R.string.update_message);

        progressBar = dialogView.findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.GONE);

        Button updateButton = dialogView.findViewById(R.id.update_button);
        updateButton.setOnClickListener(v -> {
                    startUpdateProcess(context);
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling the button stops further taps from enqueuing another request while
                    // the first one is pending.
                    updateButton.setEnabled(false);
                }
        );

        dialog = builder.create();
        dialog.show();
    }

    private void startUpdateProcess(Context context) {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(AppSetIdNetworkWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // Wait for the enqueue result off the UI thread, then close the dialog on the UI thread
        new Thread(() -> {
            try {
                // get() returns once the enqueue operation is accepted, not when the worker
                // finishes, so the dialog closes before the job runs.
                WorkManager.getInstance(context)
                        .enqueue(oneTimeWorkRequest)
                        .getResult()
                        .get();
                ((Activity) context).runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                });
            } catch (ExecutionException | InterruptedException e) {
                // On failure only a log entry is written, and the dialog stays open.
                Log.e(TAG, "Start Update AppSetIdNetworkWorker Process Error: " + e);
            }
        }).start();
    }
}
