/*
 * Builds a section from its "header" map alone, and reads no table data.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentTagTable extends BasePageSectionContent {

	public PageSectionContentTagTable(Map<String, Object> header) {
		super(header);
	}

	public static PageSectionContentTagTable parse(Map<String, Object> sectionContent) {
		return new PageSectionContentTagTable(JSONMapUtils.getMap(sectionContent, "header"));
	}
}
