/*
 * Bookmark row whose icon and components strings are parsed lazily into a FontIcon and a private
 * Components holder, each cached after the first call. getDomain uses the parsed host as a display
 * domain and falls back to the raw url.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.db.component.FontIcon;

import org.json.JSONObject;

public class DBBookmarkModel extends DBCloneModel<DBBookmarkModel>{

    public int id;
    public String published_at = "";
    public String hash_key = "";
    public String slug = "";

    public int project_id;
    public String tags = "";
    public String title = "";
    public String url = "";
    public String components = "";
    public String content = "";

    public String icon = "";
    public int icon_file_id;

    private FontIcon mIcon;
    public FontIcon getIcon(){
        if(mIcon == null){
            mIcon = new FontIcon(icon);
        }
        return mIcon;
    }

    /**
     * Cached after the first parse; reassigning components later does not refresh it.
     */
    private Components mComponents;
    public Components getComponents() {
        if (mComponents == null) {
            mComponents = new Components(components);
        }
        return mComponents;
    }

    public String getDomain(){
        Components com = getComponents();
        // getComponents never returns null, so the fallback to url happens when components is not
        // a JSON object or has no host value. For example, components {"host":"h"} gives "h".
        if (com == null || TextUtils.isEmpty(com.host)) {
            return url;
        } else {
            return com.host;
        }
    }

    private static class Components {
        String scheme;
        String host;
        String path;

        public Components(String components) {
            JSONObject object = JSONReader.getJSONObject(components);
            if (object == null) {
                return;
            }
            this.scheme = JSONReader.getString(object, "scheme");
            this.host = JSONReader.getString(object, "host");
            this.path = JSONReader.getString(object, "path");
        }
    }
}
