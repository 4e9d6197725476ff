/*
 * Reads call-to-action colours from a JSON string. bg and icon come from a nested "color" object,
 * and both stay null if JSONReader yields no object or no "color" object.
 */
package io.alvarix.app.model.ui;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class CtaModel {
    public String bg;
    public String icon;

    public CtaModel(String json) {
        JSONObject jsonObject = JSONReader.getJSONObject(json);
        if (jsonObject != null) {
            JSONObject colorObject = JSONReader.getJSONObject(jsonObject, "color");
            if (colorObject != null) {
                bg = JSONReader.getString(colorObject, "bg");
                icon = JSONReader.getString(colorObject, "icon");
            }
        }
    }

    /**
     * Lets a component supply its CtaModel when asked.
     */
    public interface CtaParserCallback {
        CtaModel getCtaModel();
    }
}
