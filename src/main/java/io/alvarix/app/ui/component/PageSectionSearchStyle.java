/*
 * Parses the search section's style map into typed parts: title and description text, search
 * behaviour strings, result paging, two input bars, tag text and grid, a tag dropdown with its
 * items, and two button styles. The base grid style receives a fixed 2 and "1:1" before any part
 * is read. The nested SearchBar, TagsDropdown and TagsDropdownItem parsers are also used by
 * PageSectionDataTableStyle, so their key names serve both sections. Every nested class copies
 * values in its constructor into public fields and has no other logic.
 */
package io.alvarix.app.ui.component;

import android.graphics.fonts.Font;

import io.alvarix.app.model.db.component.ButtonStyle;
import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

public class PageSectionSearchStyle extends BaseGridPageSectionStyle {

    public PageNormalTextStyle title;
    public PageNormalTextStyle description;
    public Search search;
    public Result result;
    public SearchBar searchBar;
    public SearchBar filterBar;
    public PageNormalTextStyle tagsStyle;
    public Grid tagsGrid;
    public TagsDropdown tagsDropdown;
    public TagsDropdownItem tagsDropdownItem;
    public ButtonStyle clearAllBtnStyle;
    public ButtonStyle selectAllBtnStyle;

    public PageSectionSearchStyle(Map<String, Object> nativeObject) {
        super(nativeObject, 2, "1:1");
        // Title and description pass 16 and 14 as the second argument of PageNormalTextStyle; the
        // tag text style below also passes 16.
        title = new PageNormalTextStyle(JSONMapUtils.getMap(nativeObject, "title"), 16);
        description = new PageNormalTextStyle(JSONMapUtils.getMap(nativeObject, "description"), 14);
        search = new Search(JSONMapUtils.getMap(nativeObject, "search"));
        // Result paging lives under "result_pagination", while "result" is a separate string
        // inside the "search" object.
        result = new Result(JSONMapUtils.getMap(nativeObject, "result_pagination"));
        // One SearchBar parser serves both the search input ("search_bar") and the tag filter
        // input ("tags_filter_bar"), so both read the same input_* and button_* keys.
        searchBar = new SearchBar(JSONMapUtils.getMap(nativeObject, "search_bar"));
        filterBar = new SearchBar(JSONMapUtils.getMap(nativeObject, "tags_filter_bar"));
        tagsStyle = new PageNormalTextStyle(JSONMapUtils.getMap(nativeObject, "tags"), 16);
        // 2 is passed to Grid.parse, the same value the data-table section passes for its filter
        // and card grids.
        tagsGrid = Grid.parse(JSONMapUtils.getMap(nativeObject, "tags_grid"), 2);
        tagsDropdown = new TagsDropdown(JSONMapUtils.getMap(nativeObject, "tags_dropdown"));
        tagsDropdownItem = new TagsDropdownItem(JSONMapUtils.getMap(nativeObject, "tags_dropdown_item"));
        clearAllBtnStyle = new ButtonStyle(JSONMapUtils.getMap(nativeObject, "tag_clear_all_button"));
        selectAllBtnStyle = new ButtonStyle(JSONMapUtils.getMap(nativeObject, "tag_clear_all_button"));
    }

    /**
     * Search and tag-filter behaviour settings, kept as raw strings (search_mode, mode, result,
     * tags, tag_filter, tag_select_all, tag_clear_all, button_mode, button_width), plus int
     * margins for the tags and search areas. No value is validated here, so unexpected strings
     * reach the readers of these fields unchanged.
     */
    public static class Search {
        public String searchMode;
        public String mode, result;
        public String tags;

        public int tagsMarginHorizontal, tagsMarginVertical;
        public int searchMarginHorizontal, searchMarginVertical;

        public String tagFilter;
        public String tagSelectAll;
        public String tagClearAll;

        public String buttonMode;
        public String buttonWidth;

