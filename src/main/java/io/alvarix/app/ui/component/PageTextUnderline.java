/*
 * Maps an underline setting string, "full" or "none", to a constant.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageTextUnderline {
    FULL("full"),
    NONE("none"),
    ;

    private String name;

    PageTextUnderline(String n) {
        name = n;
    }

    /**
     * A null, empty, unknown or differently cased name returns defaultValue. PageTitleTextStyle
     * passes FULL, so a missing underline setting gives a full underline.
     */
    public static PageTextUnderline getByName(String name, PageTextUnderline defaultValue) {
        PageTextUnderline status = defaultValue;

        if (TextUtils.isEmpty(name)) {
            return status;
        }

        PageTextUnderline[] values = PageTextUnderline.values();

        if (values != null && values.length > 0) {
            for (PageTextUnderline style : values) {
                if (style.name.equals(name)) {
                    status = style;
                }
            }
        }

        return status;
    }
}
