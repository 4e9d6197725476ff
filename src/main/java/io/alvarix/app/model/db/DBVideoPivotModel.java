/*
 * Row linking a video_id to an owner_id within a catalog. Its only behaviour is print, which logs
 * the four ids through ModelUtils, tagged with catalog_id.
 */
package io.alvarix.app.model.db;

import io.alvarix.app.misc.util.ModelUtils;

public class DBVideoPivotModel {
    private static final String LOG_CLASS = "DBVideoPivotModel";

    public int id;
    public int catalog_id;
    public int owner_id;
    public int video_id;

    public void print(String method, String message) {
        ModelUtils modelUtils = new ModelUtils(method, message, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("owner_id", owner_id);
        modelUtils.print("video_id", video_id);
    }

}
