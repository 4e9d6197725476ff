/*
 * Reads the section header plus one integer under "form", which is kept in the public field form
 * for the caller.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentForm extends BasePageSectionContent {
    public int form;

    private PageSectionContentForm(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentForm parse(Map<String, Object> sectionContent) {
        PageSectionContentForm pageSectionContentForm = new PageSectionContentForm(JSONMapUtils.getMap(sectionContent, "header"));
        pageSectionContentForm.form = JSONMapUtils.getInt(sectionContent, "form");
        return pageSectionContentForm;
    }
}
