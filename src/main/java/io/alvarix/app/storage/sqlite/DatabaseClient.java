/*
 * Keeps a local SQLite copy of server data in step with API responses and answers reads from it,
 * all through static calls on the DatabaseHelper singleton. Each write converts server models with
 * getDBModel, skips null entries and passes whole batches to the helper. A full project sync takes
 * several steps in order. It writes the project row as "updating", deletes local rows whose ids
 * the server no longer publishes and inserts the new rows. It then compares the published ids with
 * what is now stored, and either requests a patch for the missing ids or stores the server's
 * updated_at and marks the project "ready". Read methods turn id lists into comma-separated text
 * before delegating, and the catalog methods at the end return null or false, or do nothing.
 */
package io.alvarix.app.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.PatchApiDataBuilder;
import io.alvarix.app.model.api.APICloudFileModel;
import io.alvarix.app.model.api.APIProjectBroadcastsModel;
import io.alvarix.app.model.api.APIProjectModel;
import io.alvarix.app.model.api.APIProjectOrdersModel;
import io.alvarix.app.model.api.APIProjectUserModel;
import io.alvarix.app.model.api.APIProjectsModel;
import io.alvarix.app.model.api.APISkusModel;
import io.alvarix.app.model.db.DBAssetImage;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCategoryModel;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.model.db.DBCompareGroupModel;
import io.alvarix.app.model.db.DBCountryModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormAnswerModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapFacilityModel;
import io.alvarix.app.model.db.DBMapFacilityPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProductModel;
import io.alvarix.app.model.db.DBProjectAddressModel;
import io.alvarix.app.model.db.DBProjectBroadcastUserModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBProjectOrderItemStatusModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectOrderStatusModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBReferenceGroupModel;
import io.alvarix.app.model.db.DBResourceModel;
import io.alvarix.app.model.db.DBResourceTypeModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBSpecificationModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.server.ServerBookmarkModel;
import io.alvarix.app.model.server.ServerCategoryModel;
import io.alvarix.app.model.server.ServerCompareGroupModel;
import io.alvarix.app.model.server.ServerCountry;
import io.alvarix.app.model.server.ServerFileModel;
import io.alvarix.app.model.server.ServerMapConnectorGroupModel;
import io.alvarix.app.model.server.ServerMapConnectorModel;
import io.alvarix.app.model.server.ServerMapConnectorPointModel;
import io.alvarix.app.model.server.ServerMapFacilityModel;
import io.alvarix.app.model.server.ServerMapModel;
import io.alvarix.app.model.server.ServerMapPointModel;
import io.alvarix.app.model.server.ServerMapPointPageModel;
import io.alvarix.app.model.server.ServerMapTrackModel;
import io.alvarix.app.model.server.ServerPageModel;
import io.alvarix.app.model.server.ServerProjectAddressModel;
import io.alvarix.app.model.server.ServerProjectBroadcastUserModel;
import io.alvarix.app.model.server.ServerProjectFormModel;
import io.alvarix.app.model.server.ServerProjectModel;
import io.alvarix.app.model.server.ServerProjectOrderItemModel;
import io.alvarix.app.model.server.ServerProjectOrderItemStatusModel;
import io.alvarix.app.model.server.ServerProjectOrderModel;
import io.alvarix.app.model.server.ServerProjectOrderStatusModel;
import io.alvarix.app.model.server.ServerProjectUserAddressModel;
import io.alvarix.app.model.server.ServerProjectUserModel;
import io.alvarix.app.model.server.ServerReferenceGroupModel;
import io.alvarix.app.model.server.ServerResourceTypeModel;
import io.alvarix.app.model.server.ServerSkuModel;
import io.alvarix.app.model.server.ServerStateModel;
import io.alvarix.app.model.server.ServerTagModel;
import io.alvarix.app.model.server.ServerTypeModel;
import io.alvarix.app.model.ui.AssetImageSlug;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. Every method that reaches storage calls DatabaseHelper.getInstance(context) on
 * each call, so those methods need a usable Context but no setup or instance.
 */
public class DatabaseClient extends DatabaseClientBase {

    //Insert

    public static void insertProjectUser(Context context, APIProjectUserModel userModel){
        // A missing payload or membership leaves the database untouched, because nothing is
        // deleted before this check.
        if(userModel == null || userModel.project_user == null){
            return;
        }
        // only the signed-in user's membership is stored
        if(userModel.project_user.user_id != SettingHelper.getUserId(context)){
            // A membership for any other user id is ignored entirely, including its project and
            // its addresses.
            return;
        }

        // inserting Project user information
        DatabaseHelper.getInstance(context).insertProjectUser(userModel.project_user.getDBModel());

        // project information updating
        if(userModel.project_user.project != null){

            // The stored row is read before the new one is written so that local-only fields can
            // be carried over, since after the insert below the old values are gone.
            DBProjectModel projectModel = userModel.project_user.project.getDBModel();
            int projectId = projectModel.id;
            DBProjectModel dbModel = getProject(context, projectId);
            // Arriving through a membership is what marks a project as a dashboard project,
            // whatever the stored row said.
            projectModel.isDashboardProject = true;

            // With no stored row, the project starts as not the user's own and gets sync status
            // "new", which sets it apart from projects that already have a stored status.
            if(dbModel == null){
                projectModel.isMyProject = false;
                projectModel.syncStatus = "new";
            } else {
                // Keeps the stored ownership flag, sync status and last sync time, so a membership
                // refresh does not reset a project that is mid-sync or already synced.
                projectModel.isMyProject = dbModel.isMyProject;
                projectModel.syncStatus = dbModel.syncStatus;
                projectModel.syncedAt = dbModel.syncedAt;
            }
            // Calls the DBProjectModel overload, which writes the row exactly as built here.
            insertProject(context, projectModel);
            // Writes the stored updated_at back over the value that came with the server copy, so
            // the stored value is kept rather than replaced. Empty values and the literal text
            // "null" are skipped.
            if(dbModel != null && !TextUtils.isEmpty(dbModel.updated_at) && !dbModel.updated_at.equalsIgnoreCase("null")){
                updateProjectUpdateAt(context, dbModel.id, dbModel.updated_at);
            }

            // insert linked published files info
            insertFiles(context, userModel.project_user.project.linked_published_files);
        }

        // Replaces this project's user addresses: the where text deletes every address row with
        // this _project_id, then the new list is inserted. A null or empty list therefore just
        // clears them. This runs even when the membership carries no project object.
        insertProjectUserAddresses(context, "_project_id = " + userModel.project_user.project_id, userModel.project_user.project_user_addresses);
    }

