/*
 * Parses versioned form questions from server JSON and flattens each into a DBFormQuestionModel.
 * Only the version id is read from the question object itself; catalog_id, form_id and
 * form_page_id come from the caller, which is how ServerFormPageVersionModel passes down the
 * owning page's context. The question's content (its type, title, description, required flag,
 * config and the question's own id) comes from a nested archive object that a private helper class
 * parses. getDBModel stores this model's id as form_question_version_id and the archive's
 * form_question_id as the database id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormQuestionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionVersionModel {

    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_id;
    public ServerFormQuestionArchiveModel form_question_archive;

    public DBFormQuestionModel getDBModel() {

        DBFormQuestionModel model = new DBFormQuestionModel();
        model.form_question_version_id = id;
        model.catalog_id = catalog_id;
        model.form_id = form_id;
        model.form_page_id = form_page_id;
        // When no archive was parsed, only the four context and version ids are set, and all
        // archive-derived fields are left unset.
        if (form_question_archive != null) {
            model.form_question_archive_id = form_question_archive.id;
            model.id = form_question_archive.form_question_id;
            model.form_question_type_id = form_question_archive.form_question_type_id;
            model.title = form_question_archive.title;
            model.description = form_question_archive.description;
            model.is_required = form_question_archive.is_required;
            model.config = form_question_archive.config;
        }
        return model;
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONObject jsonObject, String key, int catalog_id, int form_id, int form_page_id) {

        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, form_id, form_page_id);
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONArray jsonArray, int catalog_id, int form_id, int form_page_id) {

        // The list is created before the null check, so a null jsonArray gives an empty list.
        ArrayList<ServerFormQuestionVersionModel> array = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if (jsonObject != null) {

                    // Every entry gets the same three context ids; for example, questions on page
                    // 12 of form 3 all get form_page_id 12 and form_id 3.
                    ServerFormQuestionVersionModel model = parse(jsonObject, catalog_id, form_id, form_page_id);

                    if (model != null) array.add(model);
                }
            }
        }

        return array;
    }

    public static ServerFormQuestionVersionModel parse(JSONObject jsonObject, String key, int catalog_id, int form_id, int form_page_id) {

        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, form_id, form_page_id);
    }

    public static ServerFormQuestionVersionModel parse(JSONObject jsonObject, int catalog_id, int form_id, int form_page_id) {

        ServerFormQuestionVersionModel model = null;

        if (jsonObject != null) {

            model = new ServerFormQuestionVersionModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            // These ids are assigned from the parameters and not read from the question JSON.
            model.catalog_id = catalog_id;
            model.form_id = form_id;
            model.form_page_id = form_page_id;
            // A missing or null archive leaves form_question_archive null, and getDBModel handles
            // that case.
            model.form_question_archive = ServerFormQuestionArchiveModel.parse(jsonObject, "form_question_archive");
        }

        return model;
    }

    /**
     * This class is private because it exists only to carry the archive fields into getDBModel.
     */
    private static class ServerFormQuestionArchiveModel {

        public int id;
        public int form_question_type_id;
        public String title;
        public String description;
        public boolean is_required;
        public String config;
        public int form_question_id;

        public static ServerFormQuestionArchiveModel parse(JSONObject jsonObject, String key) {

            return parse(JSONReader.getJSONObject(jsonObject, key));
        }

        public static ServerFormQuestionArchiveModel parse(JSONObject jsonObject) {

            ServerFormQuestionArchiveModel model = null;

            if (jsonObject != null) {

                model = new ServerFormQuestionArchiveModel();

                model.id = JSONReader.getInt(jsonObject, "id");
                model.form_question_type_id = JSONReader.getInt(jsonObject, "form_question_type_id");
                model.title = JSONReader.getString(jsonObject, "title");
                model.description = JSONReader.getString(jsonObject, "description");
                // is_required is read with getBoolean, and getDBModel copies it as is.
                model.is_required = JSONReader.getBoolean(jsonObject, "is_required");
                // config is kept as raw text and is not parsed here.
                model.config = JSONReader.getString(jsonObject, "config");
                model.form_question_id = JSONReader.getInt(jsonObject, "form_question_id");
            }

            return model;
        }
    }
}
