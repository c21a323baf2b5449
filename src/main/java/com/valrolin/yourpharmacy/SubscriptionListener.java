/*
 * Logs, through Timber at info level, whether a push topic subscription succeeded. The topic field
 * holds the base topic name, and kind picks the suffix added to it in the message. One class
 * therefore serves all three subscriptions made at startup.
 */
package com.valrolin.yourpharmacy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

/**
 * Logs the outcome of a topic subscription; kind 0, 1 and 2 stand for the
 * base topic and its "_info" and "_offer" topics.
 */
public final class SubscriptionListener implements OnCompleteListener<Void> {
    public final Object topic;
    public final int kind;

    @Override
    public final void onComplete(Task<Void> task) {
        // Kinds 0, 1 and 2 differ only in the suffix, and any other kind throws
        // NullPointerException. A null task fails the parameter check before the throw null is
        // reached.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else if (task != null) {
                    String msg = "Subscribed to " + this.topic + "_offer";
                    // Only success is checked, and a failed task's exception is not logged. For
                    // example, base topic phar7 gives "Subscription failed to phar7_offer".
                    if (!task.isSuccessful()) msg = "Subscription failed to " + this.topic + "_offer";
                    Timber.i(msg);
                } else {
                    Intrinsics.checkParameterIsNotNull(task, "task");
                    throw null;
                }
            } else if (task != null) {
                String msg = "Subscribed to " + this.topic + "_info";
                if (!task.isSuccessful()) msg = "Subscription failed to " + this.topic + "_info";
                Timber.i(msg);
            } else {
                Intrinsics.checkParameterIsNotNull(task, "task");
                throw null;
            }
        } else if (task != null) {
            String msg = "Subscribed to " + this.topic;
            if (!task.isSuccessful()) msg = "Subscription failed to " + this.topic;
            Timber.i(msg);
        } else {
            Intrinsics.checkParameterIsNotNull(task, "task");
            throw null;
        }
    }

    public SubscriptionListener(int kind, Object topic) {
        this.kind = kind;
        this.topic = topic;

    }
}
