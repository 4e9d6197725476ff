/*
 * Reads the "stories" sub-map of a section into a story style, while the base class takes the
 * shared section settings from the whole map.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleStories extends BasePageSectionStyle {
    public PageSectionStoryStyle storyStyle;

    public PageSectionStyleStories(Map<String, Object> data) {
        super(data);
    }

    public static PageSectionStyleStories parse(Map<String, Object> data) {
        PageSectionStyleStories stories = new PageSectionStyleStories(data);

        Map<String, Object> storyMap = JSONMapUtils.getMap(data, "stories");
        stories.storyStyle = new PageSectionStoryStyle(storyMap);

        return stories;
    }
}
