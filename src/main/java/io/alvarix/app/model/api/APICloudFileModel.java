/*
 * Wraps a cloud-file reply: parseIds copies the authorization flag, the project id, the nested
 * cloud_file object and the two project timestamp strings from the top level.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerCloudFileModel;

public class APICloudFileModel extends APIBaseModel {
    public boolean is_authorized;
    public int project_id;
    public ServerCloudFileModel cloud_file;
    public String project_updated_at, project_last_updated_at;

    public APICloudFileModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        is_authorized = JSONReader.getBoolean(jResult, "is_authorized");
        project_id = JSONReader.getInt(jResult, "project_id");
        cloud_file = ServerCloudFileModel.parse(jResult, "cloud_file");
        project_updated_at = JSONReader.getString(jResult, "project_updated_at");
        project_last_updated_at = JSONReader.getString(jResult, "project_last_updated_at");
    }
}
