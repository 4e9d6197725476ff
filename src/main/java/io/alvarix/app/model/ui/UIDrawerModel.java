/*
 * Describes one navigation drawer entry by its icon and label resource ids, a TAG identifying the
 * entry, an optional color filter and an optional count. All four constructors end in the
 * five-argument one.
 */
package io.alvarix.app.model.ui;

public class UIDrawerModel {
    public enum TAG {
        ABOUT, FAVOURITES, BROADCASTS, MESSAGES,
        OUTBOX, CART, ORDER_HISTORY, SHARE, MANAGE_CATALOG, LOCATE_US,
        VIDEOS, MAPS, SETTINGS, NONE
    }


    public UIDrawerModel(int image_resource, int name_resource, TAG tag, int count) {
        // Without a color filter argument, image_color_filter is -1.
        this(image_resource, -1, name_resource, tag, count);
    }

    public UIDrawerModel(int image_resource, int image_color_filter, int name_resource, TAG tag, int count) {
        this.drawer_image_resource = image_resource;
        this.image_color_filter = image_color_filter;
        this.drawer_name_resource = name_resource;
        this.tag = tag;
        this.count = count;
    }

    public UIDrawerModel(int image_resource, int name_resource, TAG tag) {
        // Without a count argument, count is -1.
        this(image_resource, name_resource, tag, -1);
    }

    public UIDrawerModel(int image_resource, int image_color_filter, int name_resource, TAG tag) {
        this(image_resource, image_color_filter, name_resource, tag, -1);
    }


    public int drawer_image_resource;
    public int image_color_filter;
    public int drawer_name_resource;
    public TAG tag;
    public int count;
}
