/*
 * Wraps a login reply: once the base constructor has parsed the JSON and the status fields, it
 * calls parseIds, which fills device, login_session and user from keys of the same names.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerDeviceModel;
import io.alvarix.app.model.server.ServerLoginSessionModel;
import io.alvarix.app.model.server.ServerUserModel;

public class APIAuthLoginModel extends APIBaseModel {
    public ServerDeviceModel device;
    public ServerLoginSessionModel login_session;
    public ServerUserModel user;

    public APIAuthLoginModel(String jsonStr) {
        super(jsonStr, true);
    }

    @Override
    void parseIds() {
        device = ServerDeviceModel.parse(jResult, "device");
        login_session = ServerLoginSessionModel.parse(jResult, "login_session");
        user = ServerUserModel.parse(jResult, "user");
    }
}
