/*
 * Turns a form JSON string into a tree of pages, questions and section blocks. parse reads the
 * version from the top level and everything else from the nested "data" object. The nested parses
 * helpers build the page and question lists, passing the page index and the form version id down
 * so each question knows where it sits. SectionBlock.parse reads the same seven display keys for
 * every header, footer and confirmation block, optionally taking defaults from a map. The Context
 * is needed only to fetch localized fallback strings for the confirmation title and the submit
 * button.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;

import io.alvarix.app.R;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form description object parsed from JSON.
 */
public class ContentForm {

    /**
     * Read from the top level of the JSON, while every other field comes from the nested "data"
     * object.
     */
    public int version;
    public SectionBlock confirmation;
    public SectionBlock header;
    public SectionBlock footer;
    /**
     * Null rather than empty when the JSON has no pages array or an empty one, so callers must
     * null-check before iterating.
     */
    public ArrayList<FormPage> pages;
    public String submitText;
    public boolean is_auth_required;

    private ContentForm() {

    }

    /**
     * project_form_version_id is not read from the JSON; it is stamped onto every question so each
     * one can be tied to the form version it came from.
     */
    public static ContentForm parse(Context context, int project_form_version_id, String data) {
        ContentForm object = new ContentForm();

        JSONObject object_json = JSONReader.getJSONObject(data);
        object.version = JSONReader.getInt(object_json, "version");

        JSONObject data_json = JSONReader.getJSONObject(object_json, "data");
        object.is_auth_required = JSONReader.getBoolean(data_json, "is_auth_required");
        object.header = SectionBlock.parse(JSONReader.getJSONObject(data_json, "header"));
        object.footer = SectionBlock.parse(JSONReader.getJSONObject(data_json, "footer"));

        // Only the title gets a fallback: a confirmation block with no "title" key gets the
        // localized thank-you text, while its other fields are read with no map default.
        Map<String, Object> confirmationDefault = new HashMap<>();
        confirmationDefault.put("title", LocalizeStringUtils.getString(context, R.string.txt_thank_you));

        object.confirmation = SectionBlock.parse(JSONReader.getJSONObject(data_json, "confirmation"), confirmationDefault);

        JSONObject submit_json = JSONReader.getJSONObject(data_json, "submit");
        // The localized submit label is passed as the default for a missing "text" key.
        object.submitText = JSONReader.getString(submit_json, "text", LocalizeStringUtils.getString(context, R.string.txt_submit));

        JSONArray pages = JSONReader.getJSONArray(data_json, "pages");
        object.pages = FormPage.parses(project_form_version_id, pages);

        return object;
    }

    public static class FormPage {
        public SectionBlock header;
        public SectionBlock footer;
        public ArrayList<FormPageQuestion> questions;

        private FormPage() {

        }

        /**
         * Returns null, not an empty list, for a null or zero-length array. Null entries are
         * skipped, but the raw index i is still passed to the questions as their page index. So
         * with entries [p, null, q], q sits at list position 1 while its questions get pageIndex
         * 2.
         */
        private static ArrayList<FormPage> parses(int project_form_version_id, JSONArray array_json) {
            ArrayList<FormPage> list = null;
            if (array_json != null && array_json.length() > 0) {
                int len = array_json.length();
                list = new ArrayList<>(len);

                JSONObject object_json;
                FormPage object;
                for (int i = 0; i < len; i++) {
                    object_json = JSONReader.getJSONObject(array_json, i);

                    if (object_json != null) {
                        object = new FormPage();
                        // SectionBlock.parse is called even when the key is absent, so header and
                        // footer are always set to a block object.
                        object.header = SectionBlock.parse(JSONReader.getJSONObject(object_json, "header"));
                        object.footer = SectionBlock.parse(JSONReader.getJSONObject(object_json, "footer"));
                        object.questions = FormPageQuestion.parses(
                                project_form_version_id,
                                i,
                                JSONReader.getJSONArray(object_json, "questions")
                        );
                        list.add(object);
                    }
                }
            }
            return list;
        }
    }

