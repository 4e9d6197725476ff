/*
 * Parses a versioned form page from server JSON and flattens it into a DBFormPageModel. catalog_id
 * and form_id are not read from the JSON: the caller passes them in, they are stored on the page,
 * and they are handed on with the archive's form_page_id to each question parsed from
 * "form_question_versions". The nested archive supplies the page's own id, title and description.
 * getDBModel stores this model's id as form_page_version_id and the archive's form_page_id as the
 * database id.
 */
package io.alvarix.app.model.server;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.DBFormPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPageVersionModel {

    public int id;
    public int catalog_id;
    public int form_id;
    public ServerFormPageArchiveModel form_page_archive;
    /**
     * The parsed questions are kept here, but getDBModel does not include them in the page row.
     */
    public ArrayList<ServerFormQuestionVersionModel> form_question_versions;

    public DBFormPageModel getDBModel() {

        DBFormPageModel model = new DBFormPageModel();
        model.form_page_version_id = id;
        model.catalog_id = catalog_id;
        model.form_id = form_id;
        // With no archive, id, form_page_archive_id, title and description are left unset on the
        // database model.
        if (form_page_archive != null) {
            model.id = form_page_archive.form_page_id;
            model.form_page_archive_id = form_page_archive.id;
            model.title = form_page_archive.title;
            model.description = form_page_archive.description;
        }

        return model;
    }

    /**
     * The keyed overload resolves the array by key and passes the same catalog_id and form_id to
     * every page in it.
     */
    public static ArrayList<ServerFormPageVersionModel> parses(JSONObject jsonObject, String key, int catalog_id, int form_id) {

        return parses(JSONReader.getJSONArray(jsonObject, key), catalog_id, form_id);
    }

    public static ArrayList<ServerFormPageVersionModel> parses(JSONArray jsonArray, int catalog_id, int form_id) {

        // The list is created first, so a null jsonArray yields an empty list rather than null.
        ArrayList<ServerFormPageVersionModel> array = new ArrayList<>();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);

                if (jsonObject != null) {

                    ServerFormPageVersionModel model = parse(jsonObject, catalog_id, form_id);

                    if (model != null) array.add(model);
                }
            }
        }

        return array;
    }

    public static ServerFormPageVersionModel parse(JSONObject jsonObject, String key, int catalog_id, int form_id) {

        return parse(JSONReader.getJSONObject(jsonObject, key), catalog_id, form_id);
    }

    public static ServerFormPageVersionModel parse(JSONObject jsonObject, int catalog_id, int form_id) {

        ServerFormPageVersionModel model = null;

        if (jsonObject != null) {

            model = new ServerFormPageVersionModel();

            model.id = JSONReader.getInt(jsonObject, "id");
            // These two ids come from the parameters, so a page carries them even though its JSON
            // does not hold them.
            model.catalog_id = catalog_id;
            model.form_id = form_id;
            // The archive has to be parsed before the questions, because its form_page_id is
            // passed to each one of them.
            model.form_page_archive = ServerFormPageArchiveModel.parse(jsonObject, "form_page_archive");

            // For example, an archive with form_page_id 12 gives every question form_page_id 12,
            // and a missing archive gives them 0.
            model.form_question_versions = ServerFormQuestionVersionModel.parses(jsonObject, "form_question_versions", catalog_id, form_id, model.form_page_archive == null ? 0 : model.form_page_archive.form_page_id);
        }

        return model;
    }

    /**
     * This class is private because only this file parses and reads the archive; its fields are
     * copied out by getDBModel.
     */
    private static class ServerFormPageArchiveModel {

        public int id;
        public String title;
        public String description;
        public int form_page_id;

        public static ServerFormPageArchiveModel parse(JSONObject jsonObject, String key) {

            return parse(JSONReader.getJSONObject(jsonObject, key));
        }

        public static ServerFormPageArchiveModel parse(JSONObject jsonObject) {

            ServerFormPageArchiveModel model = null;

            if (jsonObject != null) {

                model = new ServerFormPageArchiveModel();

                model.id = JSONReader.getInt(jsonObject, "id");
                model.title = JSONReader.getString(jsonObject, "title");
                model.description = JSONReader.getString(jsonObject, "description");
                model.form_page_id = JSONReader.getInt(jsonObject, "form_page_id");
            }

            return model;
        }
    }
}
