/*
 * Holds one reference page that links a catalog, a reference group, a product and a reference,
 * with a field-by-field copy and a per-field debug dump.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBReferencePageModel {

    private static final String LOG_CLASS = "DBReferencePageModel";

    public int id;
    public int catalog_id;
    public int reference_group_id;
    public int product_id;
    public int reference_id;
    public int rank;

    @Override
    public DBReferencePageModel clone() {
        // Each field is copied directly into a new instance without super.clone, so Cloneable is
        // not needed. All fields are ints, so the copy shares nothing with the original.
        DBReferencePageModel clone = new DBReferencePageModel();
        clone.id = id;
        clone.catalog_id = catalog_id;
        clone.reference_group_id = reference_group_id;
        clone.product_id = product_id;
        clone.reference_id = reference_id;
        clone.rank = rank;
        return clone;
    }

    public void print(String loggerPrefix, String message) {
        // catalog_id is passed to ModelUtils along with the prefix, the message and the class
        // name, and then each field is printed under its column name.
        ModelUtils modelUtils = new ModelUtils(loggerPrefix, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("reference_group_id", reference_group_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("reference_id", reference_id);
        modelUtils.print("rank", rank);
    }
}
