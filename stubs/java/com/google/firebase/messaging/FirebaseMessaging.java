// Stand-in for the Firebase Cloud Messaging client (topic subscriptions). No push service is
// reachable here, so a subscription is checked against FCM's topic-name rule
// ([a-zA-Z0-9-_.~%]{1,900}) and, when valid, recorded in this process; the returned Task is
// already complete: success, or failure with IllegalArgumentException for an invalid name.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public final class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9_.~%\\-]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new TreeSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Here a name with the "/topics/" prefix fails, whereas the library strips that prefix
        // before it checks the name.
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException(
                "Invalid topic name: " + topic + " does not match [a-zA-Z0-9-_.~%]{1,900}"));
        }
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

}
