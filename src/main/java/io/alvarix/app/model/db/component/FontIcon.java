/*
 * Describes an icon glyph by font name, hex code point string, the matching character and a colour
 * string. Every constructor funnels into init, which derives the character from the hex code
 * unless a DefaultIcon already carries it. Icons can come from a JSON string, a map, explicit
 * values or a DefaultIcon entry. isDefaultIcon is true only on the DefaultIcon paths, which
 * include the JSON path when the string does not parse and a fallback is given.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.ui.component.JSONMapUtils;
import io.alvarix.app.ui.utils.FontCache;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reference to a Font Awesome icon (font family + unicode + colour).
 * Use {@link #isDefaultIcon} to know whether the icon was built from a {@link DefaultIcon}.
 */
public class FontIcon {

    public String font;
    public String unicode;
    public String unicodeChar;
    public String color;
    public boolean isDefaultIcon;

    /**
     * Parses the string as a hex number and turns that code point into a one- or two-char string,
     * so "f019" becomes the single char U+F019. Any failure, including null or non-hex input, is
     * swallowed and the input is returned unchanged.
     */
    private static String getUnicodeChar(String unicode) {
        try {
            unicode = String.valueOf(Character.toChars(Integer.parseInt(unicode, 16)));
        } catch (Exception ignored) {
        }

        return unicode;
    }

    public FontIcon(String icon_data) {
        this(icon_data, null);
    }

    public FontIcon(String icon_data, DefaultIcon defaultIcon) {
        JSONObject data_json = JSONReader.getJSONObject(icon_data);

        // The fallback is used only when the JSON does not parse; a parsed object with missing
        // keys still takes the else branch.
        if (data_json == null && defaultIcon != null) {
            isDefaultIcon = true;
            init(defaultIcon.fontType.name, defaultIcon.unicode, defaultIcon.unicodeChar, "#252525");
        } else {
            init(
                    JSONReader.getString(data_json, "font"),
                    JSONReader.getString(data_json, "unicode"),
                    JSONReader.getString(data_json, "color")
            );
        }
    }

    public FontIcon(DefaultIcon defaultIcon) {
        // Uses the same dark grey default colour as the JSON fallback path.
        this(defaultIcon, "#252525");
    }

    public FontIcon(DefaultIcon defaultIcon, String color) {
        isDefaultIcon = true;
        init(defaultIcon.fontType.name, defaultIcon.unicode, defaultIcon.unicodeChar, color);
    }

    public FontIcon(String font, String unicode, String color) {
        init(font, unicode, color);
    }

    public FontIcon(Map<String, Object> map) {
        init(
                JSONMapUtils.getString(map, "font"),
                JSONMapUtils.getString(map, "unicode"),
                JSONMapUtils.getString(map, "color")
        );
    }

    /**
     * Used by the constructors that have no ready-made character, so the hex-to-char step runs
     * once per instance.
     */
    private void init(String font, String unicode, String color) {
        init(font, unicode, getUnicodeChar(unicode), color);
    }

    private void init(String font, String unicode, String unicodeChar, String color) {
        this.font = font;
        this.unicode = unicode;
        this.unicodeChar = unicodeChar;
        this.color = color;
    }


    public enum DefaultIcon {

        DOWNLOAD(FontCache.IconFontType.FA_SOLID, "f019"),
        PLAY(FontCache.IconFontType.FA_SOLID, "f04b"),
        PLAY_CIRCLE(FontCache.IconFontType.FA_SOLID, "f144"),
        OUTBOX(FontCache.IconFontType.FA_SOLID, "f252"),
        PROFILE(FontCache.IconFontType.FA_REGULAR, "f007"),
        SETTINGS(FontCache.IconFontType.FA_SOLID, "f013"),
        SYNC(FontCache.IconFontType.FA_SOLID, "f2f1"),
        CLEAR(FontCache.IconFontType.FA_REGULAR, "f2ed"),
        SHARE(FontCache.IconFontType.FA_SOLID, "f1e0"),
        SEARCH(FontCache.IconFontType.FA_SOLID, "f002"),

        MINUS(FontCache.IconFontType.FA_SOLID, "f068"),
        MINUS_CIRCLE(FontCache.IconFontType.FA_SOLID, "f056"),
        PLUS(FontCache.IconFontType.FA_SOLID, "f067"),
        PLUS_CIRCLE(FontCache.IconFontType.FA_SOLID, "f055"),
        CART(FontCache.IconFontType.FA_SOLID, "f07a"),
        CART_PLUS(FontCache.IconFontType.FA_SOLID, "f217"),

        ANGLE_LEFT(FontCache.IconFontType.FA_SOLID, "f104"),
        ANGLE_RIGHT(FontCache.IconFontType.FA_SOLID, "f105"),
        ANGLE_TOP(FontCache.IconFontType.FA_SOLID, "f106"),
        ANGLE_BOTTOM(FontCache.IconFontType.FA_SOLID, "f107");

        public final FontCache.IconFontType fontType;
        public final String unicode;
        public final String unicodeChar;

        DefaultIcon(FontCache.IconFontType fontType, String unicode) {
            this.fontType = fontType;
            this.unicode = unicode;
            // Calls the static helper from the enum constructor, so each entry's character is
            // computed once when the enum loads.
            this.unicodeChar = getUnicodeChar(unicode);
        }
    }
}
