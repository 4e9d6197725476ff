/*
 * Form question row with ids for its form, page, type, version and archive, plus title,
 * description, a config string and a required flag. clone copies each field into a new instance.
 * print sends named fields to ModelUtils, tagged with the catalog id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBFormQuestionModel {
    private static final String LOG_CLASS = "DBFormQuestionModel";
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_question_type_id;
    public int form_question_version_id;
    public int form_question_archive_id;
    public int form_page_id;
    public String title = "";
    public String description = "";
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    public String config = "";
    public boolean is_required;

    @Override
    public DBFormQuestionModel clone() {
        DBFormQuestionModel model = new DBFormQuestionModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.form_id = form_id;
        model.form_page_id = form_page_id;
        model.form_question_type_id = form_question_type_id;
        model.form_question_version_id = form_question_version_id;
        model.form_question_archive_id = form_question_archive_id;
        model.title = title;
        model.description = description;
        model.is_required = is_required;
        model.config = config;
        return model;
    }

    public void print(String prefix, String info){
        ModelUtils mModelUtils = new ModelUtils(prefix, info, LOG_CLASS, catalog_id);
        mModelUtils.print("id", id);
        mModelUtils.print("catalog_id", catalog_id);
        mModelUtils.print("form_id", form_id);
        mModelUtils.print("form_page_id", form_page_id);
        mModelUtils.print("form_question_type_id", form_question_type_id);
        mModelUtils.print("title", title);
        mModelUtils.print("description", description);
        mModelUtils.print("is_required", is_required);
        // Logged under the key "configs", not the field name, so searches in the log must use that
        // key.
        mModelUtils.print("configs", config);
    }
}
