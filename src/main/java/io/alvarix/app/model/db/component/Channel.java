/*
 * Reads channel settings from a JSON string: whether to show the login screen and its skip option,
 * and which onboarding file ids to use.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class Channel {
    /**
     * Both flags default to true and stay true when the JSON or its "app" object is missing.
     */
    public boolean is_show_login_screen = true;
    public boolean is_show_login_skip = true;
    public ArrayList<Integer> onboarding_file_ids;

    private Channel() {

    }

    public static Channel parse(String json) {
        Channel channel = new Channel();
        JSONObject obj = JSONReader.getJSONObject(json);
        if (obj != null) {
            JSONObject appObj = JSONReader.getJSONObject(obj, "app");
            if (appObj != null) {
                channel.is_show_login_screen = JSONReader.getBoolean(appObj, "is_show_login_screen", true);
                channel.is_show_login_skip = JSONReader.getBoolean(appObj, "is_show_login_skip", true);
                // The ids arrive as one string that JSONReader.parseIds converts into a list; the
                // list stays null if "app" is absent.
                channel.onboarding_file_ids = JSONReader.parseIds(JSONReader.getString(appObj, "onboarding_file_ids"));
            }
        }
        return channel;
    }
}