    /**
     * A response without a user is ignored before any read or delete.
     */
    public static void insertProjectsInfo(Context context, APIProjectsModel model){
        if(model == null || model.user == null){
            return;
        }
        // A response for a user other than the signed-in one is ignored, so its project list can
        // never prune the local projects.
        if(model.user.id != SettingHelper.getUserId(context)){
            return;
        }
        // Without a membership list nothing is written. This check comes before the membership
        // table is cleared below, so a missing list cannot wipe it.
        if(model.project_users == null){
            return;
        }
        // Linked files from every project are gathered into one list so that they reach the helper
        // in a single batch.
        ArrayList<DBFileModel> files = new ArrayList<>();
        // Snapshot of every stored project keyed by project id. It is taken before any insert, so
        // the old sync status, sync time and updated_at are still available, and so stale projects
        // can be found at the end.
        HashMap<Integer,DBProjectModel> allProjects = getAllProjectsMap(context);
        ArrayList<DBProjectModel> projects = new ArrayList<>();
        ArrayList<DBProjectUserModel> projectUsers = new ArrayList<>();
        ArrayList<ServerProjectUserAddressModel> serverUserAddresses = new ArrayList<>();
        // Holds every project id seen in this response, from both memberships and the user's own
        // projects. Anything stored but missing from it is removed at the end.
        HashMap<Integer, DBProjectModel> dashboardProjectsMap = new HashMap<>();

        // Project User Info
        for(ServerProjectUserModel serverProjectUser: model.project_users){
            // A membership without a project object is skipped entirely, including its user row
            // and its addresses.
            if(serverProjectUser != null && serverProjectUser.project != null){
                DBProjectUserModel dbProjectUser = serverProjectUser.getDBModel();
                // A membership whose conversion gives null is left out of the batch, but its
                // addresses and project are still processed.
                if(dbProjectUser != null){
                    projectUsers.add(dbProjectUser);
                }
                ArrayList<ServerProjectUserAddressModel> userAddresses = serverProjectUser.project_user_addresses;
                // Addresses from all memberships go into one list, so the stored addresses are
                // replaced in one delete and one insert further down.
                if(userAddresses != null && !userAddresses.isEmpty()){
                    serverUserAddresses.addAll(userAddresses);
                }

                // project info updating
                DBProjectModel dbProject = serverProjectUser.project.getDBModel();
                int projectId = dbProject.id;
                // Set to false here. If the same project is also one of the user's own projects,
                // the second loop adds another entry with isMyProject true, and that entry is
                // inserted after this one.
                dbProject.isMyProject = false;
                dbProject.isDashboardProject = true;
                // Known projects keep their stored sync status and sync time. Unknown ones start
                // at "new".
                if(allProjects.containsKey(projectId)){
                    DBProjectModel oldProject = allProjects.get(projectId);
                    dbProject.syncStatus = oldProject.syncStatus;
                    dbProject.syncedAt = oldProject.syncedAt;
                } else {
                    dbProject.syncStatus = "new";
                }
                projects.add(dbProject);
                // Recording the id here lets the second loop tell which of the user's own projects
                // are also dashboard projects.
                dashboardProjectsMap.put(dbProject.id,dbProject);

                // preparing files list
                if(serverProjectUser.project.linked_published_files != null) {
                    for (ServerFileModel serverFileModel : serverProjectUser.project.linked_published_files) {
                        files.add(serverFileModel.getDBModel());
                    }
                }
            }
        }

        //User Published Project info
        for(ServerProjectModel serverProject: model.user.projects){
            // Null entries in the user's own project list are skipped.
            if(serverProject == null){
                continue;
            }
            DBProjectModel projectModel = serverProject.getDBModel();
            int projectId = projectModel.id;
            projectModel.isMyProject = true;
            // True when the id is already in the map, which for the user's own projects normally
            // means the membership loop added it. Example: memberships for projects 4 and 9 and
            // own projects 9 and 12 give true for 9 and false for 12.
            projectModel.isDashboardProject = dashboardProjectsMap.containsKey(projectId);

            if(allProjects.containsKey(projectId)){
                DBProjectModel oldProject = allProjects.get(projectId);
                projectModel.syncStatus = oldProject.syncStatus;
                projectModel.syncedAt = oldProject.syncedAt;
            } else {
                projectModel.syncStatus = "new";
            }
            projects.add(projectModel);
            // The user's own projects are recorded too, so the pruning step below keeps them.
            dashboardProjectsMap.put(projectId,projectModel);

            // preparing files list
            if(serverProject.linked_published_files != null) {
                for (ServerFileModel serverFileModel : serverProject.linked_published_files) {
                    files.add(serverFileModel.getDBModel());
                }
            }
        }

        // Projects are inserted in list order, membership entries first and own-project entries
        // after. A project present in both is therefore written twice, the second time with the
        // own-project flags.
        for(DBProjectModel projectModel : projects){
            insertProject(context, projectModel);
            // Reads from the snapshot, not from the row just written, so that the previously
            // stored updated_at can be restored.
            DBProjectModel dbModel = allProjects.get(projectModel.id);
            if(dbModel!=null && !TextUtils.isEmpty(dbModel.updated_at) && !dbModel.updated_at.equalsIgnoreCase("null")){
                updateProjectUpdateAt(context, dbModel.id, dbModel.updated_at);
            }
        }

        // storing files data in db
        if(!files.isEmpty()) {
            // Skipped when no project linked any files, so an empty batch is never sent here.
            DatabaseHelper.getInstance(context).insertFiles(files);
        }

        // project users
        DatabaseHelper.getInstance(context).clearTable("_project_users");
        // The membership table is emptied before the insert, so memberships the server stopped
        // returning disappear. An empty membership list leaves the table empty.
        DatabaseHelper.getInstance(context).insertProjectUsers(projectUsers);

        // User Projects Address
        if(!serverUserAddresses.isEmpty()){
            // "_id > 0" matches every stored user address with a positive id, so all of them are
            // replaced by this response's addresses. When the response carries no addresses, the
            // old ones are kept.
            insertProjectUserAddresses(context, "_id > 0",serverUserAddresses);
        }

        // removing old projects that the server no longer returns
        ArrayList<DBProjectModel> notDashboardProjects = new ArrayList<>();
        // Stale projects are collected into a list first and removed afterwards. Example: stored
        // projects 1, 2 and 3, with a response listing membership 1 and own project 3, removes
        // only project 2.
        for(int projectId : allProjects.keySet()){
            DBProjectModel projectModel = allProjects.get(projectId);
            if(projectModel != null && !dashboardProjectsMap.containsKey(projectId)){
                notDashboardProjects.add(projectModel);
            }
        }

        for(DBProjectModel projectModel : notDashboardProjects){
            // removeProject is called once per stale id, after all project inserts, files,
            // memberships and addresses have been written.
            removeProject(context, projectModel.id);
        }
    }

    public static void insertProject(Context context, APIProjectModel projectModel) {
        // Callers must pass a non-null payload, because only its project field is checked. A
        // project id of zero or below skips the whole sync.
        if (projectModel.project != null && projectModel.project.id > 0) {
            int projectId = projectModel.project.id;

            // inserting project data
            insertProject(context, projectModel.project);
            // When a patch is requested, the status stays "updating". Only the else branch below
            // sets "ready" within this method.
            updateProjectSyncStatus(context, projectId, "updating");

            // deleting all the old data
            deleteProjectData(context, projectModel, projectId);

            // inserting all the new data
            insertProjectData(context, projectModel);

            // published ids that are still missing locally are fetched as a patch
            ArrayList<Integer> oldPagesIds = getListIdsByProjectId(context, projectId, "_pages");
            // Each table name has to have a _project_id column, and each must match the table that
            // deleteProjectData prunes for the same kind. These reads run after the inserts, so
            // they include the rows just written.
            ArrayList<Integer> oldFilesIds = getListIdsByProjectId(context, projectId, "_files");
            ArrayList<Integer> oldBookmarksIds = getListIdsByProjectId(context, projectId, "_bookmarks");
            ArrayList<Integer> oldProjectTagsIds = getListIdsByProjectId(context, projectId, "_tags");
            ArrayList<Integer> oldProjectAddressIds = getListIdsByProjectId(context, projectId, "_project_addresses");
            ArrayList<Integer> oldSkuIds = getListIdsByProjectId(context, projectId, "_skus");
            ArrayList<Integer> oldProjectFormIds = getListIdsByProjectId(context, projectId, "_project_forms");
            ArrayList<Integer> oldProjectMapIds = getListIdsByProjectId(context, projectId, "_maps");
            ArrayList<Integer> oldProjectMapConnectorGroupIds = getListIdsByProjectId(context, projectId, "_map_connector_groups");

            // getPatchIds keeps only the published ids not found locally. Example: published pages
            // 5, 6 and 7, with local pages 5 and 7 after the insert, give {6}. With no local pages
            // at all, every published id is returned.
            int[] pageIds = getPatchIds(projectModel.published_page_ids, oldPagesIds);
            int[] fileIds = getPatchIds(projectModel.published_file_ids, oldFilesIds);
            int[] bookmarkIds = getPatchIds(projectModel.published_bookmark_ids, oldBookmarksIds);
            int[] projectTagIds = getPatchIds(projectModel.published_project_tag_ids, oldProjectTagsIds);
            int[] projectAddressIds = getPatchIds(projectModel.published_project_address_ids, oldProjectAddressIds);
            int[] skuIds = getPatchIds(projectModel.published_sku_ids, oldSkuIds);
            int[] projectFormIds = getPatchIds(projectModel.published_project_form_ids, oldProjectFormIds);
            int[] projectMapIds = getPatchIds(projectModel.published_project_map_ids, oldProjectMapIds);
            int[] connectorGroupIds = getPatchIds(projectModel.published_project_map_connector_group_ids, oldProjectMapConnectorGroupIds);

            // Any non-empty array leads to one patch request covering all kinds together. An array
            // is empty when every published id of that kind is already stored.
            if ((pageIds != null && pageIds.length > 0)
                    || (fileIds != null && fileIds.length > 0)
                    || (bookmarkIds != null && bookmarkIds.length > 0)
                    || (projectTagIds != null && projectTagIds.length > 0)
                    || (projectAddressIds != null && projectAddressIds.length > 0)
                    || (skuIds != null && skuIds.length > 0)
                    || (projectFormIds != null && projectFormIds.length > 0)
                    || (projectMapIds != null && projectMapIds.length > 0)
                    || (connectorGroupIds != null && connectorGroupIds.length > 0)) {
                // The builder receives all nine arrays, empty ones included, so one chain of calls
                // builds the whole request.
                PatchApiDataBuilder patchApiDataBuilder = new PatchApiDataBuilder();
                patchApiDataBuilder.setPageIds(pageIds)
                        .setFileIds(fileIds).setBookmarkIds(bookmarkIds)
                        .setProjectTagIds(projectTagIds).setProjectAddressIds(projectAddressIds)
                        .setSkuIds(skuIds).setProjectFormIds(projectFormIds)
                        .setProjectMapIds(projectMapIds).setProjectMapConnectorGroupIds(connectorGroupIds);
                // Sends the project id and the built patch data. On this path neither the
                // project's updated_at nor a "ready" status is written here.
                APIClient.downloadProjectPatch(context, null, projectId, patchApiDataBuilder.build(), true);
            } else {
                // Nothing is missing, so the stored updated_at becomes the server's value and the
                // project is marked "ready". This is the only place in this class that sets that
                // status.
                updateProjectUpdateAt(context, projectModel.project.id, projectModel.project.updated_at);
                updateProjectSyncStatus(context, projectModel.project.id, "ready");
            }
        }
    }

