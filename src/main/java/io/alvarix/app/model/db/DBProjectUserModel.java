/*
 * Holds a project user's membership row and reads fields from its profile JSON through a lazily
 * parsed map, which is kept after the first non-null parse.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.ui.component.JSONMapUtils;

import java.util.LinkedHashMap;

public class DBProjectUserModel extends DBCloneModel<DBProjectUserModel> {
    public int id;
    public int project_id;
    public int user_id;
    public String activated_at = "";
    public String profile = "";
    public String created_at = "";
    public String updated_at = "";

    private LinkedHashMap<String, Object> mapProfile;

    private LinkedHashMap<String, Object> getProfile() {
        if (mapProfile == null)
            mapProfile = JSONMapUtils.getMapObject(profile);
        return mapProfile;
    }

    public boolean isEmptyProjectProfile() {
        LinkedHashMap<String, Object> profile = getProfile();
        // True both when profile does not parse into a map and when it parses into an empty one.
        return (profile == null || profile.isEmpty());
    }

    public String getName() {
        return getProfileEntryValue("name");
    }

    public String getProfileEntryValue(String key) {
        return JSONMapUtils.getString(getProfile(), key);
    }
}
