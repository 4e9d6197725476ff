/*
 * Wraps an app-environment reply: after the base class reads the common status fields, parseIds
 * picks up the package name, the source string and a nested environment object.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerEnvironmentModel;

public class APIAppEnvironmentModel extends APIBaseModel {
    public String _package, source;
    public ServerEnvironmentModel environment;

    public APIAppEnvironmentModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        _package = JSONReader.getString(jResult, "package");
        environment = ServerEnvironmentModel.parse(jResult, "environment");
        source = JSONReader.getString(jResult, "source");
    }
}
