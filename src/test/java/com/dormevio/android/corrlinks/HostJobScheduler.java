/*
 * Replaces Robolectric's job scheduler implementation so that jobs run only when a test asks.
 * enqueue records each job and its work item in a static queue, and runAll drains that queue. For
 * each job it creates the job's service, binds to it and calls startJob with a callback that hands
 * over the work item once. The callback's done flag tells run when the job has ended, so the
 * service can then be destroyed.
 */
package com.dormevio.android.corrlinks;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's job scheduler (registered in robolectric.properties): keeps the work the app enqueues
 * (its JobIntentServices) and runs it when the host is told to, the way Android's JobScheduler
 * starts the job service and hands it the work.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Static, so clear and runAll reach it without an instance. Each access locks the queue itself
     * because the app can enqueue from background threads.
     */
    private static final Deque<Object[]> queue = new ArrayDeque<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queue) {
            queue.add(new Object[] {job, work});
        }
        // Passing the call on leaves Robolectric's own scheduler bookkeeping, and the return
        // value, as they were.
        return super.enqueue(job, work);
    }

    static void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * Runs the enqueued work, and the work it enqueues, one job at a time; returns how many ran.
     */
    static int runAll() throws Exception {
        int ran = 0;
        while (true) {
            Object[] next;
            synchronized (queue) {
                // Only the poll is locked, so a running job can enqueue more jobs without a
                // deadlock. Those later jobs are picked up by this same loop.
                next = queue.poll();
            }
            if (next == null) return ran;
            run((JobInfo) next[0], (JobWorkItem) next[1]);
            ran++;
        }
    }

    private static void run(JobInfo job, JobWorkItem work) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(job.getService().getClassName());
        ServiceController<? extends Service> service = Robolectric.buildService(serviceClass).create();
        // A one-element array gives the callbacks and the wait lambda one shared mutable flag.
        // Both sides also use it as their lock.
        boolean[] done = {false};
        IJobCallback callback = new IJobCallback.Stub() {
            private boolean handedOut;

            @Override
            public JobWorkItem dequeueWork(int jobId) {
                synchronized (done) {
                    // The first call returns the single work item. On the second call nothing is
                    // left, so it returns null, which tells the service no work remains, and marks
                    // the job done.
                    if (!handedOut) {
                        handedOut = true;
                        return work;
                    }
                    done[0] = true;
                    return null;
                }
            }

            @Override
            public boolean completeWork(int jobId, int workId) {
                return true;
            }

            @Override
            public void jobFinished(int jobId, boolean reschedule) {
                synchronized (done) {
                    done[0] = true;
                }
            }

            @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { }
            @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
            @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
            @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
            @Override public void setNotification(int jobId, int id, android.app.Notification notification, int policy) { }
        };
        JobParameters parameters = new JobParameters(callback.asBinder(), null, job.getId(), job.getExtras(),
                job.getTransientExtras(), null, 0, false, false, false, null, null, null);
        // onBind returns the job service's binder, and startJob delivers the parameters through it
        // as JobScheduler would.
        IJobService.Stub.asInterface(service.get().onBind(new Intent())).startJob(parameters);
        AppRunner.waitFor(() -> {
            synchronized (done) {
                return done[0];
            }
        });
        // The service is destroyed after each job, so the next job gets a fresh instance.
        service.destroy();
    }
}
