/*
 * Reads the section header and two titles from the nested "map_point" map.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionContentMapPoint extends BasePageSectionContent {
	public String connected_page_table;
	public String saved_point_title;

	private PageSectionContentMapPoint(Map<String, Object> header) {
		super(header);
	}

	public static PageSectionContentMapPoint parse(Map<String, Object> sectionContent) {
		PageSectionContentMapPoint pageSectionContent = new PageSectionContentMapPoint(JSONMapUtils.getMap(sectionContent,
						"header"));
		Map<String, Object> mapPoint = JSONMapUtils.getMap(sectionContent,
						"map_point");
		// The key "connected_pages_title" is stored in connected_page_table, and
		// "saved_points_title" goes into saved_point_title.
		pageSectionContent.connected_page_table = JSONMapUtils.getString(mapPoint, "connected_pages_title");
		pageSectionContent.saved_point_title = JSONMapUtils.getString(mapPoint, "saved_points_title");
		return pageSectionContent;
	}

}
