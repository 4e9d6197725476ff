/*
 * Wraps a search reply holding the query string, the matching projects and their ids; project_ids
 * comes from the base class's static parser, so it is never null.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerProjectModel;

import java.util.ArrayList;

public class APIProjectSearchModel extends APIBaseModel {
    public String query;
    public ArrayList<ServerProjectModel> projects;
    public ArrayList<Integer> project_ids;

    public APIProjectSearchModel(String str) {
        super(str, true);
    }

    @Override
    void parseIds() {
        this.query = JSONReader.getString(jResult, "query");
        this.projects = ServerProjectModel.parses(jResult, "projects");
        this.project_ids = APIProjectSearchModel.parseIds(jResult, "project_ids");
    }
}
