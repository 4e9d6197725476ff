/*
 * Holds one product row: ids, title and description, theme colours, a headings string, logo and
 * default-logo image fields, and contact, mode and call-to-action data. Two parsed views are built
 * lazily and cached on the instance: parsed headings for getHeading, and a CtaModel for
 * getCtaModel. logo, by contrast, builds a fresh DBImageModel on every call. clone and print list
 * the declared fields by hand, so a new field must be added to both to be copied or logged.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.misc.util.HeadingUtils;
import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.ui.CtaModel;
import io.alvarix.app.model.ui.ExpandableGridModel;

public class DBProductModel
            implements ExpandableGridModel, CtaModel.CtaParserCallback {

        public int id;
        public int compare_group_id;
        public int catalog_id;
        public String title = "";
        public String item_description = "";
        public String hash_id = "";
        public int rank;
        public String theme_bg_color = "";
        public String theme_text_color = "";
        public String theme_screen_color = "";
        public String video_link = "";
        /**
         * Encoded headings text, parsed by HeadingUtils.ProductHeadings on the first getHeading
         * call that finds it non-empty.
         */
        public String headings = "";
        public String logo_uri = "";
        public String logo_ext = "";
        /**
         * Edge colours of the logo, which logo() passes to DBImageModel as left, right, top and
         * bottom in that order.
         */
        public String color_logo_left = "";
        public String color_logo_right = "";
        public String color_logo_top = "";
        public String color_logo_bottom = "";
        public String logo_metadata = "";

        /**
         * A second logo set with its own uri, colours and metadata; logo() reads none of these
         * fields.
         */
        public String default_logo_uri = "";
        public String default_logo_ext = "";
        public String color_default_logo_left = "";
        public String color_default_logo_right = "";
        public String color_default_logo_top = "";
        public String color_default_logo_bottom = "";
        public String default_logo_metadata = "";

        public String updated_at = "";
        public String created_at = "";

        public String featured_rank = "";
        public boolean isFavourite = false;

        public String phone = "";
        public String search_keywords = "";
        public String datasets = "";

        public int map_point_id;
        public String mode = "";
        public int enquiry_form_id;
        /**
         * Raw call-to-action text, wrapped into a CtaModel on the first getCtaModel call.
         */
        public String cta = "";

    //----------------------------------------------------------------------------------------------

    private HeadingUtils.ProductHeadings productHeadings;

    public String getHeading(final HeadingUtils.HeadingProduct type) {
        // A null or empty headings string returns "" without parsing, so productHeadings stays
        // null until headings is non-empty. After the first parse the cached result is reused, so
        // later edits to headings are not reflected.
        if (TextUtils.isEmpty(headings)) return "";

        if (productHeadings == null) {
            productHeadings = HeadingUtils.ProductHeadings.parse(headings);
        }

        return productHeadings.getHeadings(type);
    }

    //----------------------------------------------------------------------------------------------

    public boolean hasLogo() {
        // Checks logo_uri only. Callers can use it before logo(), which builds a model even when
        // the uri is empty.
        return !StringUtils.isEmptyString(logo_uri);
    }

    public DBImageModel logo() {
        // Passes catalog_id, and this product's id as owner_id. The DBImageModel chain then sets
        // the image id to 0, the title and checksum to empty and rank to 0. For product 7 in
        // catalog 3, the image has catalog_id 3, owner_id 7 and id 0.
        return DBImageModel.getImage(catalog_id,
                id,
                logo_uri,
                logo_ext,
                color_logo_left,
                color_logo_right,
                color_logo_top,
                color_logo_bottom,
                logo_metadata);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public DBProductModel clone() {
        // Copies every declared field into a new instance but not productHeadings or ctaModel. The
        // copy therefore parses headings and cta again on its own first use.
        DBProductModel model = new DBProductModel();

        model.id = id;
        model.compare_group_id = compare_group_id;
        model.catalog_id = catalog_id;
        model.title = title;
        model.item_description = item_description;
        model.hash_id = hash_id;
        model.rank = rank;
        model.theme_bg_color = theme_bg_color;
        model.theme_text_color = theme_text_color;
        model.theme_screen_color = theme_screen_color;
        model.video_link = video_link;
        model.headings = headings;
        model.logo_uri = logo_uri;
        model.logo_ext = logo_ext;
        model.color_logo_left = color_logo_left;
        model.color_logo_right = color_logo_right;
        model.color_logo_top = color_logo_top;
        model.color_logo_bottom = color_logo_bottom;
        model.logo_metadata = logo_metadata;

        model.default_logo_uri = default_logo_uri;
        model.default_logo_ext = default_logo_ext;
        model.color_default_logo_left = color_default_logo_left;
        model.color_default_logo_right = color_default_logo_right;
        model.color_default_logo_top = color_default_logo_top;
        model.color_default_logo_bottom = color_default_logo_bottom;
        model.default_logo_metadata = default_logo_metadata;

        model.updated_at = updated_at;
        model.created_at = created_at;
        model.featured_rank = featured_rank;

        model.phone = phone;
        model.isFavourite = isFavourite;

        model.datasets = datasets;
        model.search_keywords = search_keywords;

        model.map_point_id = map_point_id;
        model.mode = mode;
        model.enquiry_form_id = enquiry_form_id;
        model.cta = cta;

        return model;
    }

    //----------------------------------------------------------------------------------------------

    private static final String LOG_CLASS = "DBProductModel";

    public void print(final String prefix, final String message) {
        // Gives catalog_id to ModelUtils as context and logs every declared field by name,
        // isFavourite included.
        final ModelUtils modelUtils = new ModelUtils(prefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("compare_group_id", compare_group_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("item_description", item_description);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("rank", rank);
        modelUtils.print("theme_bg_color", theme_bg_color);
        modelUtils.print("theme_text_color", theme_text_color);
        modelUtils.print("theme_screen_color", theme_screen_color);
        modelUtils.print("video_link", video_link);
        modelUtils.print("headings", headings);
        modelUtils.print("logo_uri", logo_uri);
        modelUtils.print("logo_ext", logo_ext);
        modelUtils.print("color_logo_left", color_logo_left);
        modelUtils.print("color_logo_right", color_logo_right);
        modelUtils.print("color_logo_top", color_logo_top);
        modelUtils.print("color_logo_bottom", color_logo_bottom);
        modelUtils.print("logo_metadata", logo_metadata);
        modelUtils.print("default_logo_uri", default_logo_uri);
        modelUtils.print("default_logo_ext", default_logo_ext);
        modelUtils.print("color_default_logo_left", color_default_logo_left);
        modelUtils.print("color_default_logo_right", color_default_logo_right);
        modelUtils.print("color_default_logo_top", color_default_logo_top);
        modelUtils.print("color_default_logo_bottom", color_default_logo_bottom);
        modelUtils.print("default_logo_metadata", default_logo_metadata);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("created_at", created_at);
        modelUtils.print("featured_rank", featured_rank);
        modelUtils.print("phone", phone);
        modelUtils.print("isFavourite", isFavourite);
        modelUtils.print("datasets", datasets);
        modelUtils.print("search_keywords", search_keywords);
        modelUtils.print("map_point_id", map_point_id);
        modelUtils.print("mode", mode);
        modelUtils.print("enquiry_form_id", enquiry_form_id);
        modelUtils.print("cta", cta);
    }

    // ---------------------------------------------------------------------------------------------

    private CtaModel ctaModel;

    @Override
    public CtaModel getCtaModel() {
        // Creates the CtaModel from cta once and returns that same instance afterwards, so
        // assigning a new cta string later leaves the cached model unchanged. This is the method
        // through which the class fulfils CtaModel.CtaParserCallback.
        if (ctaModel == null) {
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }
}
