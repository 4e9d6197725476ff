package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.StoryModel;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentStories extends BasePageSectionContent {
    public ArrayList<StoryModel> storyModelArrayList;

    public PageSectionContentStories(Map<String, Object> header) {
        super(header);
    }

    /**
     * Reads stories from "stories.stories" in the map's key order. One StoryModel is built per
     * key, and the list stays null when there are none.
     */
    public static PageSectionContentStories parse(Map<String, Object> sectionContent) {
        PageSectionContentStories pageSectionContentServices = new PageSectionContentStories(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> services =  JSONMapUtils.getMap(JSONMapUtils.getMap(sectionContent, "stories"),"stories");
        if (services != null && !services.isEmpty()) {
            pageSectionContentServices.storyModelArrayList = new ArrayList<>(services.size());
            for (String key : services.keySet()) {
                Map<String, Object> currentService = JSONMapUtils.getMap(services, key);
                StoryModel service = new StoryModel(currentService);
                pageSectionContentServices.storyModelArrayList.add(service);
            }
        }
        return pageSectionContentServices;
    }

}
