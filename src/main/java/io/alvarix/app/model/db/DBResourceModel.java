/*
 * Holds one resource row as public fields, with empty-string defaults so the text fields start
 * non-null, plus a lazily parsed view of its button JSON. clone copies the row fields into a new
 * instance, and print logs them one per line through ModelUtils, tagged with catalog_id.
 * getButtonData turns the button string into a ResourceButtonData on its first call and returns
 * that same object on every later call.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBResourceModel {
    private static final String LOG_CLASS = "DBResourceModel";

    public int id;
    public int catalog_id;
    public String created_at = "";
    public int creator_user_id;
    public int product_id;
    public int resource_type_id;
    public String hash_id = "";
    public boolean is_url_action_external;
    public int rank;
    public String title = "";
    public String url = "";
    public String url_scheme = "";
    public String url_user = "";
    public String url_pass = "";
    public String url_host = "";
    public String url_port = "";
    public String url_path = "";
    public String url_query = "";
    public String url_fragment = "";
    public boolean is_available_for_user;
    public String button = "";

    /**
     * Cache filled by getButtonData; it is not one of the row fields and clone does not copy it.
     */
    private ResourceButtonData buttonData;

    /**
     * Field-by-field copy; the strings are shared references, which is harmless because String is
     * immutable. buttonData is left null, so the copy parses its own button on its first
     * getButtonData call.
     */
    public DBResourceModel clone() {
        DBResourceModel obj = new DBResourceModel();

        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.created_at = created_at;
        obj.creator_user_id = creator_user_id;
        obj.product_id = product_id;
        obj.resource_type_id = resource_type_id;
        obj.hash_id = hash_id;
        obj.is_url_action_external = is_url_action_external;
        obj.rank = rank;
        obj.title = title;
        obj.url = url;
        obj.url_scheme = url_scheme;
        obj.url_user = url_user;
        obj.url_pass = url_pass;
        obj.url_host = url_host;
        obj.url_port = url_port;
        obj.url_path = url_path;
        obj.url_query = url_query;
        obj.url_fragment = url_fragment;
        obj.is_available_for_user = is_available_for_user;
        obj.button = button;

        return obj;
    }

    public void print(String method, String message) {
        // ModelUtils gets catalog_id as its last argument, so each logged line is tied to this
        // row's catalog.
        ModelUtils modelUtils = new ModelUtils(method, message, LOG_CLASS, catalog_id);
        modelUtils.print("id ", id);
        modelUtils.print("catalog_id ", catalog_id);
        modelUtils.print("created_at ", created_at);
        modelUtils.print("creator_user_id ", creator_user_id);
        modelUtils.print("product_id ", product_id);
        modelUtils.print("resource_type_id ", resource_type_id);
        modelUtils.print("hash_id ", hash_id);
        modelUtils.print("is_url_action_external ", is_url_action_external);
        modelUtils.print("rank ", rank);
        modelUtils.print("title ", title);
        modelUtils.print("url ", url);
        modelUtils.print("url_scheme ", url_scheme);
        modelUtils.print("url_user ", url_user);
        modelUtils.print("url_pass ", url_pass);
        modelUtils.print("url_host ", url_host);
        modelUtils.print("url_port ", url_port);
        modelUtils.print("url_path ", url_path);
        modelUtils.print("url_query ", url_query);
        modelUtils.print("url_fragment ", url_fragment);
        modelUtils.print("is_available_for_user ", is_available_for_user);
        modelUtils.print("button", button);
    }

    public ResourceButtonData getButtonData() {
        // Parsed only once: if button is assigned a new string after the first call, the cached
        // ResourceButtonData does not change.
        if (buttonData == null) {
            buttonData = new ResourceButtonData(button);
        }
        return buttonData;
    }

}
