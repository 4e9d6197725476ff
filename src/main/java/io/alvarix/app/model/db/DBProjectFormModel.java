/*
 * Holds a project form together with the JSON content and ids of its current version. It parses
 * each of them lazily into ContentForm and Ids and keeps the first non-null result.
 */
package io.alvarix.app.model.db;

import android.content.Context;

import io.alvarix.app.model.db.component.ContentForm;
import io.alvarix.app.model.db.component.Ids;

public class DBProjectFormModel extends DBCloneModel<DBProjectFormModel> {
    public int id;
    public int project_id;
    public String published_at = "";
    public String hash_key = "";
    public String slug = "";
    public String tags = "";
    public String icon = "";
    public int icon_file_id;
    public String title = "";
    public String project_form_version_search_text = "";
    public int project_form_version_id;
    public String project_form_version_content = "";
    public String project_form_version_ids = "";

    private ContentForm mContent;
    private Ids mIds;

    public ContentForm getContent(Context context) {
        // The form id is passed along with the content. Only the Context from the first call that
        // yields a non-null result is used, and later calls return the cache.
        if (mContent == null)
            mContent = ContentForm.parse(context, id, project_form_version_content);
        return mContent;
    }

    public Ids getIds() {
        if (mIds == null)
            mIds = Ids.parse(project_form_version_ids);
        return mIds;
    }
}