    public static class FormPageQuestion {
        /**
         * Built from the page and question indexes rather than read from the JSON; it is private
         * and exposed only through getId.
         */
        private String id;
        public String type;
        public boolean is_required;
        public boolean hide_header;
        public SectionBlock header;
        public SectionBlock footer;
        public String config;

        /**
         * Copied from the argument given to ContentForm.parse, so it is the same for every
         * question in one form.
         */
        public int projectFormVersionId;
        public int pageIndex;
        public int questionIndex;

        /**
         * Sets id to pageIndex-questionIndex, so page 1, question 3 gives "1-3". The id carries no
         * form version, so questions from two versions can share it.
         */
        private FormPageQuestion(int project_form_version_id, int pageIndex, int questionIndex) {
            this.projectFormVersionId = project_form_version_id;
            this.pageIndex = pageIndex;
            this.questionIndex = questionIndex;
            this.id = pageIndex + "-" + questionIndex;
        }

        /**
         * Follows the same rules as FormPage.parses: null for an empty array and null entries
         * skipped. i is the position in the raw array, so a question after a skipped entry keeps
         * its raw index in questionIndex and id.
         */
        private static ArrayList<FormPageQuestion> parses(int project_form_version_id, int page_index, JSONArray array_json) {
            ArrayList<FormPageQuestion> list = null;
            if (array_json != null && array_json.length() > 0) {
                int len = array_json.length();
                list = new ArrayList<>(len);

                JSONObject object_json;
                FormPageQuestion object;
                for (int i = 0; i < len; i++) {
                    object_json = JSONReader.getJSONObject(array_json, i);

                    if (object_json != null) {
                        object = new FormPageQuestion(project_form_version_id, page_index, i);
                        object.type = JSONReader.getString(object_json, "type");
                        object.is_required = JSONReader.getBoolean(object_json, "is_required");
                        object.hide_header = JSONReader.getBoolean(object_json, "hide_header");
                        object.header = SectionBlock.parse(JSONReader.getJSONObject(object_json, "header"));
                        object.footer = SectionBlock.parse(JSONReader.getJSONObject(object_json, "footer"));
                        // config is kept as a string and is not parsed here.
                        object.config = JSONReader.getString(object_json, "config");

                        list.add(object);
                    }
                }
            }
            return list;
        }

        /**
         * parses always assigns a header block, but the field is public, so the null check covers
         * callers that have replaced it.
         */
        public String getTitle() {
            return header == null ? "" : header.title;
        }

        public String getDescription() {
            return header == null ? "" : header.description;
        }

        public String getId() {
            return id;
        }
    }

    public static class SectionBlock {
        public String title;
        public String description;
        public int media_file_id;
        public String media_title;
        public String media_description;
        public int reference_page_id;
        public String reference_title;

        private SectionBlock() {
        }

        /**
         * Parses with no fallback map, so each default lookup passes null to JSONMapUtils.
         */
        private static SectionBlock parse(JSONObject object_json) {
            return parse(object_json, null);
        }

        /**
         * Each key is read from the JSON, with the same-named entry of map passed as its default;
         * confirmation uses this with a map holding only "title". A block is created even when
         * object_json is null, so callers never get null back.
         */
        private static SectionBlock parse(JSONObject object_json, Map<String, Object> map) {
            SectionBlock object = new SectionBlock();
            object.title = JSONReader.getString(object_json, "title", JSONMapUtils.getString(map, "title"));
            object.description = JSONReader.getString(object_json, "description", JSONMapUtils.getString(map, "description"));
            object.media_file_id = JSONReader.getInt(object_json, "media_file_id", JSONMapUtils.getInt(map, "media_file_id"));
            object.media_title = JSONReader.getString(object_json, "media_title", JSONMapUtils.getString(map, "media_title"));
            object.media_description = JSONReader.getString(object_json, "media_description", JSONMapUtils.getString(map, "media_description"));
            object.reference_page_id = JSONReader.getInt(object_json, "reference_page_id", JSONMapUtils.getInt(map, "reference_page_id"));
            object.reference_title = JSONReader.getString(object_json, "reference_title", JSONMapUtils.getString(map, "reference_title"));

            return object;
        }
    }
}
