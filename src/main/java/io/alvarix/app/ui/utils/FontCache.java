/*
 * Loads typefaces from the app's assets and keeps them in a static map keyed by asset path, so
 * later lookups of a loaded path reuse the stored instance. Text fonts are chosen through
 * FontType, which maps an index or name plus a PageTextStyle to a path under fonts/. Icon fonts
 * are chosen through IconFontType, which maps a name to a path under iconfonts/. Every typeface
 * lookup ends in getTypeface(Context, String), which owns the cache. The setFontIcon overloads
 * fill in defaults and delegate to the widest one, which sets an icon's typeface, size, color and
 * glyph on a TextView.
 */
package io.alvarix.app.ui.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.component.PageTextStyle;

import java.util.HashMap;

public class FontCache {

    /**
     * Keyed by the asset path passed to getTypeface(Context, String); entries are never removed,
     * and failed loads are not stored.
     */
    private static final HashMap<String, Typeface> FONT_CACHE = new HashMap<>();
    /**
     * Shared scratch Paint used only by setFontIcon to test whether the chosen icon font contains
     * a glyph; its typeface is overwritten on each call.
     */
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Turns the integer attribute values from XML into a path: an index below zero or one matching
     * no FontType.index gives ROBOTO, and PageTextStyle.REGULAR is the default passed for the
     * style. For example, index 9 with the regular style resolves to fonts/Roboto-Regular.ttf.
     */
    public static Typeface getTypeface(Context context, int fontType, int fontStyle) {
        FontType type = FontType.getByIndex(fontType, FontType.ROBOTO);
        PageTextStyle style = PageTextStyle.getByIndex(fontStyle, PageTextStyle.REGULAR);
        return getTypeface(context, type.getPath(style));
    }

    /**
     * Matches fontName case-sensitively against the lowercase FontType.name values such as
     * "opensans", not the constant names, so "OPENSANS" falls back to ROBOTO.
     */
    public static Typeface getTypefaceByName(Context context, String fontName, PageTextStyle style) {
        FontType type = FontType.getByName(fontName, FontType.ROBOTO);
        return getTypeface(context, type.getPath(style));
    }

    public static Typeface getTypeface(Context context, FontType fontType, PageTextStyle fontStyle) {
        FontType type = fontType == null ? FontType.ROBOTO : fontType;
        PageTextStyle style = fontStyle == null ? PageTextStyle.REGULAR : fontStyle;
        return getTypeface(context, type.getPath(style));
    }

