/*
 * Submitted response to a project form version, held in strings plus a long submitted_at; every
 * string field defaults to null.
 */
package io.alvarix.app.model.db;

public class DBFormResponseModel extends DBCloneModel<DBFormResponseModel> {
    public int id;
    public int project_id;
    public int project_form_id;
    public int project_form_version_id;
    public String status;
    public long submitted_at;
    public String response;
    public String title;
    public String questionsInfo;
    public int page_id;
}
