/*
 * Wraps a reply carrying one project_user object, parsed by ServerProjectUserModel.parse once the
 * base status fields are read.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerProjectUserModel;

public class APIProjectUserModel extends APIBaseModel {
    public ServerProjectUserModel project_user;

    public APIProjectUserModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        project_user = ServerProjectUserModel.parse(jResult, "project_user");
    }
}