    private static int[] getArr(ArrayList<Integer> oldPages, int maxLimit) {
        if (oldPages.isEmpty()) {
            return null;
        }
        int size = oldPages.size() < maxLimit ? oldPages.size() : maxLimit;
        int[] arr = new int[size];
        for (int i = 0; i < size; i++) {
            arr[i] = oldPages.get(i);
        }
        return arr;
    }

    /**
     * Writes the row exactly as given, so the ownership, dashboard and sync fields are whatever
     * the caller set.
     */
    public static void insertProject(Context context, DBProjectModel projectModel) {
        DatabaseHelper.getInstance(context).insertProject(projectModel);
    }

    public static void updateProjectUpdateAt(Context context, int projectId, String date) {
        DatabaseHelper.getInstance(context).updateProjectUpdateAt(projectId, date);
    }

    /**
     * The filter is built by string concatenation on _project_id, so any table passed in needs
     * that column.
     */
    public static ArrayList<Integer> getListIdsByProjectId(Context context, int projectId, String tableName) {
        return DatabaseHelper.getInstance(context).getListIds(tableName, "_project_id = " + projectId);
    }

    /**
     * Returns the published ids not present in oldIds as a new int array, never null. When oldIds
     * is null or empty, no filtering happens and every published id comes back. When the published
     * list is null or empty, the result has length zero. Example: published 1, 2 and 3 with stored
     * 2 give 1 and 3. contains scans the list, so the cost grows with the product of both sizes.
     */
    private static int[] getPatchIds(ArrayList<Integer> updatedIds, ArrayList<Integer> oldIds) {
        if (oldIds != null && !oldIds.isEmpty()) {
            ArrayList<Integer> validUpdatedIds = new ArrayList<>();
            if (updatedIds != null && !updatedIds.isEmpty()) {
                for (Integer updatedId : updatedIds) {
                    if (!oldIds.contains(updatedId)) {
                        validUpdatedIds.add(updatedId);
                    }
                }
            }
            // From here updatedIds refers to the filtered copy, so the caller's list is left as it
            // was.
            updatedIds = validUpdatedIds;
        }
        // An empty filtered list and a missing published list both end as a zero-length array,
        // which insertProject treats as nothing to fetch.
        if (updatedIds == null || updatedIds.isEmpty()) {
            return new int[0];
        }
        int size = updatedIds.size();
        int[] intArray = new int[size];
        for (int i = 0; i < size; i++) {
            intArray[i] = updatedIds.get(i);
        }
        return intArray;
    }

    /**
     * A null model skips every delete. Each table is filtered to this project and, when the
     * published list has ids, to rows whose key is outside that list. When the list is null or
     * empty, the filter is the project alone, so every row of that kind for the project is
     * deleted.
     */
    private static void deleteProjectData(Context context, APIProjectModel newProjectModel, int projectId) {
        if (newProjectModel != null) {
            //deleting pages
            String pageIdsText = getCommaSepIds(newProjectModel.published_page_ids);
            // Pages are matched on their own _id column. The child tables further down are matched
            // on their parent's id instead.
            DatabaseHelper.getInstance(context).delete("_pages", getWhereClause(projectId, pageIdsText, "_id"));

            //deleting files
            String fileIdsText = getCommaSepIds(newProjectModel.published_file_ids);
            DatabaseHelper.getInstance(context).delete("_files", getWhereClause(projectId, fileIdsText, "_id"));

            //deleting bookmarks
            String bookmarkIdsText = getCommaSepIds(newProjectModel.published_bookmark_ids);
            DatabaseHelper.getInstance(context).delete("_bookmarks", getWhereClause(projectId, bookmarkIdsText, "_id"));

            //deleting project tags
            String tagIdsText = getCommaSepIds(newProjectModel.published_project_tag_ids);
            DatabaseHelper.getInstance(context).delete("_tags", getWhereClause(projectId, tagIdsText, "_id"));

            //deleting project addresses
            String projectAddressIdsText = getCommaSepIds(newProjectModel.published_project_address_ids);
            DatabaseHelper.getInstance(context).delete("_project_addresses", getWhereClause(projectId, projectAddressIdsText, "_id"));

            //deleting skus
            String skuIdsText = getCommaSepIds(newProjectModel.published_sku_ids);
            DatabaseHelper.getInstance(context).delete("_skus", getWhereClause(projectId, skuIdsText, "_id"));

            //deleting project forms
            String projectFormIdsText = getCommaSepIds(newProjectModel.published_project_form_ids);
            DatabaseHelper.getInstance(context).delete("_project_forms", getWhereClause(projectId, projectFormIdsText, "_id"));

            //deleting maps
            String projectMapIdsText = getCommaSepIds(newProjectModel.published_project_map_ids);
            DatabaseHelper.getInstance(context).delete("_maps", getWhereClause(projectId, projectMapIdsText, "_id"));
            // Map child tables are pruned by their map id, so the points, tracks and point pages
            // of maps the server dropped are deleted together with the maps.
            DatabaseHelper.getInstance(context).delete("_map_points", getWhereClause(projectId, projectMapIdsText, "_project_map_id"));
            DatabaseHelper.getInstance(context).delete("_map_tracks", getWhereClause(projectId, projectMapIdsText, "_project_map_id"));
            DatabaseHelper.getInstance(context).delete("_map_point_pages", getWhereClause(projectId, projectMapIdsText, "_project_map_id"));

            // deleting map connectors
            String connectorGroupsIdsText = getCommaSepIds(newProjectModel.published_project_map_connector_group_ids);
            DatabaseHelper.getInstance(context).delete("_map_connector_groups", getWhereClause(projectId, connectorGroupsIdsText, "_id"));
            // Connector points and connectors are pruned by the group they belong to, matching the
            // groups kept above.
            DatabaseHelper.getInstance(context).delete("_map_connector_points", getWhereClause(projectId, connectorGroupsIdsText, "_connector_group_id"));
            DatabaseHelper.getInstance(context).delete("_map_connectors", getWhereClause(projectId, connectorGroupsIdsText, "_connector_group_id"));
        }
    }

    /**
     * Example: project 7 with ids "3,8" and column "_id" gives "_project_id = 7 AND _id NOT IN
     * (3,8)". With empty ids text, the result is just "_project_id = 7".
     */
    private static String getWhereClause(int projectId, String idsText, String columnName) {
        return "_project_id = " + projectId + (TextUtils.isEmpty(idsText) ? "" : " AND " + columnName + " NOT IN (" + idsText + ")");
    }

    /**
     * Joins ids with commas and no spaces, so 4, 9 and 12 become "4,9,12". Null or empty input
     * gives the empty string. The first id is detected by the text still being empty.
     */
    private static String getCommaSepIds(int[] ids) {
        String idsText = "";
        if (ids != null && ids.length > 0) {
            for (int id : ids) {
                if (TextUtils.isEmpty(idsText)) {
                    idsText = String.valueOf(id);
                } else {
                    idsText = idsText + "," + String.valueOf(id);
                }
            }
        }
        return idsText;
    }

