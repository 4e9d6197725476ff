/*
 * Join row that links a category to a product within one catalog; it holds only ids and can log
 * them.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBCategoryProductPivotModel {
    private static final String LOG_CLASS = "DBCategoryProductPivotModel";
    public int id;
    public int catalog_id;
    public int category_id;
    public int product_id;

    public void print(String prefix, String info){
        // catalog_id is handed to ModelUtils along with the tag, and is also logged below as its
        // own field.
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("id", id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("category_id", category_id);
        mModelUtils.print("product_id", product_id);
    }
}
