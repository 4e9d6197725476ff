/*
 * Turns a page's JSON into typed page sections, and builds the merged style maps used for screens,
 * menus, footers and single components. For each section, parseSection overlays the section on its
 * layout template from the project and drops the section when its visibility list does not include
 * the app platform. It then stacks style maps from fallback, dbStyles, project and channel through
 * page, template and section, and merges them so later layers win. The merged content and style
 * maps go to the content and style parsers chosen by the first part of the layout name. The other
 * public parsers reuse the same four base layers through parseStyleFinalMap, add their own maps on
 * top, then read one named sub-map.
 */
package io.alvarix.app.ui.component;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.PageSectionContentButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageSection {

    /**
     * Index of the section's entry in the page's sections array, not a running count: if entry 1
     * is dropped, the kept sections carry ids 0 and 2.
     */
    public int id;
    public PageSectionLayout pageSectionLayout;
    /**
     * The concrete type is picked by the layout in parseSection; it stays null for TITLE sections,
     * whose data lives entirely in the style.
     */
    public BasePageSectionContent content;
    public BasePageSectionStyle style;
    /**
     * Read from bg_image inside the content's section map, for every section that parseSection
     * builds.
     */
    public int bgId;

    /**
     * Private, so instances come only from parseSection, which fills every field.
     */
    private PageSection() {
        super();
    }

    // region [Parse Sections]
    public static ArrayList<PageSection> parseSections(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, JSONObject jsonPage) {
        final JSONArray jsonSections = JSONReader.getJSONArray(jsonPage, "sections");
        final ArrayList<PageSection> sections = new ArrayList<>();
        if (null != jsonSections) {
            if (0 < jsonSections.length()) {
                final int sectionsCount = jsonSections.length();
                for (int i = 0; i < sectionsCount; i++) {
                    JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, i);
                    // The array index, not the size of the result list, becomes the section id, so
                    // ids keep their position in the JSON.
                    PageSection pageSection = PageSection.parseSection(dbProjectModel, jsonPage, fallbackStyles, dbStyles, jsonSection, i);
                    if (pageSection != null) {
                        sections.add(pageSection);
                    }
                }
            }
        }
        return sections;
    }

    /**
     * Returns null when the section JSON is null, when no merged map results, when the section is
     * hidden for the app, or when the layout has no case below or is a TITLE whose title is not
     * visible.
     */
    public static PageSection parseSection(DBProjectModel dbProjectModel, JSONObject jsonPage, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, JSONObject jsonSection, int sectionId) {

        if (null == jsonSection) {
            return null;
        }

        // merge
        final String layout = JSONReader.getString(jsonSection, "layout");
        // Project-level layout templates keyed by the section's full layout string; a section
        // whose layout is not a key here is used on its own.
        Map<String, Object> layouts = dbProjectModel.getLayout();
        Map<String, Object> mapSection = JSONMapUtils.getMapObject(jsonSection.toString());
        Map<String, Object> mapLayout = null;
        Map<String, Object> mapMerged = mapSection;

        // Template first, section second, so the section's own values override the template's.
        if (layouts != null && layouts.containsKey(layout)) {
            ArrayList<Map<String, Object>> objArrs = new ArrayList<>();
            mapLayout = JSONMapUtils.getMap(layouts, layout);
            addMap(objArrs, mapLayout);
            addMap(objArrs, mapSection);

            // Level 2 merges the top-level maps one level deep and replaces anything nested below
            // that: template content {a:{x:1}} plus section content {a:{y:2}} gives content
            // {a:{y:2}}, where level -1 would give {a:{x:1,y:2}}.
            mapMerged = mergeStyles(objArrs, 2);
        }

        if (mapMerged == null) {
            return null;
        }

        // Only the part before the first colon names the section type, so a layout string name:2
        // is looked up as name.
        final String[] layoutParts = layout.split(":");
        if (null == layoutParts || 1 > layoutParts.length) {
            return null;
        }
        PageSectionLayout ps_layout = PageSectionLayout.getByName(layoutParts[0]);

        // An explicit visibility entry in the merged map overrides the layout type's default; the
        // section is kept only if one of its values equals the app platform name.
        if (mapMerged.containsKey("visibility")) {
            if (!isShowPageSectionComponent((LinkedHashMap) mapMerged.get("visibility"))) {
                return null;
            }
        } else {
            // Without a visibility entry, the layout type's own flag decides.
            if (!ps_layout.visibility) return null;
        }
        //merge layout, section ,page ,screen & project style

        ArrayList<Map<String, Object>> objMaps = new ArrayList<>();
        addMap(objMaps, fallbackStyles);
        addMap(objMaps, dbStyles);
        addMap(objMaps, dbProjectModel.getStyle());
        addMap(objMaps, dbProjectModel.getChannelStyle());

        //jsonPage
        addMap(objMaps, JSONMapUtils.getMapObject(JSONReader.getString(jsonPage, "style")));
        // Page styles are read as strings from the page JSON and parsed into maps here, unlike the
        // template and section styles, which are already nested maps.
        addMap(objMaps, JSONMapUtils.getMapObject(JSONReader.getString(jsonPage, "style:app")));
        //layout
        addMap(objMaps, JSONMapUtils.getMap(mapLayout, "style"));
        addMap(objMaps, JSONMapUtils.getMap(mapLayout, "style:app"));
        //section
        addMap(objMaps, JSONMapUtils.getMap(mapSection, "style"));
        addMap(objMaps, JSONMapUtils.getMap(mapSection, "style:app"));

        // Level -1 merges nested maps at every depth, so a section that sets one nested key keeps
        // the sibling keys from earlier layers: fallback {title:{size:12,color:1}} and section
        // {title:{color:2}} give {title:{size:12,color:2}}.
        Map<String, Object> styleFinalMap = mergeStyles(objMaps, -1);
        // Content comes from the template-merged map, so a layout template can supply default
        // content that the section then overrides.
        Map<String, Object> contentMap = getContentMap(mapMerged);

        PageSection section = null;

        // Each case pairs the layout with its own content and style parsers; the content parser
        // gets the content map and the style parser gets the fully merged style map.
        switch (ps_layout) {
            case TEXT:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentText.parse(contentMap);
                Map<String, Object> textSectionContentMap = JSONMapUtils.getMap(contentMap, "section");
                section.bgId = JSONMapUtils.getInt(textSectionContentMap, "bg_image");
                section.style = PageSectionStyleText.parse(styleFinalMap);
                break;
            case SCRIPT:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentScript.parse(contentMap);
                section.style = PageSectionStyleScript.parse(styleFinalMap);
                break;
            // A title section is built only when its parsed style has a visible title; otherwise
            // section stays null and the whole section is dropped.
            case TITLE:
                PageSectionStyleTitle titleStyle = PageSectionStyleTitle.parse(styleFinalMap);
                if (titleStyle != null && titleStyle.title != null && titleStyle.title.titleVisibility) {
                    section = new PageSection();
                    section.id = sectionId;
                    section.pageSectionLayout = ps_layout;
                    section.content = null;
                    section.style = titleStyle;
                }
                break;
            case FORM:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentForm.parse(contentMap);
                section.style = PageSectionStyleForm.parse(styleFinalMap);
                break;
            case TABLE:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentTable.parse(contentMap);
                section.style = PageSectionStyleTable.parse(styleFinalMap);
                break;
            case DATA_TABLE:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentDataTable.parse(contentMap);
                section.style = PageSectionStyleDataTable.parse(styleFinalMap);
                break;
            case TABLE2:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentTable2.parse(contentMap);
                section.style = PageSectionStyleTable2.parse(styleFinalMap);
                break;
            case PAGES:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentPages.parse(contentMap);
                section.style = PageSectionStylePages.parse(styleFinalMap);
                break;
            // Tag pages have their own content parser but reuse the plain pages style parser.
            case TAG_PAGES:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentTagPages.parse(contentMap);
                section.style = PageSectionStylePages.parse(styleFinalMap);
                break;
            case TAGS:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentTagTable.parse(contentMap);
                section.style = PageSectionStyleTagTable.parse(styleFinalMap);
                break;
            case SKUS:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentSkus.parse(contentMap);
                section.style = PageSectionStyleSkus.parse(styleFinalMap);
                break;
            case BOOKMARKS:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentBookmarks.parse(contentMap);
                section.style = PageSectionStyleBookmarks.parse(styleFinalMap);
                break;
            case BANNERS:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentBanner.parse(contentMap);
                section.style = PageSectionStyleBanner.parse(styleFinalMap);
                break;
            case FILES:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentFiles.parse(contentMap);
                section.style = PageSectionStyleFiles.parse(styleFinalMap);
                break;
            case GALLERY:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentGallery.parse(contentMap);
                section.style = PageSectionStyleGallery.parse(styleFinalMap);
                break;
            case ADDRESSES:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentAddresses.parse(contentMap);
                section.style = PageSectionStyleAddresses.parse(styleFinalMap);
                break;
            case FAQ:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentFAQ.parse(contentMap);
                section.style = PageSectionStyleFAQ.parse(styleFinalMap);
                break;
            case SERVICES:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentServices.parse(contentMap);
                section.style = PageSectionStyleServices.parse(styleFinalMap);
                break;
            case BUTTONS:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentButton.parse(contentMap);
                section.style = PageSectionStyleButtons.parse(styleFinalMap);
                break;
            case MAP:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentMap.parse(contentMap);
                section.style = PageSectionStyleMap.parse(styleFinalMap);
                break;
            case MAP_POINT:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentMapPoint.parse(contentMap);
                section.style = PageSectionStyleMapPoint.parse(styleFinalMap);
                break;
            case MAP_PAGE:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentMapPage.parse(contentMap);
                section.style = PageSectionStyleMapPage.parse(styleFinalMap);
                break;
            case MAP_TRACK:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentMapTrack.parse(contentMap);
                section.style = PageSectionStyleMapTrack.parse(styleFinalMap);
                break;
            case SEARCH:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentSearch.parse(contentMap);
                section.style = PageSectionStyleSearch.parse(styleFinalMap);
                break;
            case STORY:
                section = new PageSection();
                section.id = sectionId;
                section.pageSectionLayout = ps_layout;
                section.content = PageSectionContentStories.parse(contentMap);
                section.style = PageSectionStyleStories.parse(styleFinalMap);
                break;
            // Layouts without a case leave section null, so parseSections drops them.
            default:
                break;
        }

        // Runs after the switch, so every built section gets its background id from
        // content.section.bg_image.
        if (section != null) {
            Map<String, Object> sectionContentMap = JSONMapUtils.getMap(contentMap, "section");
            section.bgId = JSONMapUtils.getInt(sectionContentMap, "bg_image");
        }

        return section;
    }

    private static Map<String, Object> getContentMap(Map<String, Object> objectMap) {
        return JSONMapUtils.getMap(objectMap, "content");
    }

    /**
     * Skips nulls, so the merge lists hold only real layers and an absent source never shifts the
     * order of the others.
     */
    private static void addMap(ArrayList<Map<String, Object>> objArrs, Map<String, Object> objectMap) {
        if (objectMap != null) {
            objArrs.add(objectMap);
        }
    }

    /**
     * Collects the visibility map's values as strings and returns true only if one equals the app
     * platform name; an empty or missing list hides the section. For example, values [a] hide it
     * and [a, APP.name] show it.
     */
    private static boolean isShowPageSectionComponent(Map<String, Object> mapData) {

        // Parse the allowed Platforms for the current Platform
        final ArrayList<String> platforms = JSONMapUtils.getValuesAsString(mapData);
        if (null == platforms || platforms.isEmpty()) {
            return false;
        }
        for (final String platform : platforms) {
            if (PageSectionVisibility.APP.name.equals(platform)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Style sub-map of the fallback.json asset bundled with the app.
     */
    public static Map<String, Object> getFallbackStyle(Context context) {
        return JSONMapUtils.getMap(getFallback(context), "style");
    }

    public static Map<String, Object> getFallback(Context context) {
        return getMapObjectFromByte(IOUtils.readFromAssetFile(context, "fallback.json"));
    }

    public static Map<String, Object> getDefaultStyle(Context context) {
        return JSONMapUtils.getMap(getDefault(context), "style");
    }

    /**
     * Reads a stored file named fallback through IOUtils.readFromFile rather than the bundled
     * asset, so the two loaders can return different maps.
     */
    public static Map<String, Object> getDefault(Context context) {
        return getMapObjectFromByte(IOUtils.readFromFile(context, "fallback"));
    }

    /**
     * A null read becomes an empty string before parsing; new String(bytes) decodes with the
     * platform default charset, which is UTF-8 on Android.
     */
    private static Map<String, Object> getMapObjectFromByte(byte[] readFromFile) {
        String json = "";
        if (readFromFile != null) json = new String(readFromFile);
        return JSONMapUtils.getMapObject(json);
    }

    //BASED ON DUPLICATION
    // Later maps override earlier ones; duplicationLevel limits how deep nested maps are merged
    // (1 replaces nested maps, -1 merges at every depth).
    private static Map<String, Object> mergeStyles(ArrayList<Map<String, Object>> maps, int duplicationLevel) {
        // A null or empty list yields null rather than an empty map; parseSection treats that null
        // as no section.
        if (null == maps || maps.isEmpty()) return null;
        // Each map is folded into one fresh result in list order, so the last map wins on
        // conflicts.
        Map<String, Object> result = new LinkedHashMap<>();
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            result = mergeStyles(result, maps.get(i), duplicationLevel);
        }
        return result;
    }

    //BASED ON DUPLICATION
    private static Map<String, Object> mergeStyles(Map<String, Object> result, Map<String, Object> newMap, int duplicationLevel) {
        // Folds newMap into result in place and returns result; if either argument is null, result
        // comes back unchanged.
        if (result == null || newMap == null) return result;
        Set<String> newKeys = newMap.keySet();
        if (null == newKeys || newKeys.isEmpty()) {
            return result;
        }
        for (String key : newKeys) {
            Object newValue = newMap.get(key);
            // Only map values are merged recursively; every other value is a plain overwrite
            // below.
            if (newValue instanceof Map) {
                if (result.containsKey(key)) {
                    Object oldValue = result.get(key);
                    // A new map replaces an old value that is not a map. A non-map value other
                    // than an explicit null replaces the old value at any depth.
                    if (duplicationLevel == 1 || !(oldValue instanceof Map)) {
                        // The new map is copied, so later merges into this key work on the copy,
                        // not on the caller's map.
                        result.put(key, new LinkedHashMap<>((Map<? extends String, ?>) newValue));
                    } else {
                        // The old nested map is copied before merging, so a map still shared with
                        // an input layer is never written to.
                        Map<String, Object> oldMap = new LinkedHashMap<>((Map<? extends String, ?>) oldValue);
                        // Level 2 becomes 1 one level down, where nested maps are then replaced;
                        // -1 and 1 pass through unchanged, so -1 recurses at every depth.
                        Map<String, Object> processed = mergeStyles(oldMap, (Map<String, Object>) newValue, duplicationLevel > 1 ? duplicationLevel - 1 : duplicationLevel);
                        result.put(key, processed);
                    }
                } else {
                    // A key new to result gets a copy of the new map.
                    result.put(key, new LinkedHashMap<>((Map<? extends String, ?>) newValue));
                }
            } else if (newValue != JSONObject.NULL) {
                result.put(key, newValue);
            }
        }
        return result;
    }

    /**
     * Without a page, the screen style comes only from the four project-level layers.
     */
    public static PageScreenStyle parseScreenStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles) {
        return parseScreenStyle(dbProjectModel, fallbackStyles, dbStyles, null);
    }

    /**
     * Stacks the same first six layers as parseSection (the two page layers only when a page is
     * given) and reads only the merged screen sub-map, so template and section styles never affect
     * the screen style.
     */
    public static PageScreenStyle parseScreenStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, JSONObject jsonPage) {
        ArrayList<Map<String, Object>> objMaps = new ArrayList<>();
        addMap(objMaps, fallbackStyles);
        addMap(objMaps, dbStyles);
        addMap(objMaps, dbProjectModel.getStyle());
        addMap(objMaps, dbProjectModel.getChannelStyle());
        if (jsonPage != null) {
            addMap(objMaps, JSONMapUtils.getMapObject(JSONReader.getString(jsonPage, "style")));
            addMap(objMaps, JSONMapUtils.getMapObject(JSONReader.getString(jsonPage, "style:app")));
        }

        Map<String, Object> styleFinalMap = mergeStyles(objMaps, -1);
        Map<String, Object> screenMap = JSONMapUtils.getMap(styleFinalMap, "screen");
        return new PageScreenStyle(screenMap);
    }

    //Footer of App
    public static ArrayList<AppFooterItem> parseAppFooterContent(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, JSONObject jsonPage) {

        // Returns null when the project has no footer content, but an empty list when every entry
        // is skipped; items keep the content map's key iteration order.
        Map<String, Object> appFooterContent = dbProjectModel.getAppFooterContent();

        if (null == appFooterContent || appFooterContent.isEmpty()) {
            return null;
        }

        Set<String> keys = appFooterContent.keySet();

        ArrayList<AppFooterItem> resultList = new ArrayList<>(keys.size());

        AppFooterItem item;
        Map<String, Object> mapItem;
        for (String key : keys) {
            mapItem = JSONMapUtils.getMap(appFooterContent, key);
            item = new AppFooterItem(mapItem);
            // An item is kept if it has a title or an icon with a glyph; one with neither has
            // nothing to show.
            if (TextUtils.isEmpty(item.title) && (item.icon == null || TextUtils.isEmpty(item.icon.unicodeChar))) {
                continue;
            }
            resultList.add(item);
        }
        return resultList;
    }

    /**
     * Same filtering and null-versus-empty rule as the footer content, applied to the project's
     * menu content map.
     */
    public static ArrayList<AppMenuContent> parseAppMenuContent(DBProjectModel dbProjectModel) {
        Map<String, Object> appMenuContent = dbProjectModel.getAppMenuContent();

        if (null == appMenuContent || appMenuContent.isEmpty()) {
            return null;
        }

        Set<String> keys = appMenuContent.keySet();

        ArrayList<AppMenuContent> resultList = new ArrayList<>(keys.size());

        AppMenuContent item;
        Map<String, Object> mapItem;
        for (String key : keys) {
            mapItem = JSONMapUtils.getMap(appMenuContent, key);
            item = new AppMenuContent(mapItem);
            if (TextUtils.isEmpty(item.title) && (item.icon == null || TextUtils.isEmpty(item.icon.unicodeChar))) {
                continue;
            }
            resultList.add(item);
        }
        return resultList;
    }

    /**
     * The menu style map is stacked above the four base layers, then only its app_menu sub-map is
     * read; a null menu style leaves just the base layers, since parseStyleFinalMap skips nulls.
     */
    public static AppMenuStyle parseAppMenuStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles) {
        ArrayList<Map<String, Object>> objMaps = new ArrayList<>();
        objMaps.add(dbProjectModel.getAppMenuStyle());
        Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        Map<String, Object> menuMap = JSONMapUtils.getMap(styleFinalMap, "app_menu");
        return new AppMenuStyle(menuMap);
    }

    /**
     * Same as the menu style, but with the footer style map and the app_footer sub-map.
     */
    public static AppFooterStyle parseAppFooterStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles) {
        ArrayList<Map<String, Object>> objMaps = new ArrayList<>();
        objMaps.add(dbProjectModel.getAppFooterStyle());
        Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        Map<String, Object> footerMap = JSONMapUtils.getMap(styleFinalMap, "app_footer");
        return new AppFooterStyle(footerMap);
    }

    /**
     * Caller-supplied maps override the base layers in the order given.
     */
    public static PageSectionStyleForm parseFormStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, ArrayList<Map<String, Object>> objMaps) {
        Map<String, Object> formStyleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        return PageSectionStyleForm.parse(formStyleFinalMap);
    }

    /**
     * Passes null extra maps, so the SKU style comes only from the four base layers.
     */
    public static PageSectionStyleSkus parseSkuStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles) {
        final Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, null);
        return PageSectionStyleSkus.parse(styleFinalMap);
    }

    /**
     * objMaps entries are placed last, so they override the fallback, default, project and channel
     * styles. A null or empty objMaps merges only those four.
     */
    private static Map<String, Object> parseStyleFinalMap(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, ArrayList<Map<String, Object>> objMaps) {
        ArrayList<Map<String, Object>> objMapsList = new ArrayList<>();
        addMap(objMapsList, fallbackStyles);
        addMap(objMapsList, dbStyles);
        addMap(objMapsList, dbProjectModel.getStyle());
        addMap(objMapsList, dbProjectModel.getChannelStyle());

        // Added in list order, so a later caller map overrides an earlier one.
        if (objMaps != null && !objMaps.isEmpty()) {
            for (Map<String, Object> objectMap : objMaps) {
                if (objectMap != null) {
                    addMap(objMapsList, objectMap);
                }
            }
        }

        return mergeStyles(objMapsList, -1);
    }

    /**
     * The three map style parsers share this shape: base layers plus caller maps, then the
     * type-specific parser.
     */
    public static PageSectionStyleMap parseMapStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, ArrayList<Map<String, Object>> objMaps) {
        Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        return PageSectionStyleMap.parse(styleFinalMap);
    }

    public static PageSectionStyleMapPoint parseMapPointStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, ArrayList<Map<String, Object>> objMaps) {
        Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        return PageSectionStyleMapPoint.parse(styleFinalMap);
    }

    public static PageSectionStyleMapTrack parseMapTrackStyle(DBProjectModel dbProjectModel, Map<String, Object> fallbackStyles, Map<String, Object> dbStyles, ArrayList<Map<String, Object>> objMaps) {
        Map<String, Object> styleFinalMap = parseStyleFinalMap(dbProjectModel, fallbackStyles, dbStyles, objMaps);
        return PageSectionStyleMapTrack.parse(styleFinalMap);
    }
    // endregion

}
