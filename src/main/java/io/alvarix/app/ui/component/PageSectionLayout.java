/*
 * Maps a page section's layout string to an enum constant, with NOT_SUPPORTED as the catch-all for
 * empty or unknown input; every constant carries its wire name and a visibility flag that is true
 * for all but NOT_SUPPORTED.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

public enum PageSectionLayout {
    TITLE("title"),
    TEXT("text"),
    TABLE("table"),
    BOOKMARKS("bookmarks"),
    TAGS("tags"),
    SKUS("skus"),
    BANNERS("banners"),
    FILES("files"),
    GALLERY("gallery"),
    PAGES("pages"),
    SCRIPT("script"),
    FORM("form"),
    ADDRESSES("addresses"),
    FAQ("faq"),
    SERVICES("services"),
    BUTTONS("buttons"),
    STORY("stories"),
    SEARCH("search"),
    TAG_PAGES("tag_pages"),
    TABLE2("table2"),
    DATA_TABLE("data_table"),
    MAP("map"),
    MAP_TRACK("map_track"),
    MAP_PAGE("map_page"),
    MAP_POINT("map_point"),
    NOT_SUPPORTED("na", false);

    /**
     * Wire value matched by getByName, which can differ from the constant name: STORY.name is
     * "stories" while STORY.name() returns "STORY".
     */
    public String name;
    public boolean visibility;

    PageSectionLayout(String name) {
        this(name, true);
    }

    PageSectionLayout(String name, boolean visibility) {
        this.name = name;
        this.visibility = visibility;
    }

    /**
     * Case-sensitive linear scan over values() that returns the first constant whose wire name
     * equals the input. For example, "data_table" gives DATA_TABLE, while "Data_Table", null or ""
     * give NOT_SUPPORTED, and "na" matches NOT_SUPPORTED itself. Wire names must stay unique,
     * because a duplicate would make the later constant unreachable.
     */
    public static PageSectionLayout getByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return NOT_SUPPORTED;
        }
        PageSectionLayout[] layouts = PageSectionLayout.values();
        if (layouts != null && layouts.length > 0) {
            for (PageSectionLayout layout : layouts) {
                if (layout.name.equals(name)) {
                    return layout;
                }
            }
        }
        return NOT_SUPPORTED;
    }
}
