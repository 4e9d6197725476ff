/*
 * Holds one page row, including a raw JSON content string and an encoded ids string. Each of these
 * is parsed lazily on first access into a cached map or Ids object. getBgImageFileId walks the
 * parsed content through its app and screen objects to read bg_image_file_id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.model.db.component.Ids;
import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBPageModel
    extends DBCloneModel<DBPageModel> {

    public int id;
    public int project_id;
    public String created_at = "";
    public String updated_at = "";
    public String hash_key = "";
    public String slug = "";
    public String tags = "";

    public String search_text = "";
    public String title = "";
    public String ids = "";
    public String published_at = "";

    public int icon_file_id;
    public String contacts = "";
    public String search_keywords = "";

    public boolean is_searchable;
    public boolean is_app;

    public String content = "";
    public String icon = "";

    //----------------------------------------------------------------------------------------------

    public Map<String, Object> getContent() {
        // Parsed once from content and cached in mContent; later changes to the content string are
        // not picked up.
        if (mContent == null) {
            mContent = JSONMapUtils.getMapObject(this.content);
        }

        return mContent;
    }

    private Map<String, Object> getApp() {
        Map<String, Object> content = getContent();
        if (content != null) {
            return JSONMapUtils.getMap(content, "app");
        }
        return null;
    }

    private Map<String, Object> getAppScreen() {
        // Each level returns null when the level above it is null, so a page without an app or
        // screen object hands null on to the caller.
        Map<String, Object> app = getApp();
        if (app != null) {
            return JSONMapUtils.getMap(app, "screen");
        }
        return null;
    }

    public int getBgImageFileId() {
        // For content {"app":{"screen":{"bg_image_file_id":5}}} this reads the screen map and
        // yields 5. When any level is missing, null is what gets passed to JSONMapUtils.getInt.
        return JSONMapUtils.getInt(getAppScreen(), "bg_image_file_id");
    }

    private LinkedHashMap<String, Object> mContent;
    private Ids mIds;

    public Ids getIds() {
        // Ids.parse runs on the first call only, and later calls reuse that result even if ids has
        // since been reassigned.
        if (mIds == null) {
            mIds = Ids.parse(ids);
        }
        return mIds;
    }
}
