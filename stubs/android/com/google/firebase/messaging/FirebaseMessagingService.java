/*
 * Stand-in for Firebase Cloud Messaging's service, which no registry here serves. It is a plain
 * Android service: the app's subclass gets its token and messages through the two callbacks, which
 * a run or test calls directly; nothing connects to a push server.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
