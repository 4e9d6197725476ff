/*
 * Reads the section header and the string under "script" at the section's top level, and keeps the
 * string in the public field script.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentScript extends BasePageSectionContent {
    public String script;

    private PageSectionContentScript(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentScript parse(Map<String, Object> sectionContent) {
        PageSectionContentScript pageSectionContentScript = new PageSectionContentScript(JSONMapUtils.getMap(sectionContent, "header"));
        pageSectionContentScript.script = JSONMapUtils.getString(sectionContent, "script");
        return pageSectionContentScript;
    }
}
