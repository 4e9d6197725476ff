/*
 * Parses a project reply in one of two shapes, chosen by isPatch. A patch reply carries changed
 * pages, files, bookmarks, tags, addresses, skus and forms as top-level arrays. A full reply nests
 * everything under a project object, which also lists the published ids and the available items,
 * including maps and connector groups. The constructor holds back parsing until isPatch is stored.
 */
package io.alvarix.app.model.api;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.model.server.ServerBookmarkModel;
import io.alvarix.app.model.server.ServerFileModel;
import io.alvarix.app.model.server.ServerMapConnectorGroupModel;
import io.alvarix.app.model.server.ServerMapModel;
import io.alvarix.app.model.server.ServerPageModel;
import io.alvarix.app.model.server.ServerProjectAddressModel;
import io.alvarix.app.model.server.ServerProjectFormModel;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.server.ServerSkuModel;
import io.alvarix.app.model.server.ServerTagModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class APIProjectModel extends APIBaseModel {
    public ServerProjectModel project;
    public ArrayList<ServerPageModel> pages;
    public ArrayList<ServerFileModel> files;
    public ArrayList<ServerBookmarkModel> bookmarks;
    public ArrayList<ServerTagModel> project_tags;
    public ArrayList<ServerProjectAddressModel> project_addresses;
    public ArrayList<ServerSkuModel> skus;
    public ArrayList<ServerProjectFormModel> project_forms;
    public ArrayList<ServerMapModel> project_maps;
    public ArrayList<ServerMapConnectorGroupModel> project_map_connector_groups;

    public ArrayList<Integer> published_page_ids, published_file_ids, published_bookmark_ids, published_project_tag_ids,
            published_project_address_ids, published_sku_ids, published_project_form_ids,
            published_project_map_ids, published_project_map_connector_group_ids;

    /**
     * Selects the reply shape; it must be set before parseIds runs, which is why the super call
     * passes false.
     */
    private boolean isPatch;

    public APIProjectModel(String str, boolean isPatch) {
        super(str, false);
        this.isPatch = isPatch;
        parseIds();
    }

    @Override
    void parseIds() {
        // In the patch shape, project, maps, connector groups and every published id list stay
        // null; only the seven top-level arrays are read.
        if (isPatch) {
            pages = ServerPageModel.parses(jResult, "pages");
            files = ServerFileModel.parses(jResult, "files");
            bookmarks = ServerBookmarkModel.parses(jResult, "bookmarks");
            project_tags = ServerTagModel.parses(jResult, "project_tags");
            project_addresses = ServerProjectAddressModel.parses(jResult, "project_addresses");
            skus = ServerSkuModel.parses(jResult, "skus");
            project_forms = ServerProjectFormModel.parses(jResult, "project_forms");
        } else {
            JSONObject jsonProject = JSONReader.getJSONObject(jResult, "project");

            // In the full shape, nothing is filled when the project object is missing, and if the
            // project fails to parse the method returns before any list is read, leaving all of
            // them null.
            if (null != jsonProject) {
                project = ServerProjectModel.parse(jsonProject);
                if (null == project) return;
                // These calls resolve to the static parseIds(JSONObject, String) of the base
                // class, so each list is empty rather than null when its key is missing.
                published_page_ids = APIProjectModel.parseIds(jsonProject, "published_page_ids");
                published_file_ids = APIProjectModel.parseIds(jsonProject, "published_file_ids");
                published_bookmark_ids = APIProjectModel.parseIds(jsonProject, "published_bookmark_ids");
                published_project_tag_ids = APIProjectModel.parseIds(jsonProject, "published_project_tag_ids");
                published_project_address_ids = APIProjectModel.parseIds(jsonProject, "published_project_address_ids");
                published_sku_ids = APIProjectModel.parseIds(jsonProject, "published_sku_ids");
                published_project_form_ids = APIProjectModel.parseIds(jsonProject, "published_project_form_ids");
                published_project_map_ids = APIProjectModel.parseIds(jsonProject, "published_project_map_ids");
                published_project_map_connector_group_ids = APIProjectModel.parseIds(jsonProject, "published_project_map_connector_group_ids");

                // Full replies use available_ keys for the same collections that the patch branch
                // reads without the prefix, so the same fields hold either set.
                pages = ServerPageModel.parses(jsonProject, "available_pages");
                files = ServerFileModel.parses(jsonProject, "available_files");
                bookmarks = ServerBookmarkModel.parses(jsonProject, "available_bookmarks");
                project_tags = ServerTagModel.parses(jsonProject, "available_project_tags");
                project_addresses = ServerProjectAddressModel.parses(jsonProject, "available_project_addresses");
                skus = ServerSkuModel.parses(jsonProject, "available_skus");
                project_forms = ServerProjectFormModel.parses(jsonProject, "available_project_forms");
                project_maps = ServerMapModel.parses(jsonProject, "available_project_maps");
                project_map_connector_groups = ServerMapConnectorGroupModel.parses(jsonProject, "available_project_map_connector_groups");
            }
        }
    }
}
