/*
 * Answers for one version of a project form, kept as one string that defaults to null; there is no
 * id column.
 */
package io.alvarix.app.model.db;

public class DBFormAnswerModel extends DBCloneModel<DBFormAnswerModel> {
    public int project_id;
    public int project_form_id;
    public int project_form_version_id;
    public String answers;
}
