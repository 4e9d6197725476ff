/*
 * Wraps an enterprise reply, reading the package name and a nested project object once the base
 * status fields are parsed.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectModel;

public class APIEnterpriseModel extends APIBaseModel {
    public String _package;
    public ServerProjectModel project;

    public APIEnterpriseModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        _package = JSONReader.getString(jResult, "package");
        project = ServerProjectModel.parse(jResult, "project");
    }
}
