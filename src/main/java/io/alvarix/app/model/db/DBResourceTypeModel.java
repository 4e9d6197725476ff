/*
 * Holds one resource type row (id, title, slug, description, icon) with empty-string defaults;
 * clone returns an independent copy and print logs each field through ModelUtils.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBResourceTypeModel {
    private static final String LOG_CLASS = "DBResourceTypeModel";

    public int id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    public DBResourceTypeModel clone() {
        DBResourceTypeModel obj = new DBResourceTypeModel();

        obj.id = id;
        obj.title = title;
        obj.slug = slug;
        obj.description = description;
        obj.icon = icon;

        return obj;
    }

    public void print(String method, String message) {
        // This model has no catalog_id, and LOG_CLASS is passed in that last position as well.
        ModelUtils modelUtils = new ModelUtils(method, message, LOG_CLASS, LOG_CLASS);
        modelUtils.print("id", id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);
        modelUtils.print("description", description);
        modelUtils.print("icon", icon);
    }

}