    /**
     * Returns the cached typeface for an asset path or creates and stores it; when createFromAsset
     * throws, for instance because the file is missing, null is returned and nothing is cached, so
     * the next call retries the load.
     */
    public static Typeface getTypeface(Context context, String font) {
        Typeface tf = FONT_CACHE.get(font);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Exception e) {
                return null;
            }
            FONT_CACHE.put(font, tf);
        }
        return tf;
    }

    private static String getRegularFontPath(String name) {
        return getFontPath(name, "Regular");
    }

    private static String getBoldFontPath(String name) {
        return getFontPath(name, "Bold");
    }

    private static String getItalicFontPath(String name) {
        return getFontPath(name, "Italic");
    }

    private static String getBoldItalicFontPath(String name) {
        return getFontPath(name, "BoldItalic");
    }

    /**
     * Builds asset paths of the form fonts/<fileName>-<style>.ttf, e.g. fileName "Aller" with
     * "BoldItalic" gives fonts/Aller-BoldItalic.ttf.
     */
    private static String getFontPath(String name, String style) {
        return "fonts/" + name + "-" + style + ".ttf";
    }

    /**
     * IconFontType.getByName never returns null, so this always asks for one of the three icon
     * font files.
     */
    private static Typeface getIconTypeface(Context context, String fontName) {
        IconFontType fontType = IconFontType.getByName(fontName);
        return getTypeface(context, fontType.path);
    }

    /**
     * The setFontIcon overloads chain toward the six-argument version; a size of 0 keeps the
     * view's current text size, the default color is the vp_soft_black color resource, and
     * hideIfNotFound defaults to false.
     */
    public static void setFontIcon(Context context, TextView tv, FontIcon fontIcon) {
        setFontIcon(context, tv, 0, fontIcon);
    }

    public static void setFontIcon(
            Context context,
            TextView tv,
            int size,
            FontIcon fontIcon) {
        setFontIcon(context, tv, size, fontIcon, ContextCompat.getColor(context, R.color.vp_soft_black));
    }

    public static void setFontIcon(Context context, TextView tv, FontIcon fontIcon, int defaultColor) {
        setFontIcon(context, tv, 0, fontIcon, defaultColor);
    }

    public static void setFontIcon(
            Context context,
            TextView tv,
            int size,
            FontIcon fontIcon,
            int defaultColor) {
        setFontIcon(context, tv, size, fontIcon, defaultColor, false);
    }

    public static void setFontIcon(
            Context context,
            TextView tv,
            int size,
            FontIcon fontIcon,
            int defaultColor,
            boolean hideIfNotFound) {
        // Visibility is reset first so that a view hidden by an earlier call becomes visible again
        // when it now gets a valid icon.
        tv.setVisibility(View.VISIBLE);
        // With no icon or an empty unicode character the view is either removed from layout or
        // cleared, depending on hideIfNotFound.
        if (fontIcon == null || TextUtils.isEmpty(fontIcon.unicodeChar)) {
            if (hideIfNotFound) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText("");
            }
            return;
        }

        Typeface fontTf = getIconTypeface(context, fontIcon.font);
        tv.setTypeface(fontTf);

        // Size is taken in scaled pixels; zero or negative keeps the existing text size.
        if (size > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        // The icon's own color string wins over defaultColor whenever it is not empty.
        if (TextUtils.isEmpty(fontIcon.color)) {
            tv.setTextColor(defaultColor);
        } else {
            tv.setTextColor(ColorUtils.getTextColor(context, fontIcon.color));
        }

        // Paint.hasGlyph exists only from API 23 (M); on older versions the character is shown
        // without checking whether the font can draw it.
        PAINT.setTypeface(fontTf);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean fontHasIcon = PAINT.hasGlyph(fontIcon.unicodeChar);
            if (fontHasIcon) {
                tv.setText(fontIcon.unicodeChar);
            } else {
                // A glyph the font lacks is treated like a missing icon, hiding or clearing the
                // view per hideIfNotFound.
                if (hideIfNotFound) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText("");
                }
            }
        } else {
            tv.setText(fontIcon.unicodeChar);
        }
    }

    /**
     * Each constant's index is what the XML attribute stores, so indices are fixed identifiers
     * that do not follow declaration order (ALLER is 0, AAUTOSIGNATURE is 16); name is the
     * lowercase key used by getByName, and fileName is the stem of the asset files.
     */
    public enum FontType {
        AAUTOSIGNATURE(16, "aautosignature", "AAutoSignature", false, false, false),
        ALLER(0, "aller", "Aller"),
        AMATIC(1, "amatic", "Amatic", true, false, false),
        AMAZINGMOTHER(17, "amazingmother", "AmazingMother", false, false, false),
        ANTONIO(2, "antonio", "Antonio", true, false, false),
        AVAYX(18, "avayx", "Avayx", false, false, false),
        CHOPINSCRIPT(19, "chopinscript", "ChopinScript", false, false, false),
        FLANELLA(20, "flanella", "Flanella", false, false, false),
        HANSAGOTISCH(21, "hansagotisch", "Hansagotisch", false, false, false),
        JOSEFINSANS(3, "josefinsans", "JosefinSans"),
        LATO(22, "lato", "Lato"),
        LUCKIESTGUY(23, "luckiestguy", "LuckiestGuy", false, false, false),
        MONTSERRAT(14, "montserrat", "Montserrat"),
        MULI(24, "muli", "Muli"),
        NOTOSANS(15, "notosans", "NotoSans"),
        OLDSTANDARD(25, "oldstandard", "OldStandard", true, true, false),
        OLDEENGLISH(26, "oldeenglish", "OldeEnglish", false, false, false),
        OPENSANS(4, "opensans", "OpenSans"),
        OSTRICHSANS(5, "ostrichsans", "OstrichSans", false, false, false),
        OSWALD(6, "oswald", "Oswald"),
        PACIFICO(7, "pacifico", "Pacifico", false, false, false),
        PAULSIGNATURE(27, "paulsignature", "PaulSignature", false, false, false),
        RALEWAY(8, "raleway", "Raleway"),
        RIESLING(28, "riesling", "Riesling", false, false, false),
        ROBOTO(9, "roboto", "Roboto"),
        SANSATION(10, "sansation", "Sansation"),
        SEASIDERESORTNF(11, "seasideresortnf", "SeasideResortNF", false, false, false),
        VARELA(29, "varela", "Varela", false, false, false),
        WALKWAY(12, "walkway", "Walkway"),
        WINDSONG(13, "windsong", "Windsong", false, false, false);

        /**
         * Asset paths per style variant; an empty string means the font has no file for that
         * variant and getPath falls back to another one.
         */
        String pathRegular;
        String pathBold;
        String pathItalic;
        String pathBoldItalic;
        public int index;
        public String name;

        /**
         * Fonts declared with three arguments get all four variants, e.g. ALLER gets
         * fonts/Aller-Regular.ttf, fonts/Aller-Bold.ttf, fonts/Aller-Italic.ttf and
         * fonts/Aller-BoldItalic.ttf.
         */
        FontType(int index, String name, String fileName) {
            this(index, name, fileName, true, true, true);
        }

        // The regular variant is always present
        FontType(int index, String name, String fileName, boolean hasBold, boolean hasItalic, boolean hasBoldItalic) {
            this(index, name, fileName, true, hasBold, hasItalic, hasBoldItalic);
        }

        /**
         * Turns the availability flags into paths, storing an empty string for each missing
         * variant; AMATIC with (true, false, false) thus has only regular and bold paths.
         */
        FontType(int index, String name, String fileName, boolean hasRegular, boolean hasBold, boolean hasItalic, boolean hasBoldItalic) {
            this(
                    index,
                    name,
                    hasRegular ? getRegularFontPath(fileName) : "",
                    hasBold ? getBoldFontPath(fileName) : "",
                    hasItalic ? getItalicFontPath(fileName) : "",
                    hasBoldItalic ? getBoldItalicFontPath(fileName) : ""
            );
        }

        /**
         * Last constructor in the chain; it is chosen over the six-argument boolean one by its
         * String parameter types.
         */
        FontType(int index, String name, String pathRegular, String pathBold, String pathItalic, String pathBoldItalic) {
            this.index = index;
            this.name = name;
            this.pathRegular = pathRegular;
            this.pathBold = pathBold;
            this.pathItalic = pathItalic;
            this.pathBoldItalic = pathBoldItalic;
        }

        /**
         * Linear search over all constants by the index field; negative indices return defaultType
         * at once, and an unused index such as 30 also returns defaultType.
         */
        public static FontType getByIndex(int index, FontType defaultType) {
            if (index < 0) return defaultType;
            FontType[] values = FontType.values();
            if (values != null && values.length > 0) {
                for (FontType type : values) {
                    if (type.index == index) {
                        return type;
                    }
                }
            }
            return defaultType;
        }

        public static FontType getByName(String name, FontType defaultType) {
            if (TextUtils.isEmpty(name)) return defaultType;
            FontType[] values = FontType.values();
            if (values != null && values.length > 0) {
                for (FontType type : values) {
                    if (type.name.equals(name)) {
                        return type;
                    }
                }
            }
            return defaultType;
        }

        /**
         * Styles whose files are missing fall back to another variant: BOLD_ITALIC tries
         * bold-italic, then bold, then italic, and the method ends at pathRegular, which every
         * constant sets. For example, OLDSTANDARD asked for BOLD_ITALIC returns
         * fonts/OldStandard-Bold.ttf.
         */
        public String getPath(PageTextStyle style) {
            switch (style) {
                case REGULAR:
                    return pathRegular;
                case BOLD:
                    if (!TextUtils.isEmpty(pathBold)) {
                        return pathBold;
                    }
                case ITALIC:
                    if (!TextUtils.isEmpty(pathItalic)) {
                        return pathItalic;
                    }
                    break;
                case BOLD_ITALIC:
                    if (!TextUtils.isEmpty(pathBoldItalic)) {
                        return pathBoldItalic;
                    } else if (!TextUtils.isEmpty(pathBold)) {
                        return pathBold;
                    } else if (!TextUtils.isEmpty(pathItalic)) {
                        return pathItalic;
                    }
                    break;
                default:
                    break;
            }
            return pathRegular;
        }
    }

    /**
     * Maps the font name stored on a FontIcon to an icon font asset under iconfonts/.
     */
    public enum IconFontType {
        FA_BRANDS("fa-brands", "iconfonts/fa-brands.ttf"),
        FA_REGULAR("fa-regular", "iconfonts/fa-regular.ttf"),
        FA_SOLID("fa-solid", "iconfonts/fa-solid.ttf");

        public String name;
        public String path;

        IconFontType(String name, String path) {
            this.name = name;
            this.path = path;
        }

        /**
         * Case-sensitive match on the name field, e.g. "fa-solid"; empty or unknown names give
         * FA_REGULAR.
         */
        public static IconFontType getByName(String name) {
            if (TextUtils.isEmpty(name)) return FA_REGULAR;
            IconFontType[] values = IconFontType.values();
            if (values != null && values.length > 0) {
                for (IconFontType type : values) {
                    if (type.name.equals(name)) {
                        return type;
                    }
                }
            }
            return FA_REGULAR;
        }
    }
}