        public Search(Map<String, Object> searchStyleObject) {
            searchMode = JSONMapUtils.getString(searchStyleObject, "search_mode");
            mode = JSONMapUtils.getString(searchStyleObject, "mode");
            result = JSONMapUtils.getString(searchStyleObject, "result");
            tags = JSONMapUtils.getString(searchStyleObject, "tags");

            // The map keys carry a _px suffix that the field names drop; the values are read with
            // getInt.
            tagsMarginHorizontal = JSONMapUtils.getInt(searchStyleObject, "tags_margin_horizontal_px");
            tagsMarginVertical = JSONMapUtils.getInt(searchStyleObject, "tags_margin_vertical_px");

            searchMarginHorizontal = JSONMapUtils.getInt(searchStyleObject, "search_margin_horizontal_px");
            searchMarginVertical = JSONMapUtils.getInt(searchStyleObject, "search_margin_vertical_px");

            tagFilter = JSONMapUtils.getString(searchStyleObject, "tag_filter");
            tagSelectAll = JSONMapUtils.getString(searchStyleObject, "tag_select_all");
            tagClearAll = JSONMapUtils.getString(searchStyleObject, "tag_clear_all");

            buttonMode = JSONMapUtils.getString(searchStyleObject, "button_mode");
            // button_width is kept as a String, unlike the int margins above.
            buttonWidth = JSONMapUtils.getString(searchStyleObject, "button_width");

        }

    }

    public static class Result {
        public String visibility;
        public String color;
        public String borderColor;
        public String borderWidth;
        public int size;
        public String bgColor;
        public PageTextStyle textStyle;
        public Font font;
        public int maxItem;

        public int vPadding;
        public int hPadding;

        public Result(Map<String, Object> resultStyleObject) {
            // maxItem is filled from the "item_per_page" key of the result_pagination map.
            maxItem = JSONMapUtils.getInt(resultStyleObject, "item_per_page");
        }
    }

    /**
     * Style of a text input with an attached button, built for the search bar, the tag filter bar
     * and the data-table search bar. The input and the button each take text, background and
     * border colours as strings with separate int alphas, plus a border width. radius and the
     * outer margins come from unprefixed keys.
     */
    public static class SearchBar {
        public String style;
        public String font;
        public int size;
        public String inputColor;
        public int inputColorAlpha;
        public String inputBgColor;
        public int inputBgColorAlpha;

        public String inputBorderColor;
        public int inputBorderColorAlpha;
        public int inputBorderWidth;
        public String inputPlaceHolderColor;
        public int inputMarginHorizontal;



        public String buttonVAlign;
        public String buttonColor;
        public int buttonColorAlpha;
        public String buttonBgColor;
        public int buttonBgColorAlpha;

        public String buttonBorderColor;
        public int buttonBorderColorAlpha;
        public int buttonBorderWidth;
        public int radius;
        public int marginHorizontal;
        public int marginVertical;

