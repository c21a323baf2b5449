// Stand-in for the Firebase Cloud Messaging receiving service. Nothing pushes messages here; a
// message is delivered by starting the service with an Intent whose extras are the message as FCM
// carries it (see RemoteMessage), or by calling onMessageReceived directly. It does not bind.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        return START_NOT_STICKY;
    }

    /** Called for each message received; subclasses override it. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