    /**
     * Same output format as the array version, for Integer lists: [4, 9] becomes "4,9" and an
     * empty or null list gives "". The getters below rely on this format when they pass id lists
     * on.
     */
    private static String getCommaSepIds(ArrayList<Integer> ids) {
        String idsText = "";
        if (ids != null && !ids.isEmpty()) {
            for (Integer id : ids) {
                if (TextUtils.isEmpty(idsText)) {
                    idsText = String.valueOf(id);
                } else {
                    idsText = idsText + "," + id;
                }
            }
        }
        return idsText;
    }

    /**
     * Each helper ignores a null list and null entries. Maps and connector groups also clear their
     * own stored rows by id before inserting.
     */
    public static void insertProjectData(Context context, APIProjectModel projectModel) {
        if (projectModel != null) {
            insertPages(context, projectModel.pages);
            insertFiles(context, projectModel.files);
            insertBookmarks(context, projectModel.bookmarks);
            insertTags(context, projectModel.project_tags);
            insertProjectAddresses(context, projectModel.project_addresses);
            insertSkus(context, projectModel.skus);
            insertProjectForms(context, projectModel.project_forms);
            insertMaps(context, projectModel.project_maps);
            insertMapConnectorGroups(context, projectModel.project_map_connector_groups);
        }
    }

    public static void updateProjectSyncStatus(Context context, int projectId, String status) {
        DatabaseHelper.getInstance(context).updateProjectSyncStatus(projectId, status);
    }

    /**
     * Private, so only the full sync path reaches it. Copies the ownership and dashboard flags
     * from a stored row when one exists. A project with no stored row keeps whatever getDBModel
     * produced.
     */
    private static void insertProject(Context context, ServerProjectModel projectModel) {
        if (projectModel == null) {
            return;
        }

        DBProjectModel dbProjectModel = projectModel.getDBModel();
        DBProjectModel oldProjectModel = getProject(context, projectModel.id);
        if(oldProjectModel != null) {
            dbProjectModel.isMyProject = oldProjectModel.isMyProject;
            dbProjectModel.isDashboardProject = oldProjectModel.isDashboardProject;
        }
        // Overwrites any stored status, including "ready" or "new", before the project's data is
        // replaced.
        dbProjectModel.syncStatus = "updating";
        DatabaseHelper.getInstance(context).insertProject(dbProjectModel);
    }

    /**
     * Stores the current time, as text from TimeUtils, as the project's last sync time.
     */
    public static void updateProjectSyncedAt(Context context, int projectId) {
        DatabaseHelper.getInstance(context).updateProjectSyncedAt(projectId, TimeUtils.getCurrentTimeAsText());
    }

