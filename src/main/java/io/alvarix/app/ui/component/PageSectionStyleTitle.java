/*
 * Builds a title section style by passing the section's "title" sub-map to the title text style,
 * which then reads its own nested "title" map along with the visibility and underline settings.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleTitle extends BasePageSectionStyle {
    /**
     * title text style and title underline
     */

    public PageTitleTextStyle title;

    private PageSectionStyleTitle(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleTitle parse(Map<String, Object> data) {
        PageSectionStyleTitle sectionStyleTitle = new PageSectionStyleTitle(data);

        Map<String, Object> _title = JSONMapUtils.getMap(data, "title");
        sectionStyleTitle.title = new PageTitleTextStyle(_title);

        return sectionStyleTitle;
    }
}
