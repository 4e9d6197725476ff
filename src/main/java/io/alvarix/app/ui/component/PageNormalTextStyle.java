/*
 * Holds a text style read from a configuration map and applies it to a TextView. The map
 * constructor reads align, color, style, font, size and line space, each with its own fallback,
 * and overrideKeys can rename any of these keys. apply sets color, line spacing, typeface, size
 * and gravity on the view. applyWithParentLayoutAlign instead positions the view inside its parent
 * through its layout params.
 */
package io.alvarix.app.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.ui.utils.FontCache;

import java.util.HashMap;
import java.util.Map;

public class PageNormalTextStyle {
    public PageTextAlign align;
    public String color;
    public PageTextStyle style;
    public String font;
    public int size;
    public int line_space;

    /**
     * Leaves every field unset; style must be assigned before apply, since apply reads
     * style.value.
     */
    public PageNormalTextStyle() {

    }

    /**
     * align stays null here, so apply never sets gravity for this style.
     */
    public PageNormalTextStyle(String color, PageTextStyle style, String font, int size) {
        this(color, style, font, size, AppConstants.DEFAULT_LINE_SPACE);
    }

    public PageNormalTextStyle(String color, PageTextStyle style, String font, int size, int lineSpace) {
        this.color = color;
        this.style = style;
        this.font = font;
        this.size = size;
        this.line_space = lineSpace;
    }

    public PageNormalTextStyle(Map<String, Object> map, int size) {
        this(map, null, size);
    }

    public PageNormalTextStyle(Map<String, Object> map, HashMap<String, String> overrideKeys, int size) {
        // Text color defaults to black when the map has none.
        this(map, overrideKeys, size, "#000000");
    }

    public PageNormalTextStyle(Map<String, Object> map, HashMap<String, String> overrideKeys, int size, String color) {
        // Fallbacks: align CENTER, style REGULAR, font ROBOTO, line space the AppConstants
        // default, and size the caller's value.
        align = PageTextAlign.getByName(JSONMapUtils.getString(map, getKey(overrideKeys, "align")), PageTextAlign.CENTER);
        this.color = JSONMapUtils.getString(map, getKey(overrideKeys, "color"), color);
        this.style = PageTextStyle.getByName(JSONMapUtils.getString(map, getKey(overrideKeys, "style")), PageTextStyle.REGULAR);
        this.font = JSONMapUtils.getString(map, getKey(overrideKeys, "font"), FontCache.FontType.ROBOTO.name);
        this.size = JSONMapUtils.getInt(map, getKey(overrideKeys, "size"), size);
        this.line_space = JSONMapUtils.getInt(map, getKey(overrideKeys, "line_space"), AppConstants.DEFAULT_LINE_SPACE);
    }

    /**
     * Returns the mapped name when overrideKeys holds a non-empty one, otherwise key itself; with
     * {"color":"title_color"}, color is read from "title_color".
     */
    protected String getKey(HashMap<String, String> overrideKeys, String key) {
        if (overrideKeys == null || overrideKeys.isEmpty())
            return key;
        String val = overrideKeys.get(key);
        if (TextUtils.isEmpty(val))
            return key;
        return val;
    }

    public void apply(Context context, TextView textView) {
        apply(context, textView, true);
    }

    public void apply(Context context, TextView textView, boolean applyAlign) {
        // Color and size are always applied through this overload; only align is optional.
        apply(context, textView, true, true, applyAlign);
    }

    public void apply(Context context, TextView textView, boolean color, boolean size, boolean align) {
        if (color) textView.setTextColor(ColorUtils.getTextColor(context, this.color));
        // line_space is a percentage: 150 gives a 1.5 multiplier with the existing extra spacing
        // kept, and zero or less leaves the view's spacing alone.
        if (line_space > 0) textView.setLineSpacing(textView.getLineSpacingExtra(), line_space / 100f);
        // The typeface is set on every call, whatever the flags say.
        textView.setTypeface(FontCache.getTypefaceByName(context, font, style), style.value);
        // Size is in scaled pixels, so it follows the user's font-size setting.
        if (size) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.size);
        if (align && this.align != null) textView.setGravity(getGravity(this.align, Gravity.LEFT));
    }

    /**
     * JUSTIFY maps to CENTER, and def is returned for any value outside these four cases.
     */
    private int getGravity(PageTextAlign align, int def) {
        int gg = def;
        switch (align) {
            case LEFT:
                gg = Gravity.LEFT;
                break;
            case CENTER:
                gg = Gravity.CENTER;
                break;
            case RIGHT:
                gg = Gravity.RIGHT;
                break;
            case JUSTIFY:
                gg = Gravity.CENTER;
                break;
        }
        return gg;
    }

    public boolean applyWithParentLayoutAlign(Context context, TextView textView) {
        // Text gravity is skipped so that align only moves the view within its parent.
        apply(context, textView, true, true, false);
        if (align == null) return false;
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Returns true only when the parent's layout params were updated. It returns false for a
        // null align, missing params or an unsupported layout type.
        if (layoutParams == null) return false;
        int gravity = getGravity(align, Gravity.LEFT);
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
            return true;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
            return true;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            // RelativeLayout has no gravity field, so the gravity becomes a parent-alignment rule;
            // each call adds a rule without clearing earlier ones.
            switch (gravity) {
                case Gravity.LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case Gravity.RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case Gravity.CENTER:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
            }
            return true;
        }
        return false;
    }
}
