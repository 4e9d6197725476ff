/*
 * Holds the colours and kiosk display flags used to draw routes on a map, parsed from a JSON
 * string given to the constructor. Each field keeps its built-in default unless the JSON supplies
 * a value for it.
 */
package io.alvarix.app.navigation;

import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class MapConfigs {
    private static final String DEFAULT_COLOR_SRC = "#008000"; //Green
    private static final String DEFAULT_COLOR_DEST = "#DC143C"; //Red
    private static final String DEFAULT_COLOR_TRACK = "#4169E1"; //Blue
    private static final String DEFAULT_COLOR_FOOT_STEP = "#8B0000"; //Dark Red
    public String color_source = DEFAULT_COLOR_SRC;
    public String color_destination = DEFAULT_COLOR_DEST;
    public String color_track = DEFAULT_COLOR_TRACK;
    public String color_footstep = DEFAULT_COLOR_FOOT_STEP;
    public boolean show_kiosk_track = true;
    public boolean show_kiosk_footstep = true;

    /**
     * A null or empty string, or text that JSONReader cannot turn into an object, leaves every
     * default in place. A key missing from the object falls back to that field's own default.
     */
    public MapConfigs(String map_configs) {
        if (TextUtils.isEmpty(map_configs)){
            return;
        }
        JSONObject jsonObject = JSONReader.getJSONObject(map_configs);
        if (jsonObject == null){
            return;
        }
        this.color_source = JSONReader.getString(jsonObject, "color_source", DEFAULT_COLOR_SRC);
        this.color_destination = JSONReader.getString(jsonObject, "color_destination", DEFAULT_COLOR_DEST);
        this.color_track = JSONReader.getString(jsonObject, "color_track", DEFAULT_COLOR_TRACK);
        this.color_footstep = JSONReader.getString(jsonObject, "color_footstep", DEFAULT_COLOR_FOOT_STEP);
        this.show_kiosk_track = JSONReader.getBoolean(jsonObject, "show_kiosk_track",true);
        this.show_kiosk_footstep = JSONReader.getBoolean(jsonObject, "show_kiosk_footstep",true);

        // Turning both kiosk layers off is not kept. Both are switched back on, so the constructor
        // never leaves both flags false.
        if (!this.show_kiosk_track && !this.show_kiosk_footstep){
            this.show_kiosk_track = true;
            this.show_kiosk_footstep = true;
        }
    }
}
