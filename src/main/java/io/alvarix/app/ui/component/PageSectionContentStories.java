/*
 * Builds a list of StoryModel objects from the "stories" map nested inside the section's "stories"
 * map, keeping the header for the base class.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.StoryModel;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentStories extends BasePageSectionContent {
    public ArrayList<StoryModel> storyModelArrayList;

    public PageSectionContentStories(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentStories parse(Map<String, Object> sectionContent) {
        PageSectionContentStories pageSectionContentStories = new PageSectionContentStories(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> stories =  JSONMapUtils.getMap(JSONMapUtils.getMap(sectionContent, "stories"),"stories");
        if (stories != null && !stories.isEmpty()) {
            pageSectionContentStories.storyModelArrayList = new ArrayList<>(stories.size());
            // Stories keep the map's key iteration order, one per key. The list stays null when
            // the inner map is missing or empty.
            for (String key : stories.keySet()) {
                Map<String, Object> currentStory = JSONMapUtils.getMap(stories, key);
                StoryModel story = new StoryModel(currentStory);
                pageSectionContentStories.storyModelArrayList.add(story);
            }
        }
        return pageSectionContentStories;
    }

}
