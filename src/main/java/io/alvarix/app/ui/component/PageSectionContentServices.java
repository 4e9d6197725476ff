/*
 * Turns the "services" map nested inside the section's "services" map into a list of Service
 * objects. Each Service reads its own fields and builds two ServiceButton objects from flat,
 * prefixed keys in the same map. The list stays null when the inner map is missing or empty.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

import java.util.ArrayList;
import java.util.Map;

public class PageSectionContentServices extends BasePageSectionContent {
    public ArrayList<Service> services;

    private PageSectionContentServices(Map<String, Object> header) {
        super(header);
    }

    public static PageSectionContentServices parse(Map<String, Object> sectionContent) {
        PageSectionContentServices pageSectionContentServices = new PageSectionContentServices(JSONMapUtils.getMap(sectionContent, "header"));
        Map<String, Object> services = JSONMapUtils.getMap(JSONMapUtils.getMap(sectionContent, "services"),"services");
        if (services != null && !services.isEmpty()) {
            pageSectionContentServices.services = new ArrayList<>(services.size());
            // Services are added in the map's key iteration order and are not sorted by index. One
            // Service is added per key.
            for (String key : services.keySet()) {
                Map<String, Object> currentService = JSONMapUtils.getMap(services, key);
                Service service = new Service(currentService);
                pageSectionContentServices.services.add(service);
            }
        }
        return pageSectionContentServices;
    }

    /**
     * One service entry, with its icon, image, texts, two buttons and page and bookmark targets.
     */
    public static class Service {
        public FontIcon icon;
        public int image;
        public String sTitle;
        public String sDescription;
        public ServiceButton button_1;
        public ServiceButton button_2;
        public int page;
        public int bookmark;
        public ArrayList<Integer> bookmarks;

        /**
         * Unlike the FAQ and search parsers, an icon is only created when an "icon" map is
         * present, so icon can be null.
         */
        public Service(Map<String, Object> service) {
            Map<String, Object> icon = JSONMapUtils.getMap(service, "icon");
            if (icon != null) {
                this.icon = new FontIcon(icon);
            }
            this.image = JSONMapUtils.getInt(service, "image");
            this.sTitle = JSONMapUtils.getString(service, "title");
            this.sDescription = JSONMapUtils.getString(service, "description");
            this.button_1 = new ServiceButton(service, "button_1");
            this.button_2 = new ServiceButton(service, "button_2");
            // Reuses the id-list parser from BasePageSectionIdsContent on the service's
            // "bookmarks" map.
            this.bookmarks = BasePageSectionIdsContent.parseIds(JSONMapUtils.getMap(service, "bookmarks"),"");
            this.page = JSONMapUtils.getInt(service, "page");
            this.bookmark = JSONMapUtils.getInt(service, "bookmark");
        }
    }

    /**
     * Reads three flat keys from the service map, built by adding suffixes to base. For example,
     * "button_1" reads "button_1_title", "button_1_page" and "button_1_bookmark".
     */
    public static class ServiceButton {
        public String title;
        public int page;
        public int bookmark;

        public ServiceButton(Map<String, Object> service, String base) {
            this.title = JSONMapUtils.getString(service, base + "_title");
            this.page = JSONMapUtils.getInt(service, base + "_page");
            this.bookmark = JSONMapUtils.getInt(service, base + "_bookmark");
        }
    }
}
