/*
 * Holds one reference group of a catalog, with a field-by-field copy and a debug dump of each
 * field.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBReferenceGroupModel {

    private static final String LOG_CLASS = "DBReferenceGroupModel";

    public int id;
    public int catalog_id;
    public String title = "";
    public int rank;

    @Override
    public DBReferenceGroupModel clone() {
        // Copies the fields into a new instance instead of calling super.clone, so Cloneable is
        // not needed and no CloneNotSupportedException can arise. The title String is shared with
        // the original.
        DBReferenceGroupModel clone = new DBReferenceGroupModel();
        clone.id = id;
        clone.catalog_id = catalog_id;
        clone.title = title;
        clone.rank = rank;
        return clone;
    }

    public void print(String loggerPrefix, String message) {
        ModelUtils modelUtils = new ModelUtils(loggerPrefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("rank", rank);
    }
}
