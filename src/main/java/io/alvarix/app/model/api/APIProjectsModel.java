/*
 * Wraps a projects-list reply, reading the user object and the project_users array.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectUserModel;
import io.alvarix.app.model.server.ServerUserModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class APIProjectsModel extends APIBaseModel {
    public ServerUserModel user;
    public ArrayList<ServerProjectUserModel> project_users;

    public APIProjectsModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        // The user object is fetched first and handed to the single-argument parse, while
        // project_users is parsed by key straight from the reply.
        JSONObject juser = JSONReader.getJSONObject(this.jResult, "user");
        this.user = ServerUserModel.parse(juser);
        this.project_users = ServerProjectUserModel.parses(this.jResult, "project_users");
    }
}
