/*
 * Wraps a version-check reply whose parseIds reads the nested app_version and app_session objects,
 * each through its model's parse helper; the base constructor invokes it.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerAppSessionModel;
import io.alvarix.app.model.server.ServerAppVersionModel;

public class APIAppVersionModel extends APIBaseModel {
    public ServerAppVersionModel app_version;
    public ServerAppSessionModel app_session;

    public APIAppVersionModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        app_version = ServerAppVersionModel.parse(jResult, "app_version");
        app_session = ServerAppSessionModel.parse(jResult, "app_session");
    }
}
