/*
 * Wraps a project-user-address reply and passes the caller's project_id into the address parser;
 * the id is stored before parseIds runs, hence the deferred base parse.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerProjectUserAddressModel;

public class APIProjectUserAddressModel extends APIBaseModel {
    public ServerProjectUserAddressModel project_user_address;
    private int project_id;

    public APIProjectUserAddressModel(int project_id, String str) {
        super(str, false);
        this.project_id = project_id;
        parseIds();
    }

    @Override
    void parseIds() {
        project_user_address = ServerProjectUserAddressModel.parse(jResult, "project_user_address", this.project_id);
    }
}
