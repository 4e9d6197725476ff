/*
 * Cloud file row whose metadata JSON is parsed on demand into a MetadataInfo, with optional json
 * and zip FileInfo sections. getMetadataInfo caches the result and parses through the private
 * static parse methods. Those methods return null for empty metadata or input that yields no JSON
 * object.
 */
package io.alvarix.app.model.db;

import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;

import org.json.JSONObject;

public class DBCloudFileModel extends DBCloneModel<DBCloudFileModel>{
    public int id;
    public String hash_key = "";
    public String uri = "";
    public String ext = "";
    /**
     * Leading underscore because byte is a Java keyword.
     */
    public long _byte;
    public String status = "";
    public String metadata = "";
    public String trigger_from = "";
    public int project_id;

    private MetadataInfo metadataInfo;
    public MetadataInfo getMetadataInfo() {
        // A null result is not cached, so empty or unparsable metadata is parsed again on every
        // call.
        if (metadataInfo == null) {
            metadataInfo = MetadataInfo.parse(metadata);
        }
        return metadataInfo;
    }

    public static class MetadataInfo {
        public String file;
        public FileInfo json;
        public FileInfo zip;

        private MetadataInfo() {
        }

        private static MetadataInfo parse(String metadata) {
            if (TextUtils.isEmpty(metadata)) {
                return null;
            }
            JSONObject object = JSONReader.getJSONObject(metadata);
            if (object == null) {
                return null;
            }
            MetadataInfo info = new MetadataInfo();
            info.file = JSONReader.getString(object, "file");
            // json and zip are each null when their key holds no object, so callers must check
            // both before use.
            info.json = FileInfo.parse(object, "json");
            info.zip = FileInfo.parse(object, "zip");

            return info;
        }
    }

    public static class FileInfo {
        public String file;
        public long byte_count;
        public String sha256;

        private FileInfo() {
        }

        private static FileInfo parse(JSONObject object, String key) {
            object = JSONReader.getJSONObject(object, key);
            FileInfo info = null;
            if (object != null) {
                info = new FileInfo();
                info.file = JSONReader.getString(object, "file");
                info.byte_count = JSONReader.getInt(object, "byte");
                info.sha256 = JSONReader.getString(object, "sha256");
            }
            return info;
        }
    }
}
