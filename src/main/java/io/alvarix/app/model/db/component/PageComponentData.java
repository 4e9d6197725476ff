/*
 * Loads the database records that a project and one of its pages refer to by id, grouping each
 * kind into a map keyed by id. loadFromStorage first joins each id list of the project with the
 * matching list of the page through merge. It then makes one DatabaseClient lookup per kind,
 * scoped to the project id. The file lookup additionally receives the project icon file id and the
 * page, sku, bookmark, address and form id lists.
 */
package io.alvarix.app.model.db.component;

import android.content.Context;

import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.util.ArrayList;
import java.util.Map;

public class PageComponentData {
    public Map<Integer, DBSkuModel> mapSkus;
    public Map<Integer, DBFileModel> mapFiles;
    public Map<Integer, DBPageModel> mapPages;
    public Map<Integer, DBBookmarkModel> mapBookmarks;
    public Map<Integer, DBTagModel> mapTags;
    public Map<Integer, DBProjectAddressModel> mapProjectAddresses;
    public Map<Integer, DBProjectFormModel> mapProjectForms;

    public static PageComponentData loadFromStorage(Context context, DBProjectModel project, DBPageModel page) {
        PageComponentData data = new PageComponentData();

        // With a null argument the result has every map null, so callers must null-check each map.
        if (context == null || project == null || page == null) return data;

        final int project_id = project.id;

        Ids projectIds = project.getIds();
        Ids pageIds = page.getIds();

        // merge appends the page's ids into the list that project.getIds() returned, in place; ids
        // present in both lists appear twice.
        ArrayList<Integer> listPageId = merge(projectIds.pages, pageIds.pages);
        ArrayList<Integer> listFileIds = merge(projectIds.files, pageIds.files);
        ArrayList<Integer> listSkuIds = merge(projectIds.skus, pageIds.skus);
        ArrayList<Integer> listBookmarkIds = merge(projectIds.bookmarks, pageIds.bookmarks);
        ArrayList<Integer> listTagIds = merge(projectIds.project_tags, pageIds.project_tags);
        ArrayList<Integer> projectAddressIds = merge(projectIds.project_addresses, pageIds.project_addresses);
        ArrayList<Integer> projectFormIds = merge(projectIds.project_forms, pageIds.project_forms);

        data.mapPages = DatabaseClient.getPagesByIds(context,
                project_id, listPageId);

        // The merged page, sku, bookmark, address and form lists are built before this call
        // because it receives them along with the file ids.
        data.mapFiles = DatabaseClient.getPageFiles(context,
                project.icon_file_id, listPageId, listFileIds,
                listSkuIds, listBookmarkIds, projectAddressIds, projectFormIds);

        data.mapSkus = DatabaseClient.getSkusByIds(context, project_id,
                 listSkuIds);

        data.mapBookmarks = DatabaseClient.getBookmarksByIds(context,
                project_id, listBookmarkIds);

        data.mapTags = DatabaseClient.getTagsByIds(context, project_id,
                 listTagIds);

        data.mapProjectAddresses = DatabaseClient.getProjectAddressByIds(context, project_id,
                projectAddressIds);

        data.mapProjectForms = DatabaseClient.getProjectFormsByIds(context, project_id,
                projectFormIds);

        return data;
    }

    // Appends listB to listA when listA has entries; otherwise returns listB as is.
    private static ArrayList<Integer> merge(ArrayList<Integer> listA, ArrayList<Integer> listB) {
        // Example: [1,2] and [2,3] give [1,2,2,3], held in listA itself. A null or empty listA
        // returns listB, which may itself be null.
        if (listA != null && !listA.isEmpty()) {
            if (listB != null && !listB.isEmpty()) {
                listA.addAll(listB);
            }
            return listA;
        }
        return listB;
    }
}
