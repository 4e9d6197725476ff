/*
 * Builds a list of question, answer and icon entries from the "faqs" map nested inside the
 * section's "faq" map, keeping the header for the base class.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentFAQ extends BasePageSectionContent {
    public ArrayList<ContentFAQData> listFAQ;

    private PageSectionContentFAQ(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentFAQ parse(Map<String, Object> sectionContent) {
        PageSectionContentFAQ pageSectionContentFAQ = new PageSectionContentFAQ(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> faq_content = JSONMapUtils.getMap(JSONMapUtils.getMap(sectionContent, "faq"),"faqs");
        if (faq_content != null && !faq_content.isEmpty()) {
            int listFAQSize = faq_content.size();
            pageSectionContentFAQ.listFAQ = new ArrayList<>(listFAQSize);
            // Entries are read by the keys "0" to size-1. An index whose map is missing is
            // skipped, so the list can end up shorter than the map's size.
            for (int i = 0; i < listFAQSize; i++) {
                Map<String, Object> currentSectionContent = JSONMapUtils.getMap(faq_content, String.valueOf(i));
                if (currentSectionContent != null) {
                    String question = JSONMapUtils.getString(currentSectionContent, "question");
                    String answer = JSONMapUtils.getString(currentSectionContent, "answer");
                    // A FontIcon is created for every entry, even when that entry has no "icon"
                    // map.
                    FontIcon icon = new FontIcon(JSONMapUtils.getMap(currentSectionContent, "icon"));
                    pageSectionContentFAQ.listFAQ.add(new ContentFAQData(question, answer, icon));
                }
            }
        }
        return pageSectionContentFAQ;
    }
}
