// Stand-in for the Crashlytics crash-reporting kit: there is no crash service to send to, so once
// started by Fabric.with it catches uncaught exceptions, logs them (tag "Crashlytics"), keeps the
// most recent ones in memory (getRecordedCrashes) and then hands them to the handler that was
// installed before it, so the process still dies as it would without the kit.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final int MAX_KEPT = 20;

    private final List<Throwable> crashes = new ArrayList<>();

    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    protected void onInitialize(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            record(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace();
            }
        });
    }

    private void record(Thread thread, Throwable throwable) {
        try {
            Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        } catch (RuntimeException ignored) {
            // Logging must never stop the crash from reaching the previous handler.
        }
        synchronized (crashes) {
            crashes.add(throwable);
            if (crashes.size() > MAX_KEPT) {
                crashes.remove(0);
            }
        }
    }

    /** The uncaught exceptions seen since start, oldest first (at most the last 20). */
    public List<Throwable> getRecordedCrashes() {
        synchronized (crashes) {
            return new ArrayList<>(crashes);
        }
    }
}
