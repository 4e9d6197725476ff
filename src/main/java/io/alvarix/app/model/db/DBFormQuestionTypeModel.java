/*
 * Question type row for a catalog with a title and slug. clone makes a field copy and print logs
 * each field with the catalog id as context.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBFormQuestionTypeModel {
    private static final String LOG_CLASS = "DBFormQuestionTypeModel";
    public int id;
    public int catalog_id;
    public String title = "";
    public String slug = "";

    @Override
    public DBFormQuestionTypeModel clone() {
        DBFormQuestionTypeModel model = new DBFormQuestionTypeModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.title = title;
        model.slug = slug;
        return model;
    }

    public void print(String prefix, String info){
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("id", id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("title", title);
        mModelUtils.print("slug", slug);
    }
}