        /**
         * Despite its name, tagsStyleObject receives every bar's map. input_* keys fill the input
         * fields and button_* keys fill the button fields.
         */
        public SearchBar(Map<String, Object> tagsStyleObject) {
            style = JSONMapUtils.getString(tagsStyleObject, "style");
            font = JSONMapUtils.getString(tagsStyleObject, "font");
            size = JSONMapUtils.getInt(tagsStyleObject, "size");
            inputColor = JSONMapUtils.getString(tagsStyleObject, "input_color");
            inputColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "input_color_alpha");
            inputBgColor = JSONMapUtils.getString(tagsStyleObject, "input_bg_color");
            inputBgColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "input_bg_color_alpha");
            inputBorderColor = JSONMapUtils.getString(tagsStyleObject, "input_border_color");
            inputBorderColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "input_border_color_alpha");
            inputBorderWidth = JSONMapUtils.getInt(tagsStyleObject, "input_border_width");
            // The placeholder colour is read without an alpha key, unlike the other input colours.
            inputPlaceHolderColor = JSONMapUtils.getString(tagsStyleObject, "input_placeholder_color");
            // Only a horizontal input margin is read. marginHorizontal and marginVertical below
            // come from the unprefixed margin_*_px keys.
            inputMarginHorizontal = JSONMapUtils.getInt(tagsStyleObject, "input_margin_horizontal_px");


            // button_valign is kept as a raw string rather than converted to an alignment enum.
            buttonVAlign = JSONMapUtils.getString(tagsStyleObject, "button_valign");
            buttonColor = JSONMapUtils.getString(tagsStyleObject, "button_color");
            buttonColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "button_color_alpha");
            buttonBgColor = JSONMapUtils.getString(tagsStyleObject, "button_bg_color");
            buttonBgColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "button_bg_color_alpha");
            buttonBorderColor = JSONMapUtils.getString(tagsStyleObject, "button_border_color");
            buttonBorderColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "button_border_color_alpha");
            buttonBorderWidth = JSONMapUtils.getInt(tagsStyleObject, "button_border_width");


            // radius and the two outer margins are read from the same unprefixed keys that
            // TagsDropdown and TagsDropdownItem use.
            radius = JSONMapUtils.getInt(tagsStyleObject, "radius");
            marginHorizontal = JSONMapUtils.getInt(tagsStyleObject, "margin_horizontal_px");
            marginVertical = JSONMapUtils.getInt(tagsStyleObject, "margin_vertical_px");
        }

    }

    /**
     * Style of the tag dropdown box: text style strings, size, colours with alphas, border width,
     * radius and margins. The map uses unprefixed keys such as "color" and "bg_color", which fill
     * the tagDropdown* fields.
     */
    public static class TagsDropdown {
        public String align;
        public String style;
        public String font;
        public int size;
        public String tagDropdownColor;
        public int tagDropdownColorAlpha;
        public String tagDropdownBgColor;
        public int tagDropdownBgColorAlpha;
        public String tagDropdownBorderColor;
        public int tagDropdownBorderColorAlpha;
        public int tagDropdownBorderWidth;


        public int radius;
        public int marginHorizontal;
        public int marginVertical;

        public TagsDropdown(Map<String, Object> tagsStyleObject) {
            // align and style stay raw strings here, whereas CardComponent converts both to enums.
            align = JSONMapUtils.getString(tagsStyleObject, "align");
            style = JSONMapUtils.getString(tagsStyleObject, "style");
            font = JSONMapUtils.getString(tagsStyleObject, "font");
            size = JSONMapUtils.getInt(tagsStyleObject, "size");
            tagDropdownColor = JSONMapUtils.getString(tagsStyleObject, "color");
            tagDropdownColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "color_alpha");
            tagDropdownBgColor = JSONMapUtils.getString(tagsStyleObject, "bg_color");
            tagDropdownBgColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "bg_color_alpha");
            tagDropdownBorderColor = JSONMapUtils.getString(tagsStyleObject, "border_color");
            tagDropdownBorderColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "border_color_alpha");
            tagDropdownBorderWidth = JSONMapUtils.getInt(tagsStyleObject, "border_width");
            radius = JSONMapUtils.getInt(tagsStyleObject, "radius");
            marginHorizontal = JSONMapUtils.getInt(tagsStyleObject, "margin_horizontal_px");
            marginVertical = JSONMapUtils.getInt(tagsStyleObject, "margin_vertical_px");
        }
    }

    /**
     * Style of each entry in the tag dropdown. It reads the same flat keys as TagsDropdown except
     * for the border and height keys.
     */
    public static class TagsDropdownItem {
        public String align;
        public String style;
        public String font;
        public int size;
        public String tagDropdownItemColor;
        public int tagDropdownItemColorAlpha;
        public String tagDropdownItemBgColor;
        public int tagDropdownItemBgColorAlpha;
        public String tagDropdownItemBorderColor;
        public int tagDropdownItemBorderColorAlpha;
        public int tagDropdownItemBorderWidth;
        public int radius;
        public int boxHeight;
        public int marginHorizontal;
        public int marginVertical;

        public TagsDropdownItem(Map<String, Object> tagsStyleObject) {
            align = JSONMapUtils.getString(tagsStyleObject, "align");
            style = JSONMapUtils.getString(tagsStyleObject, "style");
            font = JSONMapUtils.getString(tagsStyleObject, "font");
            size = JSONMapUtils.getInt(tagsStyleObject, "size");
            tagDropdownItemColor = JSONMapUtils.getString(tagsStyleObject, "color");
            tagDropdownItemColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "color_alpha");
            tagDropdownItemBgColor = JSONMapUtils.getString(tagsStyleObject, "bg_color");
            tagDropdownItemBgColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "bg_color_alpha");
            // The border keys carry a box_ prefix ("box_border_color", "box_border_color_alpha",
            // "box_border_width"), unlike the plain border_* keys that TagsDropdown reads.
            tagDropdownItemBorderColor = JSONMapUtils.getString(tagsStyleObject, "box_border_color");
            tagDropdownItemBorderColorAlpha = JSONMapUtils.getInt(tagsStyleObject, "box_border_color_alpha");
            tagDropdownItemBorderWidth = JSONMapUtils.getInt(tagsStyleObject, "box_border_width");
            // boxHeight, read from "box_height", has no counterpart in TagsDropdown.
            boxHeight = JSONMapUtils.getInt(tagsStyleObject, "box_height");
            radius = JSONMapUtils.getInt(tagsStyleObject, "radius");
            marginHorizontal = JSONMapUtils.getInt(tagsStyleObject, "margin_horizontal_px");
            marginVertical = JSONMapUtils.getInt(tagsStyleObject, "margin_vertical_px");
        }
    }
}
