/*
 * Plain data holder for one map connector group row of a project, with id, title, icon, tags,
 * flags, content and a multiplier; it extends DBCloneModel typed to itself.
 */
package io.alvarix.app.model.db;

public class DBMapConnectorGroupModel
        extends DBCloneModel<DBMapConnectorGroupModel> {

    public int id;
    public int project_id;
    public String title;
    public String icon;
    public int icon_file_id;

    public String created_at;
    public String updated_at;

    public String tags;
    public boolean is_pivot;
    public String hash_key;
    public boolean is_included;
    public String content;
    public boolean is_enable;

    public int multiplier;

    private static final String LOG_CLASS = "DBMapConnectorGroupModel";
}
