/*
 * Holds one specification entry, a title and text with a rank, for a product in a catalog. clone
 * gives a field-for-field copy and print logs every field through ModelUtils, tagged with
 * catalog_id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBSpecificationModel {
    private static final String LOG_CLASS = "DBSpecificationModel";

    public int id;

    public int catalog_id;
    public int product_id;
    public String title = "";
    public String specification = "";
    public int rank;

    /**
     * Copies all six fields, which are the object's whole state, so the copy shares nothing
     * mutable with the original.
     */
    public DBSpecificationModel clone() {
        DBSpecificationModel obj = new DBSpecificationModel();

        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.product_id = product_id;
        obj.title = title;
        obj.specification = specification;
        obj.rank = rank;

        return obj;
    }

    public void print(String method, String message) {
        ModelUtils modelUtils = new ModelUtils(method, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("title", title);
        modelUtils.print("specification", specification);
        modelUtils.print("rank", rank);
    }

}
