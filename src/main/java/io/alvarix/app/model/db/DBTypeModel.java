/*
 * Holds one catalog-scoped type row (title, slug, description, icon) with empty-string defaults.
 * clone returns a copy and print logs each field through ModelUtils, tagged with catalog_id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBTypeModel {
    private static final String LOG_CLASS = "DBTypeModel";

    public int id;
    public int catalog_id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    /**
     * All fields, including description and icon, are copied to the clone.
     */
    public DBTypeModel clone() {
        // The new instance starts with the class defaults, and each of them is overwritten below,
        // so none of them carry into the copy.
        DBTypeModel obj = new DBTypeModel();

        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.title = title;
        obj.slug = slug;
        obj.description = description;
        obj.icon = icon;

        return obj;
    }

    public void print(String method, String message) {
        ModelUtils modelUtils = new ModelUtils(method, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);
        modelUtils.print("description", description);
        modelUtils.print("icon", icon);
    }

}
