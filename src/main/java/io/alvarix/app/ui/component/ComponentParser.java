/*
 * Turns a page's JSON content and project data into style and content objects by delegating each
 * piece to PageSection. Every entry point loads two style maps from the context, a fallback set
 * and a default set, and passes both into each PageSection call, so all those calls work from the
 * same base styles. parse builds a whole page, parseSection one section, and the remaining methods
 * one style each; the form and map variants also gather the page's and a section's own style maps.
 * Page content that does not parse leaves fields of the returned object unassigned.
 */
package io.alvarix.app.ui.component;

import android.content.Context;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentParser {
    /**
     * Private so the class can only be used through its static methods.
     */
    private ComponentParser() {
    }

    /**
     * Returns a new PageComponent in every case; when pageContent does not parse to a JSON object,
     * none of its fields are assigned here.
     */
    public static PageComponent parse(Context context,
                                      DBProjectModel projectModel,
                                      String pageContent,
                                      boolean includeAppMenu) {
        // get json object from page content
        JSONObject jsonContent = JSONReader.getJSONObject(pageContent);
        PageComponent pageComponent = new PageComponent();
        // Both style maps are loaded only after the content parses, so unparsable input skips that
        // work.
        if (jsonContent != null) {
            // get fallback style
            Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);
            // get default style
            Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

            // parse page styles and sections
            pageComponent.sections =
                    PageSection.parseSections(projectModel, fallbackStyles, dbStyles, jsonContent);
            // Screen style reads from the same JSON object as the sections, with the same two
            // style maps.
            pageComponent.screenStyle =
                    PageSection.parseScreenStyle(projectModel, fallbackStyles, dbStyles, jsonContent);

            // The menu is built from the project alone, not the page JSON, and is skipped entirely
            // when includeAppMenu is false, leaving menu content and style unassigned.
            if (includeAppMenu) {
                // parse application menu content & styles
                pageComponent.appMenuContent = PageSection.parseAppMenuContent(projectModel);
                pageComponent.appMenuStyle = PageSection.parseAppMenuStyle(projectModel, fallbackStyles, dbStyles);
            }

            // parse application footer content and style
            pageComponent.appFooterContent =
                    PageSection.parseAppFooterContent(projectModel, fallbackStyles, dbStyles, jsonContent);
            // The footer is parsed for every valid page regardless of includeAppMenu; its content
            // reads the page JSON, while its style uses only the project and base styles.
            pageComponent.appFooterStyle =
                    PageSection.parseAppFooterStyle(projectModel, fallbackStyles, dbStyles);
        }

        return pageComponent;
    }

    /**
     * Parses one section by index, plus the page-wide screen style, without building the other
     * sections.
     */
    public static PageSectionComponent parseSection(Context context,
                                                    DBProjectModel projectModel,
                                                    String pageContent,
                                                    int sectionIndex) {
        // get json object from page content
        JSONObject jsonContent = JSONReader.getJSONObject(pageContent);
        // Returned with nothing assigned when the content does not parse, has no sections array,
        // or the index is out of range.
        PageSectionComponent component = new PageSectionComponent();
        if (jsonContent != null) {
            // The index must lie between 0 and length minus one; with 3 sections, index 3 or -1
            // skips all parsing.
            JSONArray jsonSections = JSONReader.getJSONArray(jsonContent, "sections");
            // check sections exist
            if (jsonSections != null && jsonSections.length() >= 1 &&
                    sectionIndex >= 0 && sectionIndex < jsonSections.length()) {
                // get fallback style
                Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);
                // get default style
                Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

                // get json object from sections
                JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, sectionIndex);

                // parse page styles and sections
                component.section = PageSection.parseSection(projectModel, jsonContent,
                        fallbackStyles, dbStyles, jsonSection, sectionIndex);
                // Screen style comes from the whole page JSON, not from the selected section.
                component.screenStyle = PageSection.parseScreenStyle(projectModel,
                        fallbackStyles, dbStyles, jsonContent);
            }
        }

        return component;
    }

    /**
     * Screen style without page content: only project data and the two style maps go in, through
     * the three-argument PageSection overload.
     */
    public static PageScreenStyle parseScreenStyle(Context context, DBProjectModel projectModel) {
        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);
        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        return PageSection.parseScreenStyle(projectModel, fallbackStyles, dbStyles);
    }

    /**
     * Collects up to four style maps in a fixed order, page "style", page "style:app", then the
     * section's "style" and "style:app", and hands them with the base styles to
     * PageSection.parseFormStyle, which receives them in exactly that order.
     */
    public static PageSectionStyleForm getFormStyle(Context context, DBProjectModel projectModel,
                                                    DBPageModel pageModel, int sectionIndex) {
        // get json object from page content
        ArrayList<Map<String, Object>> listOfStyles = null;
        // listOfStyles stays null when there is no page model or its content does not parse, and
        // that null is passed on unchanged.
        if (pageModel != null) {
            JSONObject jsonContent = JSONReader.getJSONObject(pageModel.content);
            // Each style entry is held in the JSON as a string and converted into a map by
            // JSONMapUtils.getMapObject before being added.
            if (jsonContent != null) {
                // Capacity 4 matches the most entries ever added: two page styles and two section
                // styles.
                listOfStyles = new ArrayList<Map<String, Object>>(4);
                // style
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style")));
                // style:app
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style:app")));
                // include section styles
                JSONArray jsonSections = JSONReader.getJSONArray(jsonContent, "sections");
                // An out-of-range index adds no section styles, so the list holds only two
                // entries; e.g. index 4 on a page with 3 sections gives just the page styles.
                if (jsonSections != null && jsonSections.length() > 0 &&
                        sectionIndex >= 0 && sectionIndex < jsonSections.length()) {
                    // Both section entries below come from this one section object.
                    JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, sectionIndex);
                    // style
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style")));
                    // style:app
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style:app")));
                }
            }
        }

        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);

        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        // listOfStyles reaches this call as null, with two entries, or with four.
        return PageSection.parseFormStyle(projectModel, fallbackStyles, dbStyles, listOfStyles);
    }

    /**
     * Sku style depends only on the project and the base styles; no page or section maps are
     * involved.
     */
    public static PageSectionStyleSkus getSkuStyle(Context context, DBProjectModel projectModel) {
        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);

        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        return PageSection.parseSkuStyle(projectModel, fallbackStyles, dbStyles);
    }

    /**
     * Same collection steps as getFormStyle, ending in parseMapStyle instead.
     */
    public static PageSectionStyleMap getMapStyle(Context context, DBProjectModel projectModel,
                                                  DBPageModel pageModel, int sectionIndex) {
        // get json object from page content
        ArrayList<Map<String, Object>> listOfStyles = null;
        // A null page model leaves listOfStyles null.
        if (pageModel != null) {
            JSONObject jsonContent = JSONReader.getJSONObject(pageModel.content);
            if (jsonContent != null) {
                listOfStyles = new ArrayList<Map<String, Object>>(4);
                // style
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style")));
                // style:app
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style:app")));
                // include section styles
                JSONArray jsonSections = JSONReader.getJSONArray(jsonContent, "sections");
                // Same bounds rule as getFormStyle: a bad index keeps only the two page-level
                // entries.
                if (jsonSections != null && jsonSections.length() > 0 &&
                        sectionIndex >= 0 && sectionIndex < jsonSections.length()) {
                    JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, sectionIndex);
                    // style
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style")));
                    // style:app
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style:app")));
                }
            }
        }

        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);

        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        // Receives null, two or four style maps, in page-then-section order.
        return PageSection.parseMapStyle(projectModel, fallbackStyles, dbStyles, listOfStyles);
    }

    /**
     * Same page-then-section style collection as getFormStyle, ending in parseMapPointStyle.
     */
    public static PageSectionStyleMapPoint getMapPointStyle(Context context, DBProjectModel projectModel,
                                                            DBPageModel pageModel, int sectionIndex) {
        // get json object from page content
        ArrayList<Map<String, Object>> listOfStyles = null;
        if (pageModel != null) {
            JSONObject jsonContent = JSONReader.getJSONObject(pageModel.content);
            if (jsonContent != null) {
                listOfStyles = new ArrayList<Map<String, Object>>(4);
                // style
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style")));
                // style:app
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style:app")));
                // include section styles
                JSONArray jsonSections = JSONReader.getJSONArray(jsonContent, "sections");
                // A bad index keeps only the two page-level entries.
                if (jsonSections != null && jsonSections.length() > 0 &&
                        sectionIndex >= 0 && sectionIndex < jsonSections.length()) {
                    JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, sectionIndex);
                    // style
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style")));
                    // style:app
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style:app")));
                }
            }
        }

        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);

        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        // Receives null, two or four style maps.
        return PageSection.parseMapPointStyle(projectModel, fallbackStyles, dbStyles, listOfStyles);
    }

    /**
     * Same page-then-section style collection as getFormStyle, ending in parseMapTrackStyle.
     */
    public static PageSectionStyleMapTrack getMapTrackStyle(Context context, DBProjectModel projectModel,
                                                            DBPageModel pageModel, int sectionIndex) {
        // get json object from page content
        ArrayList<Map<String, Object>> listOfStyles = null;
        if (pageModel != null) {
            JSONObject jsonContent = JSONReader.getJSONObject(pageModel.content);
            if (jsonContent != null) {
                listOfStyles = new ArrayList<Map<String, Object>>(4);
                // style
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style")));
                // style:app
                listOfStyles.add(
                        JSONMapUtils.getMapObject(
                                JSONReader.getString(jsonContent, "style:app")));
                // include section styles
                JSONArray jsonSections = JSONReader.getJSONArray(jsonContent, "sections");
                // A bad index keeps only the two page-level entries.
                if (jsonSections != null && jsonSections.length() > 0 &&
                        sectionIndex >= 0 && sectionIndex < jsonSections.length()) {
                    JSONObject jsonSection = JSONReader.getJSONObject(jsonSections, sectionIndex);
                    // style
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style")));
                    // style:app
                    listOfStyles.add(
                            JSONMapUtils.getMapObject(
                                    JSONReader.getString(jsonSection, "style:app")));
                }
            }
        }

        // get fallback style
        Map<String, Object> fallbackStyles = PageSection.getFallbackStyle(context);

        // get default style
        Map<String, Object> dbStyles = PageSection.getDefaultStyle(context);

        // Receives null, two or four style maps.
        return PageSection.parseMapTrackStyle(projectModel, fallbackStyles, dbStyles, listOfStyles);
    }
}
