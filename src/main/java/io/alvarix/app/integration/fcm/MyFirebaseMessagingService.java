/*
 * Firebase Cloud Messaging service that saves each new push token and registers the device with
 * the API, and turns each incoming data message into a local notification with a fresh id.
 */
package io.alvarix.app.integration.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.NotificationUtils;
import io.alvarix.app.storage.setting.SettingHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG ="FCM_SERVICE";

    @Override
    public void onNewToken(String token) {
        // The token is stored first, then the device is registered; the success callback does
        // nothing with the response.
        SettingHelper.setFCMToken(getApplicationContext(), token);
        APIClient.registerDevice(getApplicationContext(), new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {

            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is used. title, message and custom come from its keys and are null
        // when a key is absent.
        if(remoteMessage!=null && remoteMessage.getData()!=null) {
            Map<String, String> notification = remoteMessage.getData();
            Context context = getApplicationContext();
            // A persisted counter gives each notification a new id under the shared tag, so
            // earlier ones are not replaced. For example, a stored 5 gives 6, while
            // Integer.MAX_VALUE wraps to 1 instead of overflowing to a negative id.
            int id = SettingHelper.getNotificationID(context);
            id = id >= Integer.MAX_VALUE ? 1 : id + 1;
            NotificationUtils.sendNotification(
                    context,
                    context.getString(R.string.notification_tag),
                    id,
                    notification.get("title"),
                    notification.get("message"),
                    notification.get("custom"));
            // Saved only after sending, so if sendNotification throws, the counter is not
            // advanced.
            SettingHelper.setNotificationID(context, id);
        }
    }
}
