/*
 * Maps a text style, given either as a number or as a name, to a constant whose value field holds
 * the matching Android Typeface style. Two lookups, one by index and one by name, each fall back
 * to a caller-given default.
 */
package io.alvarix.app.ui.component;

import android.graphics.Typeface;
import android.text.TextUtils;

public enum PageTextStyle {
    REGULAR(0, "regular", Typeface.NORMAL),
    BOLD(1, "bold", Typeface.BOLD),
    ITALIC(2, "italic", Typeface.ITALIC),
    BOLD_ITALIC(3, "bold_italic", Typeface.BOLD_ITALIC),
    ;

    public int index;
    public String name;
    public int value;

    PageTextStyle(int index, String name, int value) {
        this.index = index;
        this.name = name;
        this.value = value;
    }

    /**
     * A negative index returns defaultValue at once. Indexes 0 to 3 pick REGULAR, BOLD, ITALIC or
     * BOLD_ITALIC, and any larger index matches nothing, so it also gives defaultValue. For
     * example, 2 gives ITALIC, whose value is Typeface.ITALIC.
     */
    public static PageTextStyle getByIndex(int index, PageTextStyle defaultValue) {
        PageTextStyle status = defaultValue;
        if (index < 0) {
            return status;
        }

        PageTextStyle[] values = values();

        if (values != null && values.length > 0) {
            for (PageTextStyle value : values) {
                if (value.index == index) {
                    status = value;
                }
            }
        }

        return status;
    }

    /**
     * A null or empty name returns defaultValue. Otherwise the name must equal one key exactly,
     * such as "bold_italic", or the default is returned.
     */
    public static PageTextStyle getByName(String name, PageTextStyle defaultValue) {
        PageTextStyle status = defaultValue;
        if (TextUtils.isEmpty(name)) {
            return status;
        }

        PageTextStyle[] values = values();

        if (values != null && values.length > 0) {
            for (PageTextStyle value : values) {
                if (value.name.equals(name)) {
                    status = value;
                }
            }
        }

        return status;
    }
}
