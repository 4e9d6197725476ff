/*
 * Turns JSON config strings into text layout and image position settings. parseKeyValueConfig
 * builds two ContentTextConfig objects, one for a key label and one for its value, from "key" and
 * "value" sub-objects, and each field falls back to a default for its side. The specification and
 * package entry points pass identical defaults. parseImageConfig reads a logo position under
 * "app". An empty string or malformed JSON returns the defaults instead of letting JSONException
 * escape. ContentTextConfig then maps its enums to Android Gravity values, Typeface style flags
 * and cached Roboto typefaces.
 */
package io.alvarix.app.model.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    /**
     * Defaults are left, centred and normal for the key, and right, centred and bold for the
     * value.
     */
    public static KeyValueConfig parseSpecificationConfig(String config) {
        return parseKeyValueConfig(
                ConfigAlignment.LEFT,
                ConfigVertical.CENTER,
                ConfigStyle.NORMAL,
                ConfigAlignment.RIGHT,
                ConfigVertical.CENTER,
                ConfigStyle.BOLD,
                config
        );
    }

    /**
     * Same defaults as parseSpecificationConfig, so both kinds render alike unless their JSON
     * differs.
     */
    public static KeyValueConfig parsePackageConfig(String config) {
        return parseKeyValueConfig(
                ConfigAlignment.LEFT,
                ConfigVertical.CENTER,
                ConfigStyle.NORMAL,
                ConfigAlignment.RIGHT,
                ConfigVertical.CENTER,
                ConfigStyle.BOLD,
                config
        );
    }

    private static KeyValueConfig parseKeyValueConfig(
            ConfigAlignment keyAlign, ConfigVertical keyVertical, ConfigStyle keyStyle,
            ConfigAlignment valueAlign, ConfigVertical valueVertical, ConfigStyle valueStyle,
            String config) {

        // Built before any parsing so the empty path and the JSONException path return the same
        // defaults.
        KeyValueConfig keyValueConfig = new KeyValueConfig(
                new ContentTextConfig(keyAlign, keyVertical, keyStyle),
                new ContentTextConfig(valueAlign, valueVertical, valueStyle)
        );

        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(config)) {
            return keyValueConfig;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONObject keyJSONObject = JSONReader.getJSONObject(jsonObject, "key");
                JSONObject valueJSONObject = JSONReader.getJSONObject(jsonObject, "value");

                // If JSONReader yields null for the sub-object, all three defaults apply. Example:
                // {"key":{"align":"center"}} gives a key that is centred, vertically centred and
                // normal, while the value keeps right, centred and bold.
                ContentTextConfig keyConfig = new ContentTextConfig(keyJSONObject, keyAlign, keyVertical, keyStyle);

                ContentTextConfig valueConfig = new ContentTextConfig(valueJSONObject, valueAlign, valueVertical, valueStyle);

                keyValueConfig = new KeyValueConfig(keyConfig, valueConfig);
                return keyValueConfig;
            } catch (JSONException e) {
                return keyValueConfig;
            }
        }
    }

    public static ImageConfig parseImageConfig(String config) {
        // Position stays NONE for empty or malformed config.
        ImageConfig imageConfig = new ImageConfig(ConfigPosition.NONE);

        if (TextUtils.isEmpty(config)) {
            return imageConfig;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONObject appJSONObject = JSONReader.getJSONObject(jsonObject, "app");

                // Any value other than first or last, ignoring case, ends as NONE.
                String position = JSONReader.getString(appJSONObject, "logo_with_banner_position");

                imageConfig = new ImageConfig(ConfigPosition.getConfigPosition(position));
                return imageConfig;
            } catch (JSONException e) {
                return imageConfig;
            }
        }
    }

    /**
     * Pairs the text settings for a key label with those for its value.
     */
    public static class KeyValueConfig {
        public ContentTextConfig key;
        public ContentTextConfig value;

        public KeyValueConfig(ContentTextConfig key, ContentTextConfig value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class ContentTextConfig {
        private ConfigAlignment align;
        private ConfigVertical vertical;
        private ConfigStyle style;

        public ContentTextConfig(ConfigAlignment align, ConfigVertical vertical, ConfigStyle style) {
            this.align = align;
            this.vertical = vertical;
            this.style = style;
        }

        /**
         * A field falls back to its default when the JSON is null or its string maps to NONE, so
         * an explicit "na" also means the default. Example: style "BOLD-ITALIC" gives BOLD_ITALIC
         * because case is ignored, while "heavy" gives NONE and so defaultStyle.
         */
        public ContentTextConfig(JSONObject jsonObject, ConfigAlignment defaultAlign, ConfigVertical defaultVertical, ConfigStyle defaultStyle) {
            ConfigAlignment align = null;
            ConfigVertical vertical = null;
            ConfigStyle style = null;
            if (jsonObject != null) {
                align = ConfigAlignment.getConfigAlignment(JSONReader.getString(jsonObject, "align"));
                vertical = ConfigVertical.getConfigVertical(JSONReader.getString(jsonObject, "vertical"));
                style = ConfigStyle.getConfigStyle(JSONReader.getString(jsonObject, "style"));
            }
            this.align = (align == null || align == ConfigAlignment.NONE) ? defaultAlign : align;
            this.vertical = (vertical == null || vertical == ConfigVertical.NONE) ? defaultVertical : vertical;
            this.style = (style == null || style == ConfigStyle.NONE) ? defaultStyle : style;
        }

        /**
         * The fall-through return gives vertical centring for NONE, which only the three-argument
         * constructor can store.
         */
        public int getVerticalGravity() {
            switch (vertical) {
                case TOP:
                    return Gravity.TOP;
                case BOTTOM:
                    return Gravity.BOTTOM;
                case CENTER:
                    return Gravity.CENTER_VERTICAL;
            }
            return Gravity.CENTER_VERTICAL;
        }

        /**
         * NORMAL and NONE both map to Typeface.NORMAL.
         */
        public int getTextStyle() {
            switch (style) {
                case BOLD:
                    return Typeface.BOLD;
                case ITALIC:
                    return Typeface.ITALIC;
                case BOLD_ITALIC:
                    return Typeface.BOLD_ITALIC;
            }
            return Typeface.NORMAL;
        }

        /**
         * Always asks FontCache for a Roboto face, with NORMAL and NONE giving the regular weight.
         * It returns a typeface object, while getTextStyle returns only a style flag.
         */
        public Typeface getTypeface(Context context) {
            switch (style) {
                case BOLD:
                    return FontCache.getTypeface(context, FontCache.FontType.ROBOTO, PageTextStyle.BOLD);
                case ITALIC:
                    return FontCache.getTypeface(context, FontCache.FontType.ROBOTO, PageTextStyle.ITALIC);
                case BOLD_ITALIC:
                    return FontCache.getTypeface(context, FontCache.FontType.ROBOTO, PageTextStyle.BOLD_ITALIC);
            }
            return FontCache.getTypeface(context, FontCache.FontType.ROBOTO, PageTextStyle.REGULAR);
        }
    }

    /**
     * Holds where a logo sits relative to a banner, as read from the "app" config.
     */
    public static class ImageConfig {
        public ConfigPosition configPosition;

        public ImageConfig(ConfigPosition configPosition) {
            this.configPosition = configPosition;
        }
    }
}
