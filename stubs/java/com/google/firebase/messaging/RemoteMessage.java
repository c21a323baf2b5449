// Stand-in for a Firebase Cloud Messaging message, built from a Bundle laid out as the FCM wire
// format delivers it: "gcm.notification.title" and "gcm.notification.body" form the notification
// part; every other String-valued key is message data, except "from" and keys starting with
// "google." or "gcm.", which are transport fields.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String KEY_TITLE = "gcm.notification.title";
    public static final String KEY_BODY = "gcm.notification.body";

    private final Notification notification;
    private final Map<String, String> data;

    @SuppressWarnings("deprecation") // Bundle.get: values of any type are read, Strings kept
    public RemoteMessage(Bundle bundle) {
        Bundle b = bundle != null ? bundle : new Bundle();
        Object title = b.get(KEY_TITLE);
        Object body = b.get(KEY_BODY);
        String titleText = title instanceof String ? (String) title : null;
        String bodyText = body instanceof String ? (String) body : null;
        notification = titleText != null || bodyText != null ? new Notification(titleText, bodyText) : null;

        Map<String, String> map = new LinkedHashMap<>();
        for (String key : b.keySet()) {
            // Here "from" is the only plain key left out, whereas the library's getData also
            // leaves out "message_type" and "collapse_key".
            if (key == null || key.equals("from") || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            Object value = b.get(key);
            if (value instanceof String) {
                map.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    /** The notification part, or null when the message has neither a title nor a body. */
    public Notification getNotification() {
        return notification;
    }

    /** The data part: never null, empty when the message carries no data keys. */
    public Map<String, String> getData() {
        return data;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
