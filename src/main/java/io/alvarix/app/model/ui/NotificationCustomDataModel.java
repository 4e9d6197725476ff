/*
 * Reads the custom payload of a notification into a model, and keeps the most recent one taken
 * from an Intent in a static slot. parse(Intent) clears the slot, reads the
 * "notification_extra_data" string extra, and passes its JSON to parse(JSONObject). It then stores
 * the result. getInstance returns that stored model until destroy or the next parse(Intent) clears
 * it.
 */
package io.alvarix.app.model.ui;

import android.content.Intent;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class NotificationCustomDataModel {
    public NotificationType type = NotificationType.DEFAULT;

    public enum NotificationType {
        DEFAULT("default"),
        PROJECT_ORDER("project_order"),
        PROJECT_ORDER_ITEM("project_order_item"),
        PAGE("page"),
        BOOKMARK("bookmark"),
        PROJECT_FORM("project_form"),
        BROADCAST("broadcast");

        public String type;

        NotificationType(String type) {
            this.type = type;
        }

        /**
         * Matches the exact, case-sensitive string; null or any unknown string gives DEFAULT.
         */
        public static NotificationType getNotificationType(String type) {
            final NotificationType[] values = NotificationType.values();
            if (values == null || values.length <= 0) return DEFAULT;
            for (NotificationType notificationType : values) {
                if (notificationType.type.equals(type)) {
                    return notificationType;
                }
            }
            return DEFAULT;
        }
    }

    public int vibrate, type_id, project_id;
    public String image_url;

    /**
     * Shared by all callers of this class; calling parse(JSONObject) on its own does not change
     * it.
     */
    private static NotificationCustomDataModel notificationCustomDataModel;

    private NotificationCustomDataModel() {
    }

    public static NotificationCustomDataModel parse(Intent intent) {
        // Cleared first, so a null Intent or a missing extra leaves getInstance returning null.
        notificationCustomDataModel = null;
        if (intent == null) return notificationCustomDataModel;
        String extra = intent.getStringExtra("notification_extra_data");
        if (TextUtils.isEmpty(extra)) return notificationCustomDataModel;
        JSONObject json = JSONReader.getJSONObject(extra);
        notificationCustomDataModel = parse(json);
        return notificationCustomDataModel;
    }


    public static NotificationCustomDataModel parse(JSONObject json) {
        // vibrate comes from the "custom_config" object; the other fields come from "custom_data".
        JSONObject jsonConfig = JSONReader.getJSONObject(json, "custom_config");
        JSONObject jsonData = JSONReader.getJSONObject(json, "custom_data");
        NotificationCustomDataModel model = new NotificationCustomDataModel();
        model.vibrate = JSONReader.getInt(jsonConfig, "vibrate");
        model.project_id = JSONReader.getInt(jsonData, "project_id");
        model.image_url = JSONReader.getString(jsonData, "image_url");
        model.type_id = JSONReader.getInt(jsonData, "type_id");
        model.type = NotificationType.getNotificationType(JSONReader.getString(jsonData, "type"));

        return model;
    }

    public static NotificationCustomDataModel getInstance() {
        return notificationCustomDataModel;
    }

    public static void destroy() {
        notificationCustomDataModel = null;
    }
}
