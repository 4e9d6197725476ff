/*
 * Wraps a broadcasts reply; parseIds converts the project_broadcast_users array into
 * ServerProjectBroadcastUserModel items.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.model.server.ServerProjectBroadcastUserModel;

import java.util.ArrayList;

public class APIProjectBroadcastsModel extends APIBaseModel {
    public ArrayList<ServerProjectBroadcastUserModel> project_broadcast_users;

    public APIProjectBroadcastsModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        this.project_broadcast_users = ServerProjectBroadcastUserModel.parses(this.jResult, "project_broadcast_users");
    }
}
