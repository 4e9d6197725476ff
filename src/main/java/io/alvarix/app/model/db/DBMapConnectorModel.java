/*
 * Plain data holder for one map connector row of a project, holding its title, icon, group id,
 * timestamps, tags and content, typed into DBCloneModel as itself.
 */
package io.alvarix.app.model.db;

public class DBMapConnectorModel
        extends DBCloneModel<DBMapConnectorModel> {

    public int id;
    public int project_id;
    public String title;
    public int map_connector_group_id;
    public String icon;
    public int icon_file_id;

    public String published_at;
    public String created_at;
    public String updated_at;

    public String tags;
    public String hash_key;
    public String content;

    private static final String LOG_CLASS = "DBMapConnectorModel";
}
