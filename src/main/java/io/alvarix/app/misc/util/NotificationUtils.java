/*
 * Builds and posts status-bar notifications whose payload is a JSON string, then announces each
 * one through an in-process local broadcast. The public sendNotification parses the JSON on the
 * main thread and may load a picture with Picasso before calling the private sendNotification.
 * That method picks a channel from the custom data type, attaches a PendingIntent to
 * SplashActivity carrying the same extras, and posts under the given tag and id.
 * checkNotifications re-broadcasts the extras of active notifications carrying the app's tag.
 * createChannels registers the group and channels whose ids sendNotification uses and should run
 * before posting on API 26+.
 */
package io.alvarix.app.misc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.alvarix.app.R;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.ui.NotificationCustomDataModel;
import io.alvarix.app.ui.activity.SplashActivity;
import io.alvarix.app.ui.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class NotificationUtils {

    // Targets awaiting a Picasso callback. Accessed only on the main thread.
    private static final Set<Target> PENDING_TARGETS = new HashSet<>();

    /**
     * Posts a fixed sample of BROADCAST type with an empty image_url, so no image is loaded; the
     * fixed id 123 means each call replaces the previous sample.
     */
    public static void showNotification(final Context context) {

        String data = null;

        try {
            JSONObject notificationData = new JSONObject();
            JSONObject customConfig = new JSONObject();
            JSONObject customData = new JSONObject();

            // On a key not yet present, accumulate stores the value like put; any JSONException
            // becomes an unchecked RuntimeException.
            customConfig.accumulate("vibrate", true);
            customConfig.accumulate("project_id", 0);
            customConfig.accumulate("image_url", "");

            customData.accumulate("type_id", 0);
            customData.accumulate("type", NotificationCustomDataModel.NotificationType.BROADCAST.type);

            notificationData.accumulate("custom_config", customConfig);
            notificationData.accumulate("custom_data", customData);

            data = notificationData.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        sendNotification(context,
                context.getString(R.string.notification_tag),
                123,
                "N-title",
                "N-Message",
                data);
    }

    /**
     * Entry point for posting: the extras string is kept verbatim and copied into the intent, the
     * notification extras and the broadcast.
     */
    public static void sendNotification(final Context context,
                                        final String notificationTag,
                                        final int notificationId,
                                        final String title,
                                        final String message,
                                        final String extraData) {

        // Picasso targets and PENDING_TARGETS need the main thread. Invalid JSON or unparsable
        // custom data drops the notification without any message.
        ViewUtils.runOnUiThread(() -> {
            JSONObject customData = JSONReader.getJSONObject(extraData);
            if (customData == null) return;

            NotificationCustomDataModel customDataModel = NotificationCustomDataModel.parse(customData);
            if (customDataModel == null) return;

            // Only http or https URLs trigger a download; an empty or other URL posts a text-only
            // notification at once.
            if(TextUtils.isEmpty(customDataModel.image_url) || !URLUtil.isNetworkUrl(customDataModel.image_url)) {
                sendNotification(context,
                        notificationTag,
                        notificationId,
                        title,
                        message,
                        extraData,
                        customDataModel,
                        null);
                return;
            }

            // Picasso holds targets weakly. A static set keeps the anonymous Target alive
            // until a callback runs.
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Removing the target first releases it whatever happens during posting.
                    PENDING_TARGETS.remove(this);
                    sendNotification(context,
                            notificationTag,
                            notificationId,
                            title,
                            message,
                            extraData,
                            customDataModel,
                            bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A failed download still posts the notification, falling back to the
                    // BigTextStyle layout.
                    PENDING_TARGETS.remove(this);
                    sendNotification(context,
                            notificationTag,
                            notificationId,
                            title,
                            message,
                            extraData,
                            customDataModel,
                            null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Keeps a strong reference to the target while the image loads
            PENDING_TARGETS.add(target);

            ImageUtils.getOnlineImageAsBitmap(context,
                    customDataModel.image_url,
                    target);
        });

    }

    private static void sendNotification(final Context context,
                                         final String notificationTag,
                                         final int notificationId,
                                         final String title,
                                         final String message,
                                         final String extraData,
                                         NotificationCustomDataModel customData,
                                         Bitmap bigPictureBitmap) {

        // Nothing is posted or broadcast without parsed custom data.
        if (customData == null) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean areNotificationsEnabled = true;
        // The enabled check exists from API 24; older devices are always treated as enabled, and
        // disabled notifications also skip the broadcast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areNotificationsEnabled = notificationManager.areNotificationsEnabled();
        }

        if(!areNotificationsEnabled) return;

        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.putExtra("update_activity", true);

        Intent extraIntent = new Intent();
        extraIntent.putExtra("notification_extra_data", extraData);
        extraIntent.putExtra("notificationTag", notificationTag);
        extraIntent.putExtra("notificationId", notificationId);

        // putExtras(Intent) copies the three extras onto the launch intent read by SplashActivity.
        resultIntent.putExtras(extraIntent);
        // Alongside NEW_TASK for a non-activity context, CLEAR_TOP with SINGLE_TOP hands the
        // intent to an existing top SplashActivity instead of stacking a new one. The
        // PendingIntent below uses notificationId as request code, so FLAG_UPDATE_CURRENT
        // refreshes the extras of an earlier intent with the same id; from API 31 a mutability
        // flag is required.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Resources resources = context.getResources();

        String channelId =
                resources.getString(R.string.notification_channel_id_notification);

        // PAGE, PROJECT_FORM, BROADCAST and BOOKMARK go to the broadcast channel and every other
        // type to the notification channel; the enquiry channel is never chosen here.
        switch (customData.type) {
            case PAGE:
            case PROJECT_FORM:
            case BROADCAST:
            case BOOKMARK:
                channelId = resources.getString(R.string.notification_channel_id_broadcast);
                break;

            case PROJECT_ORDER:
            case PROJECT_ORDER_ITEM:
            case DEFAULT:
            default:
                channelId = resources.getString(R.string.notification_channel_id_notification);
                break;
        }

        // Create the PendingIntent
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context,
                        notificationId,
                        resultIntent,
		                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the NotificationCompat.Builder
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId);

        // set text
        if(!TextUtils.isEmpty(title)) {
            // An empty title or message is left unset rather than shown as blank text.
            notificationBuilder.setContentTitle(title);
        }

        if(!TextUtils.isEmpty(message)) {
            notificationBuilder.setContentText(message);
        }

        // set data
        Bundle bundle = notificationBuilder.getExtras();

        // The same keys are stored in the notification itself so checkNotifications can read them
        // back from active notifications later.
        if(bundle != null) {
            bundle.putString("notification_extra_data", extraData);
            bundle.putString("notificationTag", notificationTag);
            bundle.putInt("notificationId", notificationId);
        }

        // Set the pending intent
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Set the small icon
        notificationBuilder.setSmallIcon(R.drawable.icon_notification_on_grey);

        // Set the large icon
        try {
            // Uses the app's launcher icon as the large icon; any failure is printed and the
            // notification is posted without it.
            Drawable d = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            Bitmap bitmap = ImageUtils.drawableToBitmap(d);
            if(bitmap != null)
                notificationBuilder.setLargeIcon(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set Image

        if(bigPictureBitmap != null) {
            // A loaded picture gets the expanded image layout; otherwise the message is repeated
            // as expandable text.
            notificationBuilder
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPictureBitmap));
        }
        else {
            notificationBuilder
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
        }

        // Set sound
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On API 26+ the channel's settings decide the sound, so this mainly affects older
        // devices.
        if(defaultSoundUri != null)
            notificationBuilder.setSound(defaultSoundUri);

        // Finally the Notification is built
        Notification notification = notificationBuilder.build();

        // Setting the Auto Cancel Flag
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting with an existing tag and id pair replaces that notification instead of adding
        // another.
        notificationManager.notify(
                notificationTag,
                notificationId,
                notification);

        sendBroadcast(context, notificationTag, notificationId, extraData);
    }

    private static void sendBroadcast(final Context context,
                                      final String notificationTag,
                                      final int notificationId,
                                      final String extraData){

        // Posting to the main looper delivers the broadcast on the main thread after the current
        // work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Receivers must register for this exact action with LocalBroadcastManager; the
                // broadcast never leaves the app process.
                Intent intent = new Intent("io.alvarix.app.ACTION_NOTIFICATION_LISTENER");
                intent.putExtra("notification_extra_data", extraData);
                intent.putExtra("notificationTag", notificationTag);
                intent.putExtra("notificationId", notificationId);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

    }

    public static void cancelNotification(final Context context,
                                          final String notificationTag,
                                          final int notificationId) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only cancels a notification posted with the same tag and id.
        notificationManager.cancel(notificationTag, notificationId);
    }

    public static void checkNotifications(final Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getActiveNotifications exists from API 23, so older devices broadcast nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = mNotificationManager
                    .getActiveNotifications();

            if(notifications != null && notifications.length > 0) {
                for(StatusBarNotification notification : notifications) {
                    String tag = context.getString(R.string.notification_tag);
                    // Only notifications posted under the app's notification_tag are re-announced.
                    if(tag.equals(notification.getTag())) {
                        Bundle bundle = notification.getNotification().extras;

                        if(bundle != null) {
                            String notificationTag =
                                    bundle.getString("notificationTag");
                            String extraData =
                                    bundle.getString("notification_extra_data");
                            int notificationId =
                                    bundle.getInt("notificationId", 0);

                            sendBroadcast(
                                    context,
                                    notificationTag,
                                    notificationId,
                                    extraData
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Registering an existing channel id again only refreshes its name, so this can run at every
     * start to pick up a new language.
     */
    public static void createChannels(Context context) {
        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Setup Notification Groups
            Resources resources = context.getResources();

            // Names are localized through LocalizeStringUtils, while ids come straight from
            // resources so they stay the same in every language.
            String channelGroupName =
                    LocalizeStringUtils.getString(context, R.string.msg_notification_channel_group_name);

            String channelGroupId =
                    resources.getString(R.string.notification_channel_group_id);

            NotificationChannelGroup notificationChannelGroup =
                    new NotificationChannelGroup(channelGroupId, channelGroupName);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The group is created before the channels, which join it through setGroup below.
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

            int[] channelNames = new int[] {
                    R.string.msg_notification_channel_broadcast,
                    R.string.msg_notification_channel_notification,
                    R.string.msg_notification_channel_enquiry,
            };

            int[] channelIds = new int[] {
                    R.string.notification_channel_id_broadcast,
                    R.string.notification_channel_id_notification,
                    R.string.notification_channel_id_enquiry,
            };

            // Names and ids are paired by index, so both arrays must keep the same order; the loop
            // stops at the shorter one.
            for (int i = 0; i < channelNames.length && i < channelIds.length; i++) {
                String channelId = resources.getString(channelIds[i]);

                String channelName = LocalizeStringUtils.getString(context, channelNames[i]);

                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId,
                                channelName,
                                NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setGroup(channelGroupId);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

}
