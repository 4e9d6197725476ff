/*
 * Reads the section header and, from "tag_pages", a count, an order, an order-by field and a list
 * of tag ids.
 */
package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PageSectionContentTagPages extends BasePageSectionContent {
	public String order;
	public String orderBy;
	public int count;

	public ArrayList<Integer> tagIdList;

	public PageSectionContentTagPages(Map<String, Object> header) {
		super(header);
	}

	public static PageSectionContentTagPages parse(Map<String, Object> sectionContent) {
		PageSectionContentTagPages pageSectionContentTagPages = new PageSectionContentTagPages(JSONMapUtils.getMap(sectionContent, "header"));
		Map<String, Object> tag_pages = JSONMapUtils.getMap(sectionContent, "tag_pages");
		// The count falls back to 0 when it is absent.
		pageSectionContentTagPages.count = JSONMapUtils.getInt(tag_pages, "count", 0);
		pageSectionContentTagPages.order = JSONMapUtils.getString(tag_pages, "order");
		pageSectionContentTagPages.orderBy = JSONMapUtils.getString(tag_pages, "order_by");
		Map<String, Object> tags = JSONMapUtils.getMap(tag_pages, "tags");
		if (tags != null && !tags.isEmpty()) {
			Set<String> keySet = tags.keySet();
			pageSectionContentTagPages.tagIdList = new ArrayList<>();
			// Ids are added in the map's key iteration order, with one "tag" integer taken from
			// each entry's map. tagIdList stays null when "tags" is missing or empty.
			for (String key : keySet) {
				Map<String, Object> tagMap = JSONMapUtils.getMap(tags, key);
				pageSectionContentTagPages.tagIdList.add(JSONMapUtils.getInt(tagMap, "tag"));
			}
		}
		return pageSectionContentTagPages;
	}
}