    /**
     * Converts each page and skips null entries. A null list returns before any call, while an
     * empty list still reaches the helper as an empty batch. The file, bookmark, tag, address, sku
     * and form writers below follow the same pattern.
     */
    private static void insertPages(Context context, ArrayList<ServerPageModel> pages) {
        if (pages == null) {
            return;
        }

        ArrayList<DBPageModel> dbPages = new ArrayList<>();
        for (ServerPageModel page : pages) {
            if (page == null) {
                continue;
            }

            dbPages.add(page.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertPages(dbPages);
    }

    /**
     * Public, so that membership sync can store linked published files outside a full project
     * sync.
     */
    public static void insertFiles(Context context, ArrayList<ServerFileModel> files) {
        if (files == null) {
            return;
        }

        ArrayList<DBFileModel> dbFiles = new ArrayList<>();
        for (ServerFileModel file : files) {
            if (file == null) {
                continue;
            }

            dbFiles.add(file.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertFiles(dbFiles);
    }

    private static void insertBookmarks(Context context, ArrayList<ServerBookmarkModel> bookmarks) {
        if (bookmarks == null) {
            return;
        }

        ArrayList<DBBookmarkModel> dbBookmarks = new ArrayList<>();
        for (ServerBookmarkModel bookmark : bookmarks) {
            if (bookmark == null) {
                continue;
            }

            dbBookmarks.add(bookmark.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertBookmarks(dbBookmarks);
    }

    private static void insertTags(Context context, ArrayList<ServerTagModel> tags) {
        if (tags == null) {
            return;
        }

        ArrayList<DBTagModel> dbTags = new ArrayList<>();
        for (ServerTagModel tag : tags) {
            if (tag == null) {
                continue;
            }

            dbTags.add(tag.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertTags(dbTags);
    }

    private static void insertProjectAddresses(Context context, ArrayList<ServerProjectAddressModel> projectAddresses) {
        if (projectAddresses == null) {
            return;
        }

        ArrayList<DBProjectAddressModel> dbProjectAddresses = new ArrayList<>();
        for (ServerProjectAddressModel projectAddress : projectAddresses) {
            if (projectAddress == null) {
                continue;
            }

            dbProjectAddresses.add(projectAddress.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertProjectAddresses(dbProjectAddresses);
    }

    /**
     * The delete runs before the null check, so every call clears the rows matched by the where
     * text, even when there is nothing to insert. The caller supplies the where text as an SQL
     * condition.
     */
    public static void insertProjectUserAddresses(Context context, String where,ArrayList<ServerProjectUserAddressModel> projectUserAddresses) {

        // clearing project user addresses
        DatabaseHelper.getInstance(context).delete("_project_user_addresses",where);

        // Null or empty input stops here, after the delete has already run.
        if (projectUserAddresses == null || projectUserAddresses.isEmpty()) {
            return;
        }

        ArrayList<DBProjectUserAddressModel> dbProjectUserAddresses = new ArrayList<>();
        for (ServerProjectUserAddressModel projectAddress : projectUserAddresses) {
            if (projectAddress == null) {
                continue;
            }

            dbProjectUserAddresses.add(projectAddress.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertProjectUserAddresses(dbProjectUserAddresses);
    }

    /**
     * Deletes every membership row of this project, whichever user it belongs to.
     */
    public static void deleteProjectUser(Context context, int projectId) {
        DatabaseHelper.getInstance(context).delete("_project_users", "_project_id", projectId);
    }

    public static void insertProjectUserAddress(Context context, ServerProjectUserAddressModel address) {
        if(address == null){
            return;
        }

        // Single-row insert. Unlike insertProjectUserAddresses, nothing is deleted first.
        DatabaseHelper.getInstance(context).insertProjectUserAddress(address.getDBModel());
    }

    /**
     * Removes one address by its own id, not by project or user.
     */
    public static void deleteUserAddress(Context context, int addressId) {
        DatabaseHelper.getInstance(context).delete("_project_user_addresses", "_id", addressId);
    }

    private static void insertSkus(Context context, ArrayList<ServerSkuModel> skus) {
        if (skus == null) {
            return;
        }

        ArrayList<DBSkuModel> dbSkus = new ArrayList<>();
        for (ServerSkuModel sku : skus) {
            if (sku == null) {
                continue;
            }

            dbSkus.add(sku.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertSkus(dbSkus);
    }

    public static void insertSavedPoint(Context context, DBSavedPointModel point){
        // Saved map points are already DB models, so they go straight to the helper without
        // conversion.
        DatabaseHelper.getInstance(context).insertSavedMapPoint(point);
    }

    public static void removeSavedPoint(Context context, int mapId, int pointId){
        // The saved point is identified by map id and point id together.
        DatabaseHelper.getInstance(context).removeSavedPoint(mapId,pointId);
    }

    /**
     * A null context or an empty list returns before the helper is reached. Nothing is deleted
     * before the insert.
     */
    public static void insertProjectBroadcastUsers(Context context, APIProjectBroadcastsModel apiProjectBroadcastsModel){
        if(context == null || apiProjectBroadcastsModel == null ||
                apiProjectBroadcastsModel.project_broadcast_users == null ||
                apiProjectBroadcastsModel.project_broadcast_users.isEmpty()){
            return;
        }

        ArrayList<DBProjectBroadcastUserModel> dbBroadcastUsers = new ArrayList<>();
        for(ServerProjectBroadcastUserModel broadcastUserModel : apiProjectBroadcastsModel.project_broadcast_users){
            if(broadcastUserModel == null){
                continue;
            }
            dbBroadcastUsers.add(broadcastUserModel.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertProjectBroadcastUsers(dbBroadcastUsers);
    }

    public static void insertEnableCountries(Context context, ArrayList<ServerCountry> enableCountries){
        if(enableCountries == null || enableCountries.isEmpty()){
            return;
        }

        ArrayList<DBCountryModel> countriesList = new ArrayList<>();
        ArrayList<DBStateModel> statesList = new ArrayList<>();
        for(ServerCountry serverCountry : enableCountries){
            // A country entry without its country object is skipped together with all its states.
            if(serverCountry == null || serverCountry.country == null){
                continue;
            }
            // Converted from the ServerCountry wrapper itself, not from its country field.
            DBCountryModel countryModel = serverCountry.getDBModel();
            countriesList.add(countryModel);
            if(serverCountry.states != null && !serverCountry.states.isEmpty()){
                for(ServerStateModel stateModel : serverCountry.states){
                    if(stateModel == null){
                        continue;
                    }
                    DBStateModel dbStateModel = stateModel.getDBModel();
                    statesList.add(dbStateModel);
                }
            }
        }
        // Each batch is sent only when it has rows, so an input made only of null entries writes
        // nothing.
        if(!countriesList.isEmpty()) {
            DatabaseHelper.getInstance(context).insertCountries(countriesList);
        }
        if(!statesList.isEmpty()) {
            DatabaseHelper.getInstance(context).insertStates(statesList);
        }
    }

    public static void insertCart(Context context, DBCartModel cartModel){
        DatabaseHelper.getInstance(context).insertCart(cartModel);
    }

    public static void updateCart(Context context, DBCartModel cartModel){
        DatabaseHelper.getInstance(context).updateCart(cartModel);
    }

    /**
     * Flattens orders, their statuses, their items and each item's statuses into four lists. Nulls
     * are skipped at every level, and an item without statuses is still stored. Nothing is deleted
     * before the inserts.
     */
    public static void insertProjectOrders(Context context, APIProjectOrdersModel apiProjectOrdersModel){
        if(context == null || apiProjectOrdersModel == null || apiProjectOrdersModel.project_orders == null ||
                apiProjectOrdersModel.project_orders.isEmpty()){
            return;
        }

        ArrayList<DBProjectOrderModel> dbOrders = new ArrayList<>();
        ArrayList<DBProjectOrderStatusModel> dbOrderStatuses = new ArrayList<>();
        ArrayList<DBProjectOrderItemModel> dbOrderItems = new ArrayList<>();
        ArrayList<DBProjectOrderItemStatusModel> dbOrderItemStatuses = new ArrayList<>();
        for(ServerProjectOrderModel projectOrder : apiProjectOrdersModel.project_orders){
            if(projectOrder == null){
                continue;
            }
            dbOrders.add(projectOrder.getDBModel());

            if(projectOrder.project_order_statuses != null && !projectOrder.project_order_statuses.isEmpty()){
                for(ServerProjectOrderStatusModel orderStatus : projectOrder.project_order_statuses){
                    if(orderStatus == null){
                        continue;
                    }
                    dbOrderStatuses.add(orderStatus.getDBModel());
                }
            }

            if(projectOrder.project_order_items != null && !projectOrder.project_order_items.isEmpty()){
                for(ServerProjectOrderItemModel orderItem : projectOrder.project_order_items){
                    if(orderItem == null){
                        continue;
                    }

                    dbOrderItems.add(orderItem.getDBModel());

                    if(orderItem.project_order_item_statuses != null && !orderItem.project_order_item_statuses.isEmpty()){
                        for(ServerProjectOrderItemStatusModel orderItemStatus : orderItem.project_order_item_statuses){
                            if(orderItemStatus == null){
                                continue;
                            }
                            dbOrderItemStatuses.add(orderItemStatus.getDBModel());
                        }
                    }
                }
            }
        }

        // inserting data
        DatabaseHelper.getInstance(context).insertProjectOrders(dbOrders);
        // Batches are written parent first: orders, order statuses, items, then item statuses.
        DatabaseHelper.getInstance(context).insertProjectOrderStatuses(dbOrderStatuses);
        DatabaseHelper.getInstance(context).insertProjectOrderItems(dbOrderItems);
        DatabaseHelper.getInstance(context).insertProjectOrderItemStatuses(dbOrderItemStatuses);
    }

    /**
     * A null model or an empty sku list does nothing. Otherwise the private list version writes
     * the skus.
     */
    public static void insertSkus(Context context, APISkusModel skusModel){
        if(skusModel == null){
            return;
        }

        if(skusModel.skus != null && !skusModel.skus.isEmpty()){
            insertSkus(context, skusModel.skus);
        }
    }

    /**
     * A null list returns early. An empty list still reaches the helper as three empty batches.
     */
    public static void insertMapConnectorGroups(Context context, ArrayList<ServerMapConnectorGroupModel> mapConnectorGroups) {
        if(mapConnectorGroups == null){
            return;
        }
        ArrayList<DBMapConnectorGroupModel> dbConnectorGroups = new ArrayList<>();
        ArrayList<DBMapConnectorModel> dbMapConnectors = new ArrayList<>();
        ArrayList<DBMapConnectorPointModel> dbMapConnectorPoints = new ArrayList<>();

        for(ServerMapConnectorGroupModel connectorGroupModel : mapConnectorGroups){
            if(connectorGroupModel == null){
                continue;
            }
            DBMapConnectorGroupModel dbModel = connectorGroupModel.getDBModel();
            dbConnectorGroups.add(dbModel);

            ArrayList<ServerMapConnectorModel> mapConnectors = connectorGroupModel.map_connectors;

            // The group was added before this check, so a group without connectors is still
            // stored.
            if(mapConnectors == null || mapConnectors.isEmpty()){
                continue;
            }

            for(ServerMapConnectorModel mapConnector : mapConnectors){
                if(mapConnector == null){
                    continue;
                }
                dbMapConnectors.add(mapConnector.getDBModel());
                ArrayList<ServerMapConnectorPointModel> connectorPoints = mapConnector.map_connector_points;
                // A connector without points is still stored.
                if(connectorPoints == null){
                    continue;
                }
                for(ServerMapConnectorPointModel mapConnectorPoint : connectorPoints){
                    if(mapConnectorPoint == null){
                        continue;
                    }
                    dbMapConnectorPoints.add(mapConnectorPoint.getDBModel());
                }
            }
        }

        // deleting outdated data
        for(DBMapConnectorGroupModel groupModel: dbConnectorGroups){
            // Deleting by group id before the inserts replaces each incoming group, with its
            // connectors and points, as a whole. Groups not in this list are left alone. Example:
            // incoming group 5 removes group row 5 and every connector and connector point with
            // _connector_group_id 5.
            if(groupModel  == null){
                continue;
            }
            int groupId = groupModel.id;
            DatabaseHelper.getInstance(context).delete("_map_connector_groups","_id = " + groupId);
            DatabaseHelper.getInstance(context).delete("_map_connectors","_connector_group_id = " + groupId);
            DatabaseHelper.getInstance(context).delete("_map_connector_points","_connector_group_id = " + groupId);
        }

        // insertion of connectors information
        DatabaseHelper.getInstance(context).insertMapConnectorGroups(dbConnectorGroups);
        // Connectors and their points are inserted after their groups, in that order.
        DatabaseHelper.getInstance(context).insertMapConnectors(dbMapConnectors);
        DatabaseHelper.getInstance(context).insertMapConnectorPoints(dbMapConnectorPoints);
    }

    /**
     * Unlike the other list writers, an empty list also returns early, so no empty batches reach
     * the helper.
     */
    private static void insertMaps(Context context, ArrayList<ServerMapModel> serverMaps) {
        if(serverMaps == null || serverMaps.isEmpty()){
            return;
        }

        ArrayList<DBMapModel> dbMaps = new ArrayList<>();
        ArrayList<DBMapPointModel> dbMapPoints = new ArrayList<>();
        ArrayList<DBMapTrackModel> dbMapTracks = new ArrayList<>();
        ArrayList<DBMapPointPageModel> dbMapPointPages = new ArrayList<>();

        for(ServerMapModel serverMapModel : serverMaps){
            if(serverMapModel == null){
                continue;
            }
            dbMaps.add(serverMapModel.getDBModel());

            ArrayList<ServerMapPointModel> serverMapPoints = serverMapModel.map_points;
            if(serverMapPoints != null && !serverMapPoints.isEmpty()){
                for(ServerMapPointModel serverMapPoint : serverMapPoints){
                    if(serverMapPoint == null){
                        continue;
                    }
                    dbMapPoints.add(serverMapPoint.getDBModel());

                    ArrayList<ServerMapPointPageModel> serverMapPointPages = serverMapPoint.map_point_pages;
                    // A point without a page list keeps the point itself.
                    if(serverMapPointPages == null){
                        continue;
                    }
                    for(ServerMapPointPageModel mapPointPage: serverMapPointPages){
                        if(mapPointPage == null){
                            continue;
                        }
                        dbMapPointPages.add(mapPointPage.getDBModel());
                    }
                }
            }

            ArrayList<ServerMapTrackModel> serverMapTracks = serverMapModel.map_tracks;
            if(serverMapTracks != null && !serverMapTracks.isEmpty()){
                for(ServerMapTrackModel serverMapTrack : serverMapTracks){
                    if(serverMapTrack ==  null){
                        continue;
                    }
                    dbMapTracks.add(serverMapTrack.getDBModel());
                }
            }
        }

        for(DBMapModel map : dbMaps){
            if(map == null){
                continue;
            }
            // Each incoming map is cleared, together with its points, tracks and point pages,
            // before the inserts. Rows the server dropped from that map therefore disappear, while
            // other maps of the project stay untouched.
            int mapId = map.id;
            // clearing map data
            DatabaseHelper.getInstance(context).delete("_maps","_id = " + mapId);
            DatabaseHelper.getInstance(context).delete("_map_points","_project_map_id = " + mapId);
            DatabaseHelper.getInstance(context).delete("_map_tracks","_project_map_id = " + mapId);
            DatabaseHelper.getInstance(context).delete("_map_point_pages","_project_map_id = " + mapId);
        }

        // inserting data
        DatabaseHelper.getInstance(context).insertMaps(dbMaps);
        // Batches are written as maps, points, point pages, then tracks.
        DatabaseHelper.getInstance(context).insertMapPoints(dbMapPoints);
        DatabaseHelper.getInstance(context).insertMapPointPages(dbMapPointPages);
        DatabaseHelper.getInstance(context).insertMapTracks(dbMapTracks);
    }

    //Get

    public static DBProjectModel getProject(Context context, int projectId) {
        return DatabaseHelper.getInstance(context).getProject(projectId);
    }

    /**
     * The map is keyed by project id, and insertProjectsInfo reads it as a snapshot before it
     * writes anything.
     */
    public static HashMap<Integer,DBProjectModel> getAllProjectsMap(Context context){
        return DatabaseHelper.getInstance(context).getAllProjects();
    }

    public static ArrayList<DBProjectModel> getDashboardProjects(Context context) {
        return DatabaseHelper.getInstance(context).getDashboardProjects();
    }

    public static ArrayList<DBProjectModel> getMyProjects(Context context) {
        return DatabaseHelper.getInstance(context).getMyProjects();
    }

    public static DBPageModel getPage(Context context, int projectId, int pageId) {
        return DatabaseHelper.getInstance(context).getPage(projectId, pageId);
    }

    /**
     * The id list is passed on as comma-joined text, so [3, 11] becomes "3,11" and a null or empty
     * list becomes "".
     */
    public static HashMap<Integer,DBPageModel> getPagesByIds(Context context, int projectId, ArrayList<Integer> pageIds) {
        return DatabaseHelper.getInstance(context).getPagesByIds(projectId, getCommaSepIds(pageIds));
    }

    public static ArrayList<DBFileModel> getPageFiles(Context context, int projectId, int pageId, ArrayList<Integer> filteredIds, boolean isAll) {
        // filteredIds is joined the same way, and isAll is passed through unchanged.
        return DatabaseHelper.getInstance(context).getPageFiles(projectId, pageId, getCommaSepIds(filteredIds), isAll);
    }

    public static HashMap<Integer, DBFileModel> getPageFiles(Context context, int appIconFileId, ArrayList<Integer> pageIds, ArrayList<Integer> fileIds, ArrayList<Integer> skuIds, ArrayList<Integer> bookmarkIds, ArrayList<Integer> projectAddressIds, ArrayList<Integer> projectFormIds) {
        // Each of the six id lists is joined into its own comma-separated text before the call.
        return DatabaseHelper.getInstance(context).getPageFiles(appIconFileId, getCommaSepIds(pageIds), getCommaSepIds(fileIds), getCommaSepIds(bookmarkIds), getCommaSepIds(skuIds), getCommaSepIds(projectAddressIds), getCommaSepIds(projectFormIds) );
    }

    public static ArrayList<DBFileModel> getListFilesByIds(Context context, ArrayList<Integer> fileIds) {
        return DatabaseHelper.getInstance(context).getListFilesByIds(getCommaSepIds(fileIds));
    }

    public static HashMap<Integer, DBFileModel> getMapFilesByIds(Context context, ArrayList<Integer> fileIds){
        return DatabaseHelper.getInstance(context).getMapFilesByIds(getCommaSepIds(fileIds));
    }

    public static DBBookmarkModel getBookmark(Context context, int projectId, int bookmarkId) {
        return DatabaseHelper.getInstance(context).getBookmark(projectId, bookmarkId);
    }

    public static DBTagModel getTag(Context context, int projectId, int tagId) {
        return DatabaseHelper.getInstance(context).getTag(projectId, tagId);
    }

    public static HashMap<Integer, DBBookmarkModel> getBookmarksByIds(Context context, int projectId, ArrayList<Integer> bookmarkIds) {
        return DatabaseHelper.getInstance(context).getBookmarksByIds(projectId, getCommaSepIds(bookmarkIds));
    }

    public static HashMap<Integer, DBTagModel> getTagsByIds(Context context, int projectId, ArrayList<Integer> tagIds) {
        return DatabaseHelper.getInstance(context).getTagsByIds(projectId, getCommaSepIds(tagIds));
    }

    public static HashMap<Integer, DBTagModel> getProjectTags(Context context, int projectId) {
        return DatabaseHelper.getInstance(context).getProjectTags(projectId);
    }

    public static ArrayList<Integer> getPageTags(Context context, int projectId, int pageId, int publishedPageTagId) {
        return DatabaseHelper.getInstance(context).getPageTags(projectId, pageId, publishedPageTagId);
    }

    public static HashMap<Integer, DBTagModel> getParentProjectTags(Context context, int projectId) {
        return DatabaseHelper.getInstance(context).getParentProjectTags(projectId);
    }

    public static HashMap<Integer, DBProjectAddressModel> getProjectAddressByIds(Context context, int projectId, ArrayList<Integer> projectAddressIds) {
        return DatabaseHelper.getInstance(context).getProjectAddressByIds(projectId, getCommaSepIds(projectAddressIds));
    }

    private static void insertProjectForms(Context context, ArrayList<ServerProjectFormModel> formModels) {
        if(formModels == null){
            return;
        }

        ArrayList<DBProjectFormModel> dbProjectForms = new ArrayList<>();
        for(ServerProjectFormModel projectFormModel : formModels){
            if(projectFormModel == null){
                continue;
            }

            dbProjectForms.add(projectFormModel.getDBModel());
        }
        DatabaseHelper.getInstance(context).insertProjectForms(dbProjectForms);
    }

    public static DBProjectFormModel getProjectForm(Context context, int projectId, int formId){
        return DatabaseHelper.getInstance(context).getProjectForm(projectId,formId);
    }

    public static HashMap<Integer, DBProjectFormModel> getProjectFormsByIds(Context context, int projectId, ArrayList<Integer> formIds){
        return DatabaseHelper.getInstance(context).getProjectFormsByIds(projectId,getCommaSepIds(formIds));
    }

    public static void insertProjectFormResponse(Context context, DBFormResponseModel responseModel){
        DatabaseHelper.getInstance(context).insertProjectFormResponse(responseModel);
    }

    public static void removeFormResponse(Context context, int responseId){
        DatabaseHelper.getInstance(context).removeFormResponse(responseId);
    }

    public static void removeProjectFormAnswer(Context context, int answerId){
        DatabaseHelper.getInstance(context).removeFormAnswer(answerId);
    }

    public static void insertProjectFormAnswer(Context context, DBFormAnswerModel answerModel){
        DatabaseHelper.getInstance(context).insertProjectFormAnswer(answerModel);
    }

    public static DBFormAnswerModel getProjectFormAnswer(Context context, int projectId, int formId, int formVersionId){
        return DatabaseHelper.getInstance(context).getProjectFormAnswer(projectId,formId,formVersionId);
    }

    public static DBFormResponseModel getProjectFormResponse(Context context, int projectId, int formId){
        return DatabaseHelper.getInstance(context).getProjectFormResponse(projectId,formId);
    }

    public static ArrayList<DBFormResponseModel> getPendingProjectFormResponses(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getPendingProjectFormResponses(projectId);
    }

    public static void updateProjectFormResponseStatus(Context context, int responseId, String status){
        DatabaseHelper.getInstance(context).updateProjectFormResponseStatus(responseId,status);
    }

    public static DBSkuModel getSku(Context context, int projectId, int skuId) {
        return DatabaseHelper.getInstance(context).getSku(projectId, skuId);
    }

    public static HashMap<Integer, DBSkuModel> getSkusByIds(Context context, int projectId, ArrayList<Integer> skuIds){
        return DatabaseHelper.getInstance(context).getSkusByIds(projectId, getCommaSepIds(skuIds));
    }

    public static ArrayList<DBMapPointPageModel> getAllConnectedPages(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getAllConnectedPages(projectId);
    }

    public static ArrayList<DBMapPointPageModel> getProductsByMapPointIds(Context context, ArrayList<Integer> mapPointIds){
        return DatabaseHelper.getInstance(context).getProductsByMapPointIds(getCommaSepIds(mapPointIds));
    }

    public static Cursor getSearchCursor(Context context, int projectId, int filterId, String constraint, Object[] categoryMapCol) {
        return DatabaseHelper.getInstance(context).getSearchCursor(projectId,filterId, constraint, categoryMapCol);
    }

    public static ArrayList<DisplayModel> getSearchDisplayList(Context context, int projectId, int filterId, String query) {
        return DatabaseHelper.getInstance(context).getSearchDisplayList(projectId,filterId, query);
    }
    /**
     * The search overloads differ by arguments. One takes a filter and query text, and two take
     * tags, one of which adds ordering and query text. The last takes tags, query text and a
     * category id, and returns pages instead of display models.
     */
    public static ArrayList<DisplayModel> getSearchDisplayListByTags(Context context, int projectId, int tagId, ArrayList<Integer> searchTagIds) {
        return DatabaseHelper.getInstance(context).getSearchDisplayListByTags(projectId,tagId, searchTagIds);
    }
    
    public static ArrayList<DisplayModel> getSearchDisplayListByTags(Context context, int projectId, int tagId, ArrayList<Integer> searchTagIds, OrderBy orderBy, int order, String query) {
        return DatabaseHelper.getInstance(context).getSearchDisplayListByTags(projectId,tagId, searchTagIds,orderBy,order,query);
    }
    
    public static ArrayList<DBPageModel> getSearchDisplayList(Context context, int projectId, int tagId, ArrayList<Integer> searchTagIds, String query, int categoryId) {
        return DatabaseHelper.getInstance(context).getSearchDisplayList(projectId,tagId,searchTagIds, query,categoryId);
    }

    public static void insertCloudFile(Context context, APICloudFileModel cloudMediaFileModel, String triggerFrom) {

        if (cloudMediaFileModel == null) {
            return;
        }

        // A response without a cloud_file writes nothing.
        if (cloudMediaFileModel.cloud_file != null) {
            DBCloudFileModel dbCloudFileModel = cloudMediaFileModel.cloud_file.getDBModel();
            // The trigger text is stored with the row. getCloudFile and removeCloudFile take the
            // same project id and trigger text.
            dbCloudFileModel.trigger_from = triggerFrom;
            DatabaseHelper.getInstance(context).insertCloudFile(dbCloudFileModel);
        }

    }

    public static DBCloudFileModel getCloudFile(Context context, int projectId, String triggerFrom) {
        return DatabaseHelper.getInstance(context).getCloudFile(projectId, triggerFrom);
    }

    public static void setFileState(Context context, int fileId, int fileState){
        // fileState is passed on as a plain int, and its values come from the callers.
        DatabaseHelper.getInstance(context).setFileState(fileId,fileState);
    }

    public static HashMap<Integer,DBMapConnectorGroupModel> getMapConnectorGroups(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getMapConnectorGroups(projectId);
    }

    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int projectId) {
        // Passes -1 as the limit to the overload below, which returns null, so this method returns
        // null too.
        return getAllProductByTitle(context,projectId, -1);
    }

    public static DBMapPointModel getMapPoint(Context context, int projectId, int pointId){
        return DatabaseHelper.getInstance(context).getMapPoint(projectId,pointId);
    }

    public static DBMapModel getMapByPointId(Context context, int projectId, int pointId){
        return DatabaseHelper.getInstance(context).getMapByPointId(projectId,pointId);
    }

    public static ArrayList<DBProjectBroadcastUserModel> getBroadcasts(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getProjectBroadcastUsers(projectId);
    }

    public static ArrayList<DBMapModel> getMaps(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getMaps(projectId);
    }

    public static DBMapModel getMap(Context context, int projectId, int mapId) {
        return DatabaseHelper.getInstance(context).getMap(projectId,mapId);
    }

    public static HashMap<Integer,DBMapPointModel> getMapPoints(Context context, int projectId, int mapId){
        return DatabaseHelper.getInstance(context).getMapPoints(projectId,mapId);
    }

    public static HashMap<Integer,DBMapPointModel> getProjectMapPoints(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getProjectMapPoints(projectId);
    }

    public static HashMap<Integer, DBSavedPointModel> getSavedMapPoints(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getSavedMapPoints(projectId);
    }

    public static ArrayList<DBMapTrackModel> getMapTracks(Context context, int projectId, int mapId){
        return DatabaseHelper.getInstance(context).getMapTracks(projectId,mapId);
    }

    public static ArrayList<DBMapTrackModel> getAllMapTracks(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getAllMapTracks(projectId);
    }

    public static HashMap<Integer,DBMapConnectorModel> getProjectMapConnectors(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getProjectMapConnectors(projectId);
    }

    public static HashMap<Integer,DBMapConnectorModel> getConnectorsByGroup(Context context, int projectId, int groupId){
        return DatabaseHelper.getInstance(context).getConnectorsByGroup(projectId,groupId);
    }

    public static HashMap<Integer,ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getAllMapConnectorPoints(projectId);
    }

    public static ArrayList<DBMapConnectorPointModel> getConnectorPoints(Context context, int projectId, int connectorId){
        return DatabaseHelper.getInstance(context).getConnectorPoints(projectId,connectorId);
    }

    public static ArrayList<DBMapPointPageModel> getMapPointPages(Context context, int projectId, int pageId){
        return DatabaseHelper.getInstance(context).getMapPointPages(projectId,pageId);
    }

    public static ArrayList<DBMapPointPageModel> getPagesByMapPointId(Context context, int projectId, int mapPointId){
        return DatabaseHelper.getInstance(context).getPagesByMapPointId(projectId,mapPointId);
    }

    public static ArrayList<DBMapPointPageModel> getPagesByMapId(Context context, int projectId, int mapId){
        return DatabaseHelper.getInstance(context).getPagesByMapId(projectId,mapId);
    }

    public static DBProjectUserModel getProjectUser(Context context, int projectId, int userId){
        return DatabaseHelper.getInstance(context).getProjectUser(projectId, userId);
    }

    public static ArrayList<DBProjectUserAddressModel> getProjectUserAddressesByUserId(Context context, int projectId, int userId) {
        return DatabaseHelper.getInstance(context).getProjectUserAddressesByUserId(projectId, userId);
    }

    public static ArrayList<DBProjectUserAddressModel> getProjectUserAddressesByProjectUserId(Context context, int projectUserId) {
        return DatabaseHelper.getInstance(context).getProjectUserAddressesByProjectUserId(projectUserId);
    }

    public static ArrayList<DBCountryModel> getCountries(Context context) {
        return DatabaseHelper.getInstance(context).getCountries();
    }

    public static ArrayList<DBStateModel> getStates(Context context, int countryId) {
        return DatabaseHelper.getInstance(context).getStates(countryId);
    }

    public static DBCartModel getCart(Context context, int projectId, int skuId){
        return DatabaseHelper.getInstance(context).getCart(projectId,skuId);
    }

    public static int removeCart(Context context, int projectId, int cartId){
        // The single id becomes its own text, so 42 becomes "42". That is the same format
        // removeCarts builds from a list, so both go through one helper method, and the helper's
        // int result is returned as it is.
        return DatabaseHelper.getInstance(context).removeCarts(projectId,String.valueOf(cartId));
    }

    public static int removeCarts(Context context, int projectId, ArrayList<Integer> cartIds){
        // An empty or null list is passed on as "".
        return DatabaseHelper.getInstance(context).removeCarts(projectId,getCommaSepIds(cartIds));
    }

    public static ArrayList<DBCartModel> getCarts(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getCarts(projectId);
    }

    public static DBProjectOrderModel getProjectOrder(Context context, int projectId, int orderId){
        return DatabaseHelper.getInstance(context).getProjectOrder(projectId,orderId);
    }

    public static ArrayList<DBProjectOrderModel> getProjectOrders(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getProjectOrders(projectId);
    }

    public static Map<Integer,DBProjectOrderStatusModel> getMapLastProjectOrderStatus(Context context, int projectId){
        return DatabaseHelper.getInstance(context).getMapLastProjectOrderStatus(projectId);
    }

    public static DBProjectOrderStatusModel getLastProjectOrderStatus(Context context, int projectId, int orderId){
        return DatabaseHelper.getInstance(context).getLastProjectOrderStatus(projectId,orderId);
    }

    public static DBProjectOrderItemModel getOrderItem(Context context, int projectId, int orderItemId){
        return DatabaseHelper.getInstance(context).getProjectOrderItem(projectId,orderItemId);
    }

    public static ArrayList<DBProjectOrderItemModel> getProjectOrderItems(Context context, int projectId, int orderId){
        return DatabaseHelper.getInstance(context).getProjectOrderItems(projectId,orderId);
    }

    public static ArrayList<DBProjectOrderItemStatusModel> getOrderItemStatuses(Context context, int projectId, int orderItemId){
        return DatabaseHelper.getInstance(context).getProjectOrderItemStatuses(projectId, orderItemId);
    }

    public static DBFileModel getFile(Context context, int projectId, int fileId) {
        return DatabaseHelper.getInstance(context).getFile(projectId,fileId);
    }

    public static ArrayList<DBFileModel> getVideos(Context context, int projectId) {
        return DatabaseHelper.getInstance(context).getVideos(projectId);
    }

    // Remove

    public static void removeCloudFile(Context context, int projectId, String triggerFrom) {
        DatabaseHelper.getInstance(context).removeCloudFile(projectId, triggerFrom);
    }

    /**
     * Passes straight to DatabaseHelper's static onDestroy, with no Context needed.
     */
    public static void onDestroy() {
        DatabaseHelper.onDestroy();
    }

    //Delete
    public static void deleteOldDatabase(Context context) {
        // A null context is ignored. Otherwise the named database file is deleted through
        // Context.deleteDatabase.
        if(context != null){
            context.deleteDatabase("virtupaper.db");
        }
    }

    // Catalog features below are not stored in this database; they are no-ops

    public static void addCategoryInFavourites(Context context, int categoryId, String date) {}

    /**
     * Does nothing, like the category favourites method above.
     */
    public static void addProductInFavourites(Context context, int productId, String date) {}

    /**
     * Returns null rather than an empty object or list, as do the other getters that follow.
     * Callers therefore have to check for null.
     */
    public static DBProjectAddressModel getAddress(Context context, int projectId, int addressId) {
        return null;
    }

    public static ArrayList<DBProjectAddressModel> getAddresses(Context context, int projectId) {
        return null;
    }

    /**
     * Gives null for any limit, including the -1 that the two-argument overload passes.
     */
    public static ArrayList<DBProductModel> getAllProductByTitle(Context context, int projectId, int limit) {
        return null;
    }

    public static DBAssetImage getAssetImage(Context context, int projectId) {
        return null;
    }

    public static DBAssetImage getAssetImage(Context context, int projectId, AssetImageSlug slug) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, int projectId, int parentId) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, int projectId, int parentId, int limit) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getCategories(Context context, String query, int projectId) {
        return null;
    }

    public static DBCategoryModel getCategory(Context context, int projectId, int categoryId) {
        return null;
    }

    public static ArrayList<DBImageModel> getCategoryBanners(Context context, int projectId, int categoryId) {
        return null;
    }

    public static DBCompareGroupModel getCompareGroup(Context context, int projectId, int groupId) {
        return null;
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int projectId, int groupId) {
        return null;
    }

    public static ArrayList<DBProductModel> getCompareGroupProducts(Context context, int projectId, int groupId, int limit) {
        return null;
    }

    public static HashMap<Integer, DBCompareGroupModel> getCompareGroups(Context context, int projectId) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getEnquiredCategories(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getEnquiredProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static DBMapFacilityPointModel getFacilityPoint(Context context, int projectId, int pointId) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getFavouriteCategories(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getFavouriteProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getFeaturedProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static DBResourceModel getFirstResource(Context context, int projectId, int productId) {
        return null;
    }

    public static HashMap<Integer, DBMapFacilityModel> getMapFacilities(Context context, int projectId) {
        return null;
    }

    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int projectId) {
        return null;
    }

    public static HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(Context context, int projectId, int mapId) {
        return null;
    }

    public static DBProductModel getProduct(Context context, int projectId, int productId) {
        return null;
    }

    public static DBProductModel getProductByMapPointId(Context context, int projectId, int mapPointId) {
        return null;
    }

    public static DBProjectFormModel getProductFirstForm(Context context, int projectId, int productId) {
        return null;
    }

    public static DBFileModel getProductFirstVideo(Context context, int projectId, int productId) {
        return null;
    }

    public static ArrayList<DBImageModel> getProductImages(Context context, int projectId, int productId) {
        return null;
    }

    public static ArrayList<DBProductModel> getProducts(Context context, int projectId, int categoryId) {
        return null;
    }

    public static ArrayList<DBProductModel> getProducts(Context context, int projectId, int categoryId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getProductsByIds(Context context, ArrayList<Integer> productIds) {
        return null;
    }

    public static ArrayList<DBProductModel> getProductsByMapId(Context context, int projectId, int mapId) {
        return null;
    }

    public static ArrayList<DBProductModel> getRecentOrderProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getRecentViewCategories(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getRecentViewProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getRecentlyAddedProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(Context context, int projectId, int categoryId) {
        return null;
    }

    public static ArrayList<DBReferenceGroupModel> getReferenceGroups(Context context, int projectId) {
        return null;
    }

    public static HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(Context context, int projectId, int productId) {
        return null;
    }

    public static HashMap<Integer, DBResourceTypeModel> getResourceTypes(Context context) {
        return null;
    }

    public static ArrayList<DBResourceModel> getResources(Context context, int projectId, int productId) {
        return null;
    }

    public static ArrayList<DBProductModel> getSearchProducts(Context context, String query, int projectId) {
        return null;
    }

    public static ArrayList<DBSpecificationModel> getSpecifications(Context context, int projectId, int productId) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getUpdatedCategories(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getUpdatedProducts(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBCategoryModel> getVideoCategories(Context context, int projectId, int limit) {
        return null;
    }

    public static ArrayList<DBProductModel> getVideoProducts(Context context, int projectId, int limit) {
        return null;
    }

    private static void insertAddresses(Context context, ArrayList<ServerProjectAddressModel> addresses) {}

    private static void insertCategories(Context context, ArrayList<ServerCategoryModel> categories) {}

    private static void insertCompareGroups(Context context, ArrayList<ServerCompareGroupModel> compareGroups) {}

    /**
     * Writes nothing, so question types passed here are dropped.
     */
    public static void insertFormQuestionTypes(Context context, ArrayList<ServerTypeModel> questionTypes, int projectId) {}

    private static void insertMapConnectors(Context context, ArrayList<ServerMapConnectorModel> mapConnectors) {}

    private static void insertMapFacilities(Context context, ArrayList<ServerMapFacilityModel> mapFacilities) {}

    private static void insertMapTracks(Context context, ArrayList<ServerMapTrackModel> mapTracks) {}

    private static void insertReferenceGroups(Context context, ArrayList<ServerReferenceGroupModel> referenceGroups) {}

    private static void insertResourceTypes(Context context, ArrayList<ServerResourceTypeModel> resourceTypes) {}

    /**
     * This emptiness check and the checks below it return false for every input, the favourites
     * check included.
     */
    public static boolean isEmptyCatalogTrack(Context context, int projectId) {
        return false;
    }

    public static boolean isEmptyMapPointTrack(Context context, int projectId, int mapPointId) {
        return false;
    }

    public static boolean isEmptyMapTrack(Context context, int projectId, int mapId) {
        return false;
    }

    public static boolean isProductEmptyExceptForm(Context context, DBProductModel product) {
        return false;
    }

    public static boolean isProductInFavourites(Context context, int productId) {
        return false;
    }

    /**
     * Recent-view updates do nothing and store no date.
     */
    public static void updateCategoryRecentView(Context context, int categoryId, String date) {}

    public static void updateProductRecentView(Context context, int productId, String date) {}

}
