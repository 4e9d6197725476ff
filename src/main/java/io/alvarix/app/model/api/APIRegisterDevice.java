/*
 * Wraps a device-registration reply, reading the nested device object and the fallback string
 * after the base status fields.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerDeviceModel;

public class APIRegisterDevice extends APIBaseModel {
    public ServerDeviceModel device;
    public String fallback;

    public APIRegisterDevice(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        device = ServerDeviceModel.parse(jResult, "device");
        fallback = JSONReader.getString(jResult, "fallback");
    }
}
