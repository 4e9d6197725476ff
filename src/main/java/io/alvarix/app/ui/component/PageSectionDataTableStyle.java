/*
 * Turns a data-table section's style map into typed public fields in one pass through the
 * constructor. Each sub-object is fetched by key with JSONMapUtils.getMap and handed to a parser.
 * That parser is a nested class here (DataTable, CardComponent or Pagination), a nested class of
 * PageSectionSearchStyle, or Grid.parse. Nothing is computed after construction, so readers simply
 * take the fields as filled. The four card fields share one CardComponent shape, each filled from
 * its own key.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Grid;

import java.util.Map;

public class PageSectionDataTableStyle {

    public DataTable data_table;
    public String search_visibility;
    public String column_sort_visibility;

    // Search Area
    public PageSectionSearchStyle.SearchBar search_bar;
    public Grid filter_grid;
    public PageSectionSearchStyle.TagsDropdown filter_dropdown;
    public PageSectionSearchStyle.TagsDropdownItem filter_dropdown_item;

    // Cards
    public Grid card_grid;
    public CardComponent card;
    public CardComponent card_header;
    public CardComponent card_body;
    public CardComponent card_footer;

    // Pagination
    public Pagination pagination;

    public PageSectionDataTableStyle(Map<String, Object> styleObject) {
        // Search Area Visibility
        search_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(styleObject, "search_visibility"), "visibility");
        column_sort_visibility = JSONMapUtils.getString(JSONMapUtils.getMap(styleObject, "column_sort_visibility"), "visibility");

        data_table = new DataTable(JSONMapUtils.getMap(styleObject, "data_table"));
        // The search bar and the filter dropdown pair reuse the nested parsers of
        // PageSectionSearchStyle, so a key renamed there also changes how this section reads its
        // map.
        search_bar = new PageSectionSearchStyle.SearchBar(JSONMapUtils.getMap(styleObject, "search_bar"));
        filter_dropdown = new PageSectionSearchStyle.TagsDropdown(JSONMapUtils.getMap(styleObject, "filter_dropdown"));
        filter_dropdown_item = new PageSectionSearchStyle.TagsDropdownItem(JSONMapUtils.getMap(styleObject, "filter_dropdown_item"));
        // Both grids in this class pass 2 to Grid.parse, the same value the search section passes
        // for its tags grid.
        filter_grid = Grid.parse(JSONMapUtils.getMap(styleObject, "filter_grid"), 2);

        card_grid = Grid.parse(JSONMapUtils.getMap(styleObject, "card_grid"), 2);
        // card, card_header, card_body and card_footer are parsed the same way from separate keys.
        // Each part gets its own CardComponent built from its own map; none of them takes values
        // from card.
        card = new CardComponent(JSONMapUtils.getMap(styleObject, "card"));
        card_header = new CardComponent(JSONMapUtils.getMap(styleObject, "card_header"));
        card_body = new CardComponent(JSONMapUtils.getMap(styleObject, "card_body"));
        card_footer = new CardComponent(JSONMapUtils.getMap(styleObject, "card_footer"));
        // Pagination is read from the "data_table_pagination" key, not "pagination", so the JSON
        // key and the field name differ.
        pagination = new Pagination(JSONMapUtils.getMap(styleObject, "data_table_pagination"));
    }

    /**
     * Table-wide settings: border width and colour, the filter's margins and alignment, and the
     * strings style_priority, filter and mode, which are stored as read without being parsed.
     */
    public static class DataTable {
        public int border;
        public String border_color;
        public String style_priority;
        public String filter;
        public int filter_margin_horizontal_px;
        public int filter_margin_vertical_px;
        public PageTextAlign filter_align;
        public String mode;

        public DataTable(Map<String, Object> styleObject) {
            // DataTable
            border = JSONMapUtils.getInt(styleObject, "border");
            border_color = JSONMapUtils.getString(styleObject, "border_color");
            style_priority = JSONMapUtils.getString(styleObject, "style_priority");
            filter = JSONMapUtils.getString(styleObject, "filter");
            filter_margin_horizontal_px = JSONMapUtils.getInt(styleObject, "filter_margin_horizontal_px");
            filter_margin_vertical_px = JSONMapUtils.getInt(styleObject, "filter_margin_vertical_px");
            // filter_align is the only field here converted to an enum. LEFT is passed to
            // getByName as its fallback argument.
            filter_align = PageTextAlign.getByName(JSONMapUtils.getString(styleObject, "filter_align"), PageTextAlign.LEFT);
            mode = JSONMapUtils.getString(styleObject, "mode");
        }
    }

    /**
     * Shared style shape for a card and its header, body and footer. Text, background and border
     * colours are kept as strings, each with a separate int alpha. align and style are the only
     * fields converted to enums, with LEFT and REGULAR passed as fallbacks.
     */
    public static class CardComponent {
        public String visibility;
        public PageTextAlign align;
        public PageTextStyle style;
        public String font;
        public int size, line_space;
        public String color;
        public int color_alpha;
        public String bg_color;
        public int bg_color_alpha, border_color_alpha, border_width, radius, height;

        public String border_color;
        public int margin_horizontal_px, margin_vertical_px;
        public String scroll_vertical;

        public CardComponent(Map<String, Object> styleObject) {
            visibility = JSONMapUtils.getString(styleObject, "visibility");
            align = PageTextAlign.getByName(JSONMapUtils.getString(styleObject, "align"), PageTextAlign.LEFT);
            style = PageTextStyle.getByName(JSONMapUtils.getString(styleObject, "style"), PageTextStyle.REGULAR);
            font = JSONMapUtils.getString(styleObject, "font");
            size = JSONMapUtils.getInt(styleObject, "size");
            line_space = JSONMapUtils.getInt(styleObject, "line_space");
            color = JSONMapUtils.getString(styleObject, "color");
            color_alpha = JSONMapUtils.getInt(styleObject, "color_alpha");
            bg_color = JSONMapUtils.getString(styleObject, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(styleObject, "bg_color_alpha");

            border_color = JSONMapUtils.getString(styleObject, "border_color");
            border_color_alpha = JSONMapUtils.getInt(styleObject, "border_color_alpha");

            border_width = JSONMapUtils.getInt(styleObject, "border_width");
            radius = JSONMapUtils.getInt(styleObject, "radius");
            height = JSONMapUtils.getInt(styleObject, "height");

            margin_horizontal_px = JSONMapUtils.getInt(styleObject, "margin_horizontal_px");
            margin_vertical_px = JSONMapUtils.getInt(styleObject, "margin_vertical_px");
            scroll_vertical = JSONMapUtils.getString(styleObject, "scroll_vertical");
        }
    }

    /**
     * Pagination settings: the normal look (font, style, size, border, background and text
     * colours) and a second set of active_* values. Each colour is paired with an int alpha, and
     * item_per_page is stored as read.
     */
    public static class Pagination {
        public String visibility;
        public int item_per_page;

        public String font;
        /**
         * style stays a raw string here, whereas CardComponent converts its style to
         * PageTextStyle.
         */
        public String style;
        public int size;

        public String border_color;
        public int border_color_alpha;

        public String bg_color;
        public int bg_color_alpha;

        public int border_width;

        public String text_color;
        public int text_color_alpha;

        // Style for Active
        public String active_style;
        public int active_size;
        public String active_color;
        public int active_color_alpha;
        public String active_bg_color;
        public int active_bg_color_alpha;


        public Pagination(Map<String, Object> styleObject) {
            visibility = JSONMapUtils.getString(styleObject, "visibility");
            item_per_page = JSONMapUtils.getInt(styleObject, "item_per_page");
            font = JSONMapUtils.getString(styleObject, "font");
            style = JSONMapUtils.getString(styleObject, "style");
            size = JSONMapUtils.getInt(styleObject, "size");
            border_color = JSONMapUtils.getString(styleObject, "border_color");
            border_color_alpha = JSONMapUtils.getInt(styleObject, "border_color_alpha");
            bg_color = JSONMapUtils.getString(styleObject, "bg_color");
            bg_color_alpha = JSONMapUtils.getInt(styleObject, "bg_color_alpha");
            border_width = JSONMapUtils.getInt(styleObject, "border_width");
            // The text colour comes from the plain "color" and "color_alpha" keys; no text_color
            // key is read.
            text_color = JSONMapUtils.getString(styleObject, "color");
            text_color_alpha = JSONMapUtils.getInt(styleObject, "color_alpha");

            active_style = JSONMapUtils.getString(styleObject, "active_style");
            active_size = JSONMapUtils.getInt(styleObject, "active_size");
            active_color = JSONMapUtils.getString(styleObject, "active_color");
            active_color_alpha = JSONMapUtils.getInt(styleObject, "active_color_alpha");
            active_bg_color = JSONMapUtils.getString(styleObject, "active_bg_color");
            active_bg_color_alpha = JSONMapUtils.getInt(styleObject, "active_bg_color_alpha");
        }
    }

}
