/*
 * Wraps a reply carrying one user object, parsed into a ServerUserModel by parseIds.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerUserModel;

public class APIUserModel extends APIBaseModel {
    public ServerUserModel user;

    public APIUserModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        user = ServerUserModel.parse(jResult, "user");
    }
}
