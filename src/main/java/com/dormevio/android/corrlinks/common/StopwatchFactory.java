package com.dormevio.android.corrlinks.common;

import com.google.common.base.Stopwatch;

/**
 * Creates the stopwatches that time syncs, sends and logouts.
 */
public final class StopwatchFactory {
    private StopwatchFactory() {
    }

    public static Stopwatch createStarted() {
        return Stopwatch.createStarted();
    }
}
