/*
 * Builds a margin setting from a string-keyed map and turns it into pixel margins relative to a
 * given size. parse reads a MarginType and seven percentage values, falling back to the supplied
 * defaults. getMarginArr then uses the type to choose which of those values apply and scales each
 * one as a percent of the size.
 */
package io.alvarix.app.model.db.component;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.Map;

public class Margin {

    public static final int MARGIN_LEFT = 0;
    public static final int MARGIN_RIGHT = 1;
    public static final int MARGIN_TOP = 2;
    public static final int MARGIN_BOTTOM = 3;

    private int all;
    private int horizontal;
    private int vertical;
    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * Selects which percentage fields getMarginArr uses; the remaining fields are parsed but
     * ignored for that type.
     */
    private MarginType type;

    private Margin() {
    }

    public static Margin parse(Map<String, Object> map) {
        // Uses 2 percent as both the horizontal and the vertical default.
        return parse(map, 2, 2);
    }

    public static Margin parse(Map<String, Object> map, int default_horizontal, int default_vertical) {
        Margin margin = new Margin();
        margin.type = MarginType.getByType(JSONMapUtils.getString(map, "type"), MarginType.HORIZONTAL_VERTICAL);
        // all falls back to the smaller of the two defaults, so parse(map, 4, 2) gives 2 when
        // "all" is absent.
        margin.all = JSONMapUtils.getInt(map, "all", default_horizontal < default_vertical ? default_horizontal : default_vertical);
        margin.horizontal = JSONMapUtils.getInt(map, "horizontal", default_horizontal);
        margin.vertical = JSONMapUtils.getInt(map, "vertical", default_vertical);
        margin.left = JSONMapUtils.getInt(map, "left", default_horizontal);
        margin.right = JSONMapUtils.getInt(map, "right", default_vertical);
        margin.top = JSONMapUtils.getInt(map, "top", default_vertical);
        margin.bottom = JSONMapUtils.getInt(map, "bottom", default_vertical);
        return margin;
    }

    /**
     * Each value is a percent of size, rounded to the nearest int: size 360 with horizontal 5
     * gives round(18.0) = 18. The result is ordered left, right, top, bottom, matching the
     * MARGIN_* indices.
     */
    public int[] getMarginArr(int size) {
        int ml;
        int mr;
        int mt;
        int mb;
        switch (type) {
            case ALL:
                ml = mr = mt = mb = Math.round(size * 1.0f * all / 100.0f);
                break;
            case HORIZONTAL_VERTICAL:
                mt = mb = Math.round(size * 1.0f * vertical / 100.0f);
                ml = mr = Math.round(size * 1.0f * horizontal / 100.0f);
                break;
            case LEFT_RIGHT_TOP_BOTTOM:
                ml = Math.round(size * 1.0f * left / 100.0f);
                mr = Math.round(size * 1.0f * right / 100.0f);
                mt = Math.round(size * 1.0f * top / 100.0f);
                mb = Math.round(size * 1.0f * bottom / 100.0f);
                break;
            // Only reached if a MarginType constant has no case here; the margins are then all
            // zero.
            default:
                ml = mr = mt = mb = 0;
        }
        return new int[]{ml, mr, mt, mb};
    }
}
