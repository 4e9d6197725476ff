/*
 * Plain record of a project tag that extends DBCloneModel parameterised with itself. Every string
 * field defaults to empty except parent_project_tag_id, which starts null.
 */
package io.alvarix.app.model.db;

public class DBTagModel extends DBCloneModel<DBTagModel> {
    public int id;
    public String created_at = "";
    public String updated_at = "";

    public int project_id;
    public String hash_key = "";
    public String parent_project_tag_id;
    public int icon_file_id;
    public String icon = "";

    public String title = "";
    public String slug = "";
    public String is_public = "";

    public String content = "";
}
