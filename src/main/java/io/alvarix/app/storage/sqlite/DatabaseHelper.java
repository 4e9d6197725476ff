/*
 * Stores the app's synced content in a local SQLite database and reads it back, all through one
 * shared helper instance. Writes take two routes. The list-based insert methods describe a table
 * to BatchInsertionHelper: its name, its column names, and a bind callback that adds one value per
 * column in the same order. Single-field changes use ContentValues updates or
 * insertWithOnConflict. Reads pass a string such as "_pages WHERE _id = 3" as the table argument
 * of SQLiteDatabase.query, and a per-table cursor mapper, wrapped in ListDataModel or
 * MapDataModel, turns each row into a model. Page search builds prioritised UNION queries over
 * _pages and can repackage the hits as a MatrixCursor.
 */
package io.alvarix.app.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LogUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.model.db.DBCountryModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormAnswerModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBMapConnectorGroupModel;
import io.alvarix.app.model.db.DBMapConnectorModel;
import io.alvarix.app.model.db.DBMapConnectorPointModel;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBMapTrackModel;
import io.alvarix.app.model.db.DBPageModel;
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
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.model.db.DBTagModel;
import io.alvarix.app.model.db.FileState;
import io.alvarix.app.model.ui.ColumnModel;
import io.alvarix.app.model.ui.DisplayModel;
import io.alvarix.app.ui.component.OrderBy;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared access point to the app database; the constructor is private, so instances come
 * only from getInstance. DATABASE_NAME, DATABASE_VERSION, the row readers getInt, getString,
 * getLong and getBoolean, convertBooleanToInt and delete are not declared in this class; they are
 * reached through its supertypes. Most methods fetch the database on each call with
 * getReadableDatabase or getWritableDatabase instead of keeping it in a field.
 */
@SuppressWarnings({"deprecation", "WeakerAccess", "SameParameterValue"})
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {
    // Tag passed as the first argument of every LogUtils call in this class, next to the calling
    // method's name.
    private static final String LOG_CLASS = "DatabaseHelper";
    // The cached helper; null before the first getInstance call and again after onDestroy.
    private static DatabaseHelper instance;

    // Creates the helper on first use with the given Context and returns that same object on every
    // later call. A different Context passed to a later call has no effect until onDestroy clears
    // the cache.
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    // Drops only the cached reference; the next getInstance call constructs a fresh helper with
    // whatever Context it receives.
    public static void onDestroy() {
        if (instance != null) {
            instance = null;
        }
    }

    // Private so that creation goes through getInstance; passes the fixed database name and
    // version constants and null as the third argument.
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
    ============================================================
    Regular Operations
    ============================================================
     */
    public boolean isEmpty(String tableName) {
        // Runs an unfiltered query over the named table and reads the cursor's row count. It
        // returns true when the table has no rows or when the query yields no cursor, and false
        // once one row exists. For example, a table holding 3 rows logs count [3] and returns
        // false. The name is used as given, so it must name an existing table for the query to
        // succeed.
        boolean isEmpty = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        if (c == null) return isEmpty;
        int count = c.getCount();
        c.close();

        LogUtils.d(LOG_CLASS, "isEmpty", "query [" + tableName + "] count [" + count + "]");
        return count >= 1 ? false : isEmpty;
    }

    // Reads only the _id column of every row and returns the ids in cursor order; the list is
    // sized to the row count up front. The loop calls moveToNext once per counted row, starting
    // from the position before the first row where a fresh cursor sits. An empty table gives an
    // empty list.
    public ArrayList<Integer> getRowIds(String tableName) {
        ArrayList<Integer> ids = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tableName, new String[]{"_id"}, null, null, null, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
            ids = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                c.moveToNext();
                ids.add(getInt(c, "_id"));
            }
        }
        c.close();
        LogUtils.d(LOG_CLASS, "getRowIds", "query [" + tableName + "] count [" + count + "]");
        return ids;
    }

    // Wraps one user in a one-element list so the single and batch paths share insertProjectUsers.
    // A null argument returns 0 without opening the database.
    public int insertProjectUser(DBProjectUserModel projectUser) {
        if (projectUser == null) return 0;
        ArrayList<DBProjectUserModel> projectUsers = new ArrayList<>(1);
        projectUsers.add(projectUser);
        return insertProjectUsers(projectUsers);
    }

    // Hands the whole list to BatchInsertionHelper.insertBatch with an anonymous description of
    // the _project_users table and returns the count the helper reports. A null list skips the
    // call and logs Added [0/0]. The log compares that count with the list size, e.g. Added [4/5]
    // when the helper reports four rows out of five.
    public int insertProjectUsers(final ArrayList<DBProjectUserModel> projectUsers) {
        int size = 0;
        int added = 0;
        if (projectUsers != null) {
            size = projectUsers.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectUserModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectUserModel projectUser) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.activated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.profile));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUser.updated_at));
                        }

                        @Override
                        public ArrayList<DBProjectUserModel> getRows() {
                            return projectUsers;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_user_id",
                                    "_activated_at",
                                    "_profile",
                                    "_created_at",
                                    "_updated_at"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_users";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectUsers", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-project wrapper around insertProjects; a null argument returns 0 before any database
    // work.
    public int insertProject(DBProjectModel project) {
        if (project == null) return 0;
        ArrayList<DBProjectModel> projects = new ArrayList<>(1);
        projects.add(project);
        return insertProjects(projects);
    }

    // Batch-writes projects into _projects with 33 columns. _updated_at is not among them: it is
    // set only through updateProjectUpdateAt and cleared by clearProjectUpdateAt. getProject then
    // reads it back and normalises empty values.
    public int insertProjects(final ArrayList<DBProjectModel> projects) {
        int size = 0;
        int added = 0;
        if (projects != null) {
            size = projects.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectModel project) {
                            bindDataList.add(new BatchInsertionHelper.BindData(project.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.search_text));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.app_page_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.currency_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.language_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.expiry_date));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.contacts));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.ids));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.content));
                            // The seven flag columns from _my_project to _is_online are bound as
                            // integers through convertBooleanToInt. getProject reads them back
                            // with getBoolean, and getDashboardProjects and getMyProjects filter
                            // on the stored value 1.
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.isMyProject)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.isDashboardProject)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.is_private)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.is_searchable)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.is_internal)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.is_demo)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(project.is_online)));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.channel));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.module));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.permissions));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.app_name));
                            // A project whose sync timestamp is null or empty, as
                            // TextUtils.isEmpty tests, is stamped with the current time text. This
                            // method therefore never writes an empty _synced_at; a non-empty value
                            // is kept as given.
                            if (TextUtils.isEmpty(project.syncedAt)) {
                                bindDataList.add(new BatchInsertionHelper.BindData(TimeUtils.getCurrentTimeAsText()));
                            } else {
                                bindDataList.add(new BatchInsertionHelper.BindData(project.syncedAt));
                            }
                            bindDataList.add(new BatchInsertionHelper.BindData(project.syncStatus));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.language));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.currency));
                            bindDataList.add(new BatchInsertionHelper.BindData(project.virtuweb));
                        }

                        @Override
                        public ArrayList<DBProjectModel> getRows() {
                            return projects;
                        }

                        @Override
                        public String[] getColumns() {
                            // The column order mirrors the bind sequence above. It lists 17 plain
                            // fields up to _content, then the 7 flag columns, then channel,
                            // module, permissions, app name, sync time, sync status, language,
                            // currency and _virtuweb, 33 in all.
                            return new String[]{
                                    "_id",
                                    "_created_at",
                                    "_hash_key",
                                    "_slug",
                                    "_user_id",
                                    "_tags",
                                    "_search_text",
                                    "_title",
                                    "_icon_file_id",
                                    "_app_page_id",
                                    "_currency_id",
                                    "_language_id",
                                    "_published_at",
                                    "_expiry_date",
                                    "_contacts",
                                    "_ids",
                                    "_content",
                                    "_my_project",
                                    "_dashboard_project",
                                    "_is_private",
                                    "_is_searchable",
                                    "_is_internal",
                                    "_is_demo",
                                    "_is_online",
                                    "_channel",
                                    "_module",
                                    "_permissions",
                                    "_app_name",
                                    "_synced_at",
                                    "_sync_status",
                                    "_language",
                                    "_currency",
                                    "_virtuweb"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_projects";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjects", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Overwrites _synced_at on the project whose _id equals project_id and returns the number of
    // rows changed. That is 1 for a stored project and 0 for an unknown id. The id is an int
    // concatenated into the clause, so project 42 gives "_id = 42".
    public int updateProjectSyncedAt(int project_id, String value) {
        int updated = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_synced_at", value);
        updated = db.update("_projects", values, "_id = " + project_id, null);
        LogUtils.d(LOG_CLASS, "updateProjectSyncedAt", "Updated [" + updated + "]");
        return updated;
    }

    // Sets _sync_status on one project by id. A SQLiteConstraintException is logged and does not
    // propagate, and the debug line is written in both cases. No row count is returned, so the
    // caller cannot tell whether the id existed.
    public void updateProjectSyncStatus(int project_id, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_sync_status", status);
            db.update("_projects", values, "_id=" + project_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "updateProjectStatus", e);
        }
        LogUtils.d(LOG_CLASS, "updateProjectStatus", "Update Status [" + project_id + "] [status / " + status + "]");
    }

    // Stores the given _updated_at text on one project. getProject later turns an empty or literal
    // "null" value into an empty string, so passing either of those reads back as "".
    public void updateProjectUpdateAt(int project_id, String updatedAt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_updated_at", updatedAt);
            db.update("_projects", values, "_id=" + project_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "updateProjectUpdateAt", e);
        }
        LogUtils.d(LOG_CLASS, "updateProjectUpdateAt", "Update Project Update At [" + project_id + "] [update_at / " + updatedAt + "]");
    }

    // Passes a null selection, which SQLiteDatabase.update treats as having no WHERE clause, so
    // every project row gets an empty _updated_at.
    public void clearProjectUpdateAt(SQLiteDatabase db) {
        clearProjectUpdateAt(db, null);
    }

    // Writes an empty string into _updated_at for the rows the selection matches. It uses the
    // database handle the caller passes in rather than calling getWritableDatabase. count stays 0
    // if a constraint exception is caught, and the log reports both the count and the raw
    // selection, for example WhereClause = null for the one-argument overload.
    public void clearProjectUpdateAt(SQLiteDatabase db, String selection) {
        int count = 0;
        ContentValues values = new ContentValues();
        try {
            values.put("_updated_at", "");
            count = db.update("_projects", values, selection, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "clearProjectUpdateAt", e);
        }
        LogUtils.d(LOG_CLASS, "clearProjectUpdateAt", "Clear Project Update At[ Count = " + count + ", WhereClause = " + selection + " ]");
    }

    // Writes one cloud-file row with CONFLICT_REPLACE, so a row that clashes with an existing key
    // such as the same _id replaces the stored one instead of failing. The method returns 1 once
    // the insert call completes without a SQLiteConstraintException. It returns 0 for a null model
    // or when that exception is caught.
    public int insertCloudFile(DBCloudFileModel cloudFile) {
        boolean added = false;
        if (cloudFile != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("_id", cloudFile.id);
                values.put("_project_id", cloudFile.project_id);
                values.put("_hash_key", cloudFile.hash_key);
                values.put("_uri", cloudFile.uri);
                values.put("_ext", cloudFile.ext);
                values.put("_byte", cloudFile._byte);
                values.put("_status", cloudFile.status);
                values.put("_metadata", cloudFile.metadata);
                values.put("_trigger_from", cloudFile.trigger_from);
                db.insertWithOnConflict("_cloud_files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                added = true;
            } catch (SQLiteConstraintException e) {
                LogUtils.ex(LOG_CLASS, "insertCloudFile", e);
            }
        }
        LogUtils.d(LOG_CLASS, "insertCloudFile", "Added [" + (added ? 1 : 0) + "/" + 1 + "]");
        return added ? 1 : 0;
    }

    // Batch-writes pages into _pages with 18 columns; is_searchable and is_app are bound as
    // integers. The search queries further down only return pages where both columns equal 1, and
    // getPage only returns pages with _is_app = 1.
    public int insertPages(final ArrayList<DBPageModel> pages) {
        int size = 0;
        int added = 0;
        if (pages != null) {
            size = pages.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBPageModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBPageModel page) {
                            bindDataList.add(new BatchInsertionHelper.BindData(page.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.search_text));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.ids));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(page.is_searchable)));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.contacts));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.search_keywords));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(page.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(page.is_app)));
                        }

                        @Override
                        public ArrayList<DBPageModel> getRows() {
                            return pages;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_tags",
                                    "_search_text",
                                    "_title",
                                    "_icon_file_id",
                                    "_ids",
                                    "_is_searchable",
                                    "_contacts",
                                    "_search_keywords",
                                    "_content",
                                    "_icon",
                                    "_is_app"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_pages";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertPages", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes files into _files with 17 columns; the list has no _created_at or _updated_at
    // column. getFile reads back the same names used here.
    public int insertFiles(final ArrayList<DBFileModel> files) {
        int size = 0;
        int added = 0;
        if (files != null) {
            size = files.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFileModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBFileModel file) {
                            bindDataList.add(new BatchInsertionHelper.BindData(file.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.search_text));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.uri));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.ext));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.sha256));
                            bindDataList.add(new BatchInsertionHelper.BindData(file._byte));
                            // Only the state's numeric id is stored, so fileState must be non-null
                            // when the row is bound. getFile turns the number back into a
                            // FileState with FileState.getStateById, and setFileState overwrites
                            // the same column by file id.
                            bindDataList.add(new BatchInsertionHelper.BindData(file.fileState.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.properties));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(file.icon));
                        }

                        @Override
                        public ArrayList<DBFileModel> getRows() {
                            return files;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_tags",
                                    "_search_text",
                                    "_title",
                                    "_icon_file_id",
                                    "_uri",
                                    "_ext",
                                    "_sha256",
                                    "_byte",
                                    "_file_state",
                                    "_properties",
                                    "_content",
                                    "_icon"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_files";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertFiles", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes bookmarks into _bookmarks with twelve columns, paired by position with the
    // binds. getBookmark reads the same names, including _url and _components as plain strings.
    public int insertBookmarks(final ArrayList<DBBookmarkModel> bookmarks) {
        int size = 0;
        int added = 0;
        if (bookmarks != null) {
            size = bookmarks.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBBookmarkModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBBookmarkModel bookmark) {
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.url));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.components));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(bookmark.icon));
                        }

                        @Override
                        public ArrayList<DBBookmarkModel> getRows() {
                            return bookmarks;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_tags",
                                    "_icon_file_id",
                                    "_title",
                                    "_url",
                                    "_components",
                                    "_content",
                                    "_icon"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_bookmarks";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertBookmarks", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes tags into _tags. The public flag goes to a column named is_public, without the
    // leading underscore the other columns carry, and getTag reads that same name. Any rename has
    // to change both places.
    public int insertTags(final ArrayList<DBTagModel> tags) {
        int size = 0;
        int added = 0;
        if (tags != null) {
            size = tags.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBTagModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBTagModel tag) {
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.parent_project_tag_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.slug));
                            // is_public is bound exactly as the model holds it, not through
                            // convertBooleanToInt; getTag reads it back as a string.
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.is_public));
                            bindDataList.add(new BatchInsertionHelper.BindData(tag.content));
                        }

                        @Override
                        public ArrayList<DBTagModel> getRows() {
                            return tags;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_hash_key",
                                    "_project_id",
                                    "_icon_file_id",
                                    "_parent_project_tag_id",
                                    "_icon",
                                    "_title",
                                    "_slug",
                                    "is_public",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_tags";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertTags", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes project addresses into _project_addresses with 23 columns. The list ends with
    // _state_id, _latitude and _longitude; getProjectAddress reads the state id as an int and the
    // coordinates as strings.
    public int insertProjectAddresses(final ArrayList<DBProjectAddressModel> projectAddresses) {
        int size = 0;
        int added = 0;
        if (projectAddresses != null) {
            size = projectAddresses.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectAddressModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectAddressModel projectAddress) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.email));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.phone1));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.phone2));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.note));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.line1));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.line2));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.city));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.pin));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.state_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.latitude));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectAddress.longitude));
                        }

                        @Override
                        public ArrayList<DBProjectAddressModel> getRows() {
                            return projectAddresses;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_content",
                                    "_icon",
                                    "_icon_file_id",
                                    "_tags",
                                    "_title",
                                    "_email",
                                    "_phone1",
                                    "_phone2",
                                    "_note",
                                    "_line1",
                                    "_line2",
                                    "_city",
                                    "_pin",
                                    "_state_id",
                                    "_latitude",
                                    "_longitude"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_addresses";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectAddresses", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes forms into _project_forms. The version fields, which are the version id, search
    // text, content and ids, are stored flattened on the form row next to the form's own fields.
    // getProjectForm reads them back from the same columns.
    public int insertProjectForms(final ArrayList<DBProjectFormModel> projectForms) {
        int size = 0;
        int added = 0;
        if (projectForms != null) {
            size = projectForms.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectFormModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectFormModel projectForm) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.project_form_version_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.project_form_version_search_text));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.project_form_version_content));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectForm.project_form_version_ids));
                        }

                        @Override
                        public ArrayList<DBProjectFormModel> getRows() {
                            return projectForms;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_tags",
                                    "_icon",
                                    "_icon_file_id",
                                    "_title",
                                    "_project_form_version_id",
                                    "_project_form_version_search_text",
                                    "_project_form_version_content",
                                    "_project_form_version_ids"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_forms";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectForms", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Saves one form's answers with CONFLICT_REPLACE, writing project_form_id both as _id and as
    // _project_form_id. Saving answers for the same form again therefore replaces the earlier row
    // rather than adding another. added receives the row id from insertWithOnConflict, which is -1
    // when the insert fails, and stays 0 if a SQLiteConstraintException is caught; it is only
    // logged. answerModel must be non-null.
    public void insertProjectFormAnswer(final DBFormAnswerModel answerModel) {
        long added = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_id", answerModel.project_form_id);
            values.put("_project_id", answerModel.project_id);
            values.put("_project_form_id", answerModel.project_form_id);
            values.put("_project_form_version_id", answerModel.project_form_version_id);
            values.put("_answers", answerModel.answers);
            added =
                    db.insertWithOnConflict(
                            "_project_form_answer",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE
                    );
        } catch (SQLiteConstraintException e) {
        }
        LogUtils.d(LOG_CLASS, "insertProjectFormAnswer", "Added/Updated [" + added + "/" + 1 + "]");
    }

    // Wraps one response in a one-element list and returns whatever insertProjectFormResponses
    // reports for it.
    public int insertProjectFormResponse(DBFormResponseModel responseModel) {
        ArrayList<DBFormResponseModel> projectFormResponses = new ArrayList<>(1);
        projectFormResponses.add(responseModel);
        return insertProjectFormResponses(projectFormResponses);
    }

    // Batch-writes form responses into _project_form_response without binding an _id, so each
    // row's id comes from the table itself. getProjectFormResponses reads that id into
    // response.id. updateProjectFormResponseStatus and removeFormResponse then address rows by it.
    public int insertProjectFormResponses(final ArrayList<DBFormResponseModel> projectFormResponses) {
        int size = 0;
        int added = 0;
        if (projectFormResponses != null) {
            size = projectFormResponses.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormResponseModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBFormResponseModel projectFormResponse) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.project_form_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.project_form_version_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.page_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.submitted_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.questionsInfo));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.status));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectFormResponse.response));
                        }

                        @Override
                        public ArrayList<DBFormResponseModel> getRows() {
                            return projectFormResponses;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_project_id",
                                    "_project_form_id",
                                    "_project_form_version_id",
                                    "_title",
                                    "_page_id",
                                    "_submitted_at",
                                    "_questions_info",
                                    "_status",
                                    "_response"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_form_response";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectFormResponses", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Replaces _status on the response whose table-assigned _id matches response_id. A constraint
    // failure is logged under the label updateFormResponse and not rethrown.
    public void updateProjectFormResponseStatus(int response_id, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_status", value);
            db.update("_project_form_response", values, "_id=" + response_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "updateFormResponse", e);
        }
        LogUtils.d(LOG_CLASS, "updateFormResponse", "Update Status [" + response_id + "] [submitted / " + value + "]");
    }

    // Deletes one response by its own table-assigned _id, through the inherited delete helper with
    // a table and a where clause.
    public void removeFormResponse(int id) {
        delete("_project_form_response", "_id = " + id);
    }

    // Deletes by _project_form_id, which insertProjectFormAnswer also uses as the row's _id. The
    // argument is therefore a form id, and every stored answer row for that form goes.
    public void removeFormAnswer(int id) {
        delete("_project_form_answer", "_project_form_id = " + id);
    }

    // Batch-writes SKUs into _skus with 20 columns. Prices and quantities are bound as the model
    // holds them; getSku reads the regular and sale prices back as long and the three quantities
    // as int.
    public int insertSkus(final ArrayList<DBSkuModel> skus) {
        int size = 0;
        int added = 0;
        if (skus != null) {
            size = skus.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBSkuModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBSkuModel sku) {
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.subtitle));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.description));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.image_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.sku));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.regular_price));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.derived_min_quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.derived_max_quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.stock_quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.sale_price));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.sale_start_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.sale_end_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(sku.icon));
                        }

                        @Override
                        public ArrayList<DBSkuModel> getRows() {
                            return skus;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_published_at",
                                    "_hash_key",
                                    "_tags",
                                    "_title",
                                    "_subtitle",
                                    "_description",
                                    "_icon_file_id",
                                    "_image_file_id",
                                    "_sku",
                                    "_regular_price",
                                    "_derived_min_quantity",
                                    "_derived_max_quantity",
                                    "_stock_quantity",
                                    "_sale_price",
                                    "_sale_start_at",
                                    "_sale_end_at",
                                    "_content",
                                    "_icon"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_skus";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertSkus", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-line wrapper around insertCarts; a null cart returns 0 before any database work.
    public int insertCart(DBCartModel cart) {
        if (cart == null) return 0;
        ArrayList<DBCartModel> carts = new ArrayList<>();
        carts.add(cart);
        return insertCarts(carts);
    }

    // Batch-writes cart lines into _carts with no _id column, so the table assigns the ids. A line
    // is identified by the pair _project_id and _sku_id, which is what updateCart, getCart and
    // removeCarts filter on.
    public int insertCarts(final ArrayList<DBCartModel> carts) {
        int size = 0;
        int added = 0;
        if (carts != null) {
            size = carts.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCartModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBCartModel cart) {
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.sku_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.price));
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.sku_title));
                            bindDataList.add(new BatchInsertionHelper.BindData(cart.note));
                        }
                        @Override
                        public ArrayList<DBCartModel> getRows() {
                            return carts;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_project_id",
                                    "_sku_id",
                                    "_quantity",
                                    "_price",
                                    "_sku_title",
                                    "_note"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_carts";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertCarts", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Rewrites the quantity, price, title and note of the cart line whose project and SKU match
    // the model; project and SKU themselves stay as they are. It returns the number of rows
    // updated, which is 0 when no such line exists or when a SQLiteConstraintException is caught.
    // For example, project 2 and SKU 9 give the clause "_project_id = 2 AND _sku_id = 9".
    public int updateCart(final DBCartModel cart) {
        int updated = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_quantity", cart.quantity);
            values.put("_price", cart.price);
            values.put("_sku_title", cart.sku_title);
            values.put("_note", cart.note);
            updated = db.update("_carts", values, "_project_id = " + cart.project_id + " AND _sku_id = " + cart.sku_id, null);
        } catch (SQLiteConstraintException e) {
        }
        LogUtils.d(LOG_CLASS, "updateCart", "Updated [" + updated + "]");
        return updated;
    }

    // Single-order wrapper around insertProjectOrders; a null order returns 0.
    public int insertProjectOrder(DBProjectOrderModel projectOrder) {
        if (projectOrder == null) return 0;
        ArrayList<DBProjectOrderModel> projectOrders = new ArrayList<>();
        projectOrders.add(projectOrder);
        return insertProjectOrders(projectOrders);
    }

    // Batch-writes orders into _project_orders with 13 columns. Shipping address, billing address
    // and custom info are stored as strings on the order row, and getProjectOrder reads the total
    // price back as long.
    public int insertProjectOrders(final ArrayList<DBProjectOrderModel> projectOrders) {
        int size = 0;
        int added = 0;
        if (projectOrders != null) {
            size = projectOrders.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectOrderModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectOrderModel projectOrder) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.project_user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.total_items));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.total_price));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.total_quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.business_note));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.custom_info));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.shipping_address));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrder.billing_address));
                        }

                        @Override
                        public ArrayList<DBProjectOrderModel> getRows() {
                            return projectOrders;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_project_user_id",
                                    "_total_items",
                                    "_total_price",
                                    "_total_quantity",
                                    "_business_note",
                                    "_created_at",
                                    "_updated_at",
                                    "_hash_key",
                                    "_custom_info",
                                    "_shipping_address",
                                    "_billing_address"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_orders";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectOrders", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes order status entries, each linked to its order through _project_order_id.
    // getLastProjectOrderStatus treats the entry with the highest _id for an order as its latest.
    public int insertProjectOrderStatuses(final ArrayList<DBProjectOrderStatusModel> projectOrderStatuses) {
        int size = 0;
        int added = 0;
        if (projectOrderStatuses != null) {
            size = projectOrderStatuses.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectOrderStatusModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectOrderStatusModel projectOrderStatus) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.project_order_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderStatus.note));
                        }

                        @Override
                        public ArrayList<DBProjectOrderStatusModel> getRows() {
                            return projectOrderStatuses;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_project_order_id",
                                    "_title",
                                    "_icon",
                                    "_note"
                            };
                        }

                        @Override
                        public String getTableName() {
                            // This table name string is repeated in getMapLastProjectOrderStatus
                            // and getLastProjectOrderStatus. All three must spell it identically,
                            // or the readers query a different table from the one written here.
                            return "_proejct_order_statuses";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectOrderStatuses", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-item wrapper around insertProjectOrderItems; a null item returns 0.
    public int insertProjectOrderItem(DBProjectOrderItemModel projectOrderItem) {
        if (projectOrderItem == null) return 0;
        ArrayList<DBProjectOrderItemModel> projectOrderItems = new ArrayList<>();
        projectOrderItems.add(projectOrderItem);
        return insertProjectOrderItems(projectOrderItems);
    }

    // Batch-writes order lines into _project_order_items with ten columns. Each line links to its
    // order through _project_order_id and to its product through _sku_id, and
    // getProjectOrderItems(projectId, orderId) reads them back one order at a time.
    public int insertProjectOrderItems(final ArrayList<DBProjectOrderItemModel> projectOrderItems) {
        int size = 0;
        int added = 0;
        if (projectOrderItems != null) {
            size = projectOrderItems.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectOrderItemModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectOrderItemModel projectOrderItem) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.project_order_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.sku_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.subtitle));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.price));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.quantity));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.note));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectOrderItem.updated_at));
                        }

                        @Override
                        public ArrayList<DBProjectOrderItemModel> getRows() {
                            return projectOrderItems;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_project_order_id",
                                    "_sku_id",
                                    "_title",
                                    "_subtitle",
                                    "_price",
                                    "_quantity",
                                    "_note",
                                    "_updated_at"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_order_items";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectOrderItems", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-entry wrapper around insertProjectOrderItemStatuses; a null entry returns 0.
    public int insertProjectOrderItemStatus(DBProjectOrderItemStatusModel itemStatus) {
        if (itemStatus == null) return 0;
        ArrayList<DBProjectOrderItemStatusModel> projectOrderItemStatuses = new ArrayList<>();
        projectOrderItemStatuses.add(itemStatus);
        return insertProjectOrderItemStatuses(projectOrderItemStatuses);
    }

    // Batch-writes status entries for order items, linked through _project_order_item_id.
    // getProjectOrderItemStatuses returns all entries of one item with no ordering clause.
    public int insertProjectOrderItemStatuses(final ArrayList<DBProjectOrderItemStatusModel> projectOrderItemStatuses) {
        int size = 0;
        int added = 0;
        if (projectOrderItemStatuses != null) {
            size = projectOrderItemStatuses.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectOrderItemStatusModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectOrderItemStatusModel itemStatusModel) {
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.project_order_item_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(itemStatusModel.note));
                        }

                        @Override
                        public ArrayList<DBProjectOrderItemStatusModel> getRows() {
                            return projectOrderItemStatuses;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_project_order_item_id",
                                    "_title",
                                    "_icon",
                                    "_note"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_order_item_statuses";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectOrderItemStatuses", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-address wrapper around insertProjectUserAddresses; a null address returns 0.
    public int insertProjectUserAddress(DBProjectUserAddressModel projectUserAddress) {
        if (projectUserAddress == null) return 0;
        ArrayList<DBProjectUserAddressModel> projectUserAddresses = new ArrayList<>();
        projectUserAddresses.add(projectUserAddress);
        return insertProjectUserAddresses(projectUserAddresses);
    }

    // Batch-writes user addresses, linking each to a _project_users row through _project_user_id.
    // That link holds the row's _id, not the account's _user_id. getProjectUserAddressesByUserId
    // resolves a user id to that row id with a subquery.
    public int insertProjectUserAddresses(final ArrayList<DBProjectUserAddressModel> projectUserAddresses) {
        int size = 0;
        int added = 0;
        if (projectUserAddresses != null) {
            size = projectUserAddresses.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectUserAddressModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectUserAddressModel projectUserAddress) {
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.project_user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.name));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.phone));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.line1));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.line2));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.city));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.pin));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.state));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(projectUserAddress.updated_at));
                        }

                        @Override
                        public ArrayList<DBProjectUserAddressModel> getRows() {
                            return projectUserAddresses;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_project_user_id",
                                    "_name",
                                    "_phone",
                                    "_line1",
                                    "_line2",
                                    "_city",
                                    "_pin",
                                    "_state",
                                    "_created_at",
                                    "_updated_at"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_user_addresses";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectUserAddresses", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-country wrapper around insertCountries; a null model returns 0.
    public int insertCountry(DBCountryModel countryModel) {
        if (countryModel == null) return 0;
        ArrayList<DBCountryModel> countries = new ArrayList<>();
        countries.add(countryModel);
        return insertCountries(countries);
    }

    // Batch-writes countries into _countries. The model fields country_codes_iso2 and
    // country_codes_iso3 go to the singular column names _country_code_iso2 and
    // _country_code_iso3, and getCountry reads those same names back.
    public int insertCountries(final ArrayList<DBCountryModel> countries) {
        int size = 0;
        int added = 0;
        if (countries != null) {
            size = countries.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCountryModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBCountryModel countryModel) {
                            bindDataList.add(new BatchInsertionHelper.BindData(countryModel.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(countryModel.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(countryModel.country_codes_iso2));
                            bindDataList.add(new BatchInsertionHelper.BindData(countryModel.country_codes_iso3));
                            bindDataList.add(new BatchInsertionHelper.BindData(countryModel.dial_code));
                        }

                        @Override
                        public ArrayList<DBCountryModel> getRows() {
                            return countries;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_title",
                                    "_country_code_iso2",
                                    "_country_code_iso3",
                                    "_dial_code"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_countries";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertCountries", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-state wrapper around insertStates; a null model returns 0.
    public int insertState(DBStateModel stateModel) {
        if (stateModel == null) return 0;
        ArrayList<DBStateModel> states = new ArrayList<>();
        states.add(stateModel);
        return insertStates(states);
    }

    // Batch-writes states with their _country_id, the column getStates filters on; there are three
    // columns only.
    public int insertStates(final ArrayList<DBStateModel> states) {
        int size = 0;
        int added = 0;
        if (states != null) {
            size = states.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBStateModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBStateModel stateModel) {
                            bindDataList.add(new BatchInsertionHelper.BindData(stateModel.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(stateModel.country_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(stateModel.title));
                        }

                        @Override
                        public ArrayList<DBStateModel> getRows() {
                            return states;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_country_id",
                                    "_title"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_states";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertStates", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Single-message wrapper around insertProjectBroadcastUsers; a null model returns 0.
    public int insertProjectBroadcastUser(DBProjectBroadcastUserModel messageBroadcastUser) {
        if (messageBroadcastUser == null) return 0;
        ArrayList<DBProjectBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
        messageBroadcastUsers.add(messageBroadcastUser);
        return insertProjectBroadcastUsers(messageBroadcastUsers);
    }

    // Batch-writes broadcast entries for project users into _project_broadcast_users.
    // getProjectBroadcastUsers returns them with the newest _created_at first.
    public int insertProjectBroadcastUsers(final ArrayList<DBProjectBroadcastUserModel> messageBroadcastUsers) {
        int size = 0;
        int added = 0;
        if (messageBroadcastUsers != null) {
            size = messageBroadcastUsers.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBProjectBroadcastUserModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBProjectBroadcastUserModel messageBroadcastUser) {
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.project_user_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.project_broadcast_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.message_type_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(messageBroadcastUser.ids));
                        }

                        @Override
                        public ArrayList<DBProjectBroadcastUserModel> getRows() {
                            return messageBroadcastUsers;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[] {
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_project_user_id",
                                    "_project_broadcast_id",
                                    "_message_type_id",
                                    "_title",
                                    "_content",
                                    "_ids"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_project_broadcast_users";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertProjectBroadcastUsers", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes maps into _maps with 16 columns. is_display is bound as an integer, and the
    // model field map_normalisation goes to the column spelled _map_normalization, which getMap
    // reads back as an int. getMaps sorts on the _rank stored here.
    public int insertMaps(final ArrayList<DBMapModel> maps) {
        int size = 0;
        int added = 0;
        if (maps != null) {
            size = maps.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapModel map) {
                            bindDataList.add(new BatchInsertionHelper.BindData(map.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.layout_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.rank));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(map.is_display)));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.content));
                            bindDataList.add(new BatchInsertionHelper.BindData(map.map_normalisation));
                        }

                        @Override
                        public ArrayList<DBMapModel> getRows() {
                            return maps;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_published_at",
                                    "_hash_key",
                                    "_slug",
                                    "_project_id",
                                    "_tags",
                                    "_icon",
                                    "_icon_file_id",
                                    "_title",
                                    "_layout_file_id",
                                    "_rank",
                                    "_is_display",
                                    "_content",
                                    "_map_normalization"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_maps";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMaps", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes map points. Each point belongs to a map through _project_map_id, and its
    // coordinates go to the short column names _x and _y.
    public int insertMapPoints(final ArrayList<DBMapPointModel> mapPoints) {
        int size = 0;
        int added = 0;
        if (mapPoints != null) {
            size = mapPoints.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapPointModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapPointModel mapPoint) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.slug));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.project_map_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.title));
                            // map_x and map_y pair with the columns _x and _y by position;
                            // getMapPoint reads them back as int.
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.map_x));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.map_y));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPoint.content));
                        }

                        @Override
                        public ArrayList<DBMapPointModel> getRows() {
                            return mapPoints;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_hash_key",
                                    "_slug",
                                    "_project_map_id",
                                    "_tags",
                                    "_icon",
                                    "_icon_file_id",
                                    "_title",
                                    "_x",
                                    "_y",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_points";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapPoints", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes the links between map points and pages. The model's map_id is stored in
    // _project_map_id, and getMapPointPage reads it back into map_id.
    public int insertMapPointPages(final ArrayList<DBMapPointPageModel> mapPointPages) {
        int size = 0;
        int added = 0;
        if (mapPointPages != null) {
            size = mapPointPages.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapPointPageModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapPointPageModel mapPointPage) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.page_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.map_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.map_point_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.rank));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapPointPage.content));
                        }

                        @Override
                        public ArrayList<DBMapPointPageModel> getRows() {
                            return mapPointPages;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_page_id",
                                    "_project_map_id",
                                    "_map_point_id",
                                    "_rank",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_point_pages";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapPointPages", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes tracks between two map points. a_point_id goes to _start_map_point_id and
    // b_point_id to _end_map_point_id, and the direction flags is_a2b and is_b2a are bound as
    // integers. getMapTrack applies the reverse mapping.
    public int insertMapTracks(final ArrayList<DBMapTrackModel> mapTracks) {
        int size = 0;
        int added = 0;
        if (mapTracks != null) {
            size = mapTracks.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapTrackModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapTrackModel mapTrack) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.project_map_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.a_point_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.b_point_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(mapTrack.is_a2b)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(mapTrack.is_b2a)));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapTrack.content));
                        }

                        @Override
                        public ArrayList<DBMapTrackModel> getRows() {
                            return mapTracks;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_project_map_id",
                                    "_start_map_point_id",
                                    "_end_map_point_id",
                                    "_tags",
                                    "_is_a2b",
                                    "_is_b2a",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_tracks";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapTracks", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes connector groups with the three flags bound as integers. The model's is_enable
    // is stored in the column _is_enabled, which getMapConnectorGroup reads back into is_enable.
    // The log line uses the singular label insertMapConnectorGroup.
    public int insertMapConnectorGroups(final ArrayList<DBMapConnectorGroupModel> mapConnectorGroups) {
        int size = 0;
        int added = 0;
        if (mapConnectorGroups != null) {
            size = mapConnectorGroups.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapConnectorGroupModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapConnectorGroupModel mapConnectorGroup) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(mapConnectorGroup.is_pivot)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(mapConnectorGroup.is_enable)));
                            bindDataList.add(new BatchInsertionHelper.BindData(convertBooleanToInt(mapConnectorGroup.is_included)));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.multiplier));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorGroup.content));
                        }

                        @Override
                        public ArrayList<DBMapConnectorGroupModel> getRows() {
                            return mapConnectorGroups;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_hash_key",
                                    "_project_id",
                                    "_tags",
                                    "_icon",
                                    "_icon_file_id",
                                    "_title",
                                    "_is_pivot",
                                    "_is_enabled",
                                    "_is_included",
                                    "_multiplier",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_connector_groups";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapConnectorGroup", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes connectors. map_connector_group_id goes to _connector_group_id, the column
    // getConnectorsByGroup filters on and getConnector reads back.
    public int insertMapConnectors(final ArrayList<DBMapConnectorModel> mapConnectors) {
        int size = 0;
        int added = 0;
        if (mapConnectors != null) {
            size = mapConnectors.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapConnectorModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapConnectorModel mapConnector) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.published_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.hash_key));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.map_connector_group_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.tags));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.icon));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.icon_file_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.title));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnector.content));
                        }

                        @Override
                        public ArrayList<DBMapConnectorModel> getRows() {
                            return mapConnectors;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_published_at",
                                    "_hash_key",
                                    "_connector_group_id",
                                    "_tags",
                                    "_icon",
                                    "_icon_file_id",
                                    "_title",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_connectors";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapConnectors", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Batch-writes the points a connector touches, linking group, connector and map point. The
    // group and connector ids go to the short names _connector_group_id and _connector_id, which
    // the connector-point readers use.
    public int insertMapConnectorPoints(final ArrayList<DBMapConnectorPointModel> mapConnectorPoints) {
        int size = 0;
        int added = 0;
        if (mapConnectorPoints != null) {
            size = mapConnectorPoints.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBMapConnectorPointModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBMapConnectorPointModel mapConnectorPoint) {
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.created_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.updated_at));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.map_connector_group_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.map_connector_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.map_point_id));
                            // The two direction flags are turned into 1L or 0L inline rather than
                            // through convertBooleanToInt. getBoolean reads them back from _is_m2c
                            // and _is_c2m.
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.is_map_to_connector_track ? 1L : 0L));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.is_connector_to_map_track ? 1L : 0L));
                            bindDataList.add(new BatchInsertionHelper.BindData(mapConnectorPoint.content));
                        }

                        @Override
                        public ArrayList<DBMapConnectorPointModel> getRows() {
                            return mapConnectorPoints;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_created_at",
                                    "_updated_at",
                                    "_connector_group_id",
                                    "_connector_id",
                                    "_map_point_id",
                                    "_is_m2c",
                                    "_is_c2m",
                                    "_content"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_connector_points";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertMapConnectorPoints", "Added [" + added + "/" + size + "]");
        return added;
    }

    /*
    ============================================================
    Get / Retrieving Ids
    ============================================================
    */
    public ArrayList<Integer> getListIds(String tableName, String whereClause) {
        // Selects only _id from the table, filtered by the raw where clause; a null clause means
        // all rows. ListDataModel walks the cursor and getId converts each row, so the ids come in
        // cursor order. For example, getListIds("_pages", "_project_id = 7") lists every page id
        // of project 7.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tableName, new String[]{"_id"}, whereClause, null, null, null, null);
        ArrayList<Integer> ids = new ListDataModel<Integer>() {
            @Override
            public Integer getValue(Cursor cursor) {
                return getId(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getListIds", "Found [" + ids.size() + "]");
        return ids;
    }

    // Runs the same query as getListIds but collects the ids into a map whose key is the id
    // itself, e.g. {3=3, 8=8}. A caller can then test membership with containsKey instead of
    // scanning a list.
    public HashMap<Integer, Integer> getMapIds(String tableName, String whereClause) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tableName, new String[]{"_id"}, whereClause, null, null, null, null);
        HashMap<Integer, Integer> ids = new MapDataModel<Integer, Integer>() {
            @Override
            public Integer getKey(Cursor cursor, Integer value) {
                return value;
            }

            @Override
            public Integer getValue(Cursor cursor) {
                return getId(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getMapIds", "Found [" + ids.size() + "]");
        return ids;
    }

    // Row mapper shared by the two id queries; reads the _id column of the cursor's current row.
    private Integer getId(Cursor c) {
        return getInt(c, "_id");
    }

    /*
    ============================================================
    Get / Project
    ============================================================
    */
    public DBProjectModel getProject(int project_id) {
        // Passes "_projects WHERE _id = N" as the table argument. SQLiteDatabase.query places that
        // string right after FROM and adds nothing else when every other clause argument is null,
        // so the embedded WHERE, ORDER BY or LIMIT text runs as written. Every private reader
        // below relies on this. The method returns the first match, or null when the project is
        // not stored.
        DBProjectModel project = null;
        ArrayList<DBProjectModel> projects = getProjects("_projects WHERE _id = " + project_id);
        if (projects != null && !projects.isEmpty()) {
            project = projects.get(0);
        }
        return project;
    }

    // Reads every project through getProjectsMap, keyed by project id. The SQL sorts by _app_name,
    // but the result is a HashMap, whose iteration order does not follow that sort.
    public HashMap<Integer, DBProjectModel> getAllProjects() {
        String query = "_projects ORDER BY _app_name ASC";
        return getProjectsMap(query);
    }

    // Projects stored with _dashboard_project = 1, sorted by _app_name ascending in the SQL.
    public ArrayList<DBProjectModel> getDashboardProjects() {
        String query = "_projects WHERE _dashboard_project = 1 ORDER BY _app_name ASC";
        return getProjects(query);
    }

    // Projects stored with _my_project = 1, sorted by _app_name ascending in the SQL.
    public ArrayList<DBProjectModel> getMyProjects() {
        String query = "_projects WHERE _my_project = 1 ORDER BY _app_name ASC";
        return getProjects(query);
    }

    // Runs a table-plus-clause string and turns each row into a project with getProject(Cursor).
    // ListDataModel performs the cursor walk, and getValue supplies the per-row conversion.
    private ArrayList<DBProjectModel> getProjects(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectModel> projects = new ListDataModel<DBProjectModel>() {
            @Override
            public DBProjectModel getValue(Cursor cursor) {
                return getProject(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjects", "Found [" + projects.size() + "]");
        return projects;
    }

    // Same query path as getProjects, but getKey takes each built project's id as its map key.
    private HashMap<Integer, DBProjectModel> getProjectsMap(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBProjectModel> projects = new MapDataModel<Integer, DBProjectModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBProjectModel value) {
                return value.id;
            }

            @Override
            public DBProjectModel getValue(Cursor cursor) {
                return getProject(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectsMap", "Found [" + projects.size() + "]");
        return projects;
    }

    // Builds a project from the current row; an _id below 1 yields null instead of a model.
    // _updated_at is normalised so that null, empty and the literal text "null" in any letter case
    // all become an empty string; for example, "NULL" reads as "". The flags come back through
    // getBoolean, matching the integer binds in insertProjects.
    private DBProjectModel getProject(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectModel project = new DBProjectModel();
        project.id = id;
        project.created_at = getString(c, "_created_at");
        project.updated_at = getString(c, "_updated_at");
        if (!TextUtils.isEmpty(project.updated_at)) {
            if (project.updated_at.equalsIgnoreCase("null")) {
                project.updated_at = "";
            }
        } else {
            project.updated_at = "";
        }
        project.hash_key = getString(c, "_hash_key");
        project.slug = getString(c, "_slug");
        project.user_id = getInt(c, "_user_id", 0);
        project.tags = getString(c, "_tags");
        project.search_text = getString(c, "_search_text");
        project.title = getString(c, "_title");
        project.icon_file_id = getInt(c, "_icon_file_id");
        project.app_page_id = getInt(c, "_app_page_id");
        project.currency_id = getInt(c, "_currency_id");
        project.language_id = getInt(c, "_language_id");
        project.published_at = getString(c, "_published_at");
        project.expiry_date = getString(c, "_expiry_date");
        project.contacts = getString(c, "_contacts");
        project.ids = getString(c, "_ids");
        project.content = getString(c, "_content");
        project.isMyProject = getBoolean(c, "_my_project");
        project.isDashboardProject = getBoolean(c, "_dashboard_project");
        project.is_private = getBoolean(c, "_is_private");
        project.is_searchable = getBoolean(c, "_is_searchable");
        project.is_internal = getBoolean(c, "_is_internal");
        project.is_demo = getBoolean(c, "_is_demo");
        project.is_online = getBoolean(c, "_is_online");
        project.channel = getString(c, "_channel");
        project.module = getString(c, "_module");
        project.permissions = getString(c, "_permissions");
        project.syncedAt = getString(c, "_synced_at");
        project.syncStatus = getString(c, "_sync_status");
        project.app_name = getString(c, "_app_name");
        project.language = getString(c, "_language");
        project.currency = getString(c, "_currency");
        project.virtuweb = getString(c, "_virtuweb");
        return project;
    }

    // Finds the project's cloud-file row with the given _trigger_from text. The text sits between
    // single quotes in the clause, so trigger x becomes _trigger_from = 'x'. The method returns
    // the first match or null.
    public DBCloudFileModel getCloudFile(int project_id, String triggerFrom) {
        String query =
                "_cloud_files WHERE _project_id = " + project_id +
                        " AND _trigger_from = '" + triggerFrom + "'";
        ArrayList<DBCloudFileModel> files = getCloudFile(query);
        return (files != null && !files.isEmpty()) ? files.get(0) : null;
    }

    // Walks the cursor by hand instead of through ListDataModel. For each counted row it moves
    // forward, skips the row if its _id is below 1, and copies the nine stored fields into a
    // model. No match gives an empty list, not null.
    private ArrayList<DBCloudFileModel> getCloudFile(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCloudFileModel> files = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBCloudFileModel file = new DBCloudFileModel();
                file.id = getInt(c, "_id");
                if (file.id < 1) continue;
                file.project_id = getInt(c, "_project_id");
                file.hash_key = getString(c, "_hash_key");
                file.uri = getString(c, "_uri");
                file.ext = getString(c, "_ext");
                file._byte = getLong(c, "_byte");
                file.status = getString(c, "_status");
                file.metadata = getString(c, "_metadata");
                file.trigger_from = getString(c, "_trigger_from");
                files.add(file);
            }
        }
        c.close();
        LogUtils.d(LOG_CLASS, "getCloudFile", "Found [" + files.size() + "]");
        return files;
    }

    /*
     ============================================================
     Get / Page and Files
     ============================================================
     */
    public DBPageModel getPage(int project_id, int page_id) {
        // Looks up one page that belongs to the project and is stored with _is_app = 1, so a page
        // saved with is_app false is not returned. The result map is keyed by id, so get(page_id)
        // picks the page, giving null when it is absent.
        DBPageModel page = null;
        HashMap<Integer, DBPageModel> pages =
                getPages(
                        "_pages WHERE _id = " + page_id +
                                " AND _is_app = 1" +
                                " AND _project_id = " + project_id
                );
        if (pages != null) {
            page = pages.get(page_id);
        }
        return page;
    }

    // ids is a comma-separated list spliced into IN (...); for example, "3,7,9" gives _id IN
    // (3,7,9). Only app pages of the given project come back, keyed by id.
    public HashMap<Integer, DBPageModel> getPagesByIds(int project_id, String ids) {
        String query =
                "_pages WHERE _id IN (" + ids + ")" +
                        " AND _is_app = 1" +
                        " AND _project_id = " + project_id;
        return getPages(query);
    }

    // Map reader for pages. getPage(Cursor) builds each value and getKey takes the page's id from
    // it.
    private HashMap<Integer, DBPageModel> getPages(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBPageModel> pages = new MapDataModel<Integer, DBPageModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBPageModel value) {
                return value.id;
            }

            @Override
            public DBPageModel getValue(Cursor cursor) {
                return getPage(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getPages", "Found [" + pages.size() + "]");
        return pages;
    }

    // Copies every page field from the current row; an _id below 1 yields null. _is_searchable and
    // _is_app are read as booleans, matching the integer binds in insertPages.
    private DBPageModel getPage(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBPageModel page = new DBPageModel();
        page.id = id;
        page.created_at = getString(c, "_created_at");
        page.updated_at = getString(c, "_updated_at");
        page.hash_key = getString(c, "_hash_key");
        page.slug = getString(c, "_slug");
        page.project_id = getInt(c, "_project_id");
        page.tags = getString(c, "_tags");
        page.search_text = getString(c, "_search_text");
        page.title = getString(c, "_title");
        page.icon_file_id = getInt(c, "_icon_file_id");
        page.ids = getString(c, "_ids");
        page.is_searchable = getBoolean(c, "_is_searchable");
        page.published_at = getString(c, "_published_at");
        page.contacts = getString(c, "_contacts");
        page.search_keywords = getString(c, "_search_keywords");
        page.content = getString(c, "_content");
        page.icon = getString(c, "_icon");
        page.is_app = getBoolean(c, "_is_app");
        return page;
    }

    // Gathers every file a page needs in one query. It takes the app icon, the page's own files,
    // and the icon files of the listed pages, bookmarks, SKUs, addresses and forms, with one OR
    // per source and a subquery on each table's _icon_file_id. Each ids argument is a
    // comma-separated list such as "4,5". The result is keyed by file id, and no project filter
    // applies, so the ids alone decide which files match.
    public HashMap<Integer, DBFileModel> getPageFiles(
            int app_file_id,
            String page_ids,
            String file_ids,
            String bookmark_ids,
            String sku_ids,
            String address_ids,
            String form_ids
    ) {
        String query =
                "_files WHERE " +
                        "_id = " + app_file_id + " OR " + // app icon
                        "_id IN (" + file_ids + ") OR " + // page files
                        "_id IN (SELECT _icon_file_id FROM _pages WHERE _id IN (" + page_ids + ")) OR " + // page icons
                        "_id IN (SELECT _icon_file_id FROM _bookmarks WHERE _id IN (" + bookmark_ids + ")) OR " + // bookmark icons
                        "_id IN (SELECT _icon_file_id FROM _skus WHERE _id IN (" + sku_ids + ")) OR " + // sku icons
                        "_id IN (SELECT _icon_file_id FROM _project_addresses WHERE _id IN (" + address_ids + ")) OR " + // address icons
                        "_id IN (SELECT _icon_file_id FROM _project_forms WHERE _id IN (" + form_ids + "))"; // form icons
        return getMapFiles(query);
    }

    // Returns the project's files whose ids are in file_ids. With withoutPageIcon set, the page's
    // own icon file is left out through a scalar subquery. If that page row is missing or its
    // _icon_file_id is NULL, the comparison _id != NULL is never true in SQL, and no file is
    // returned in that mode.
    public ArrayList<DBFileModel> getPageFiles(
            int project_id,
            int page_id,
            String file_ids,
            boolean withoutPageIcon
    ) {
        String query =
                "_files WHERE _project_id = " + project_id +
                        " AND _id IN (" + file_ids + ")";
        if (withoutPageIcon) {
            query += " AND _id != (SELECT _icon_file_id FROM _pages WHERE _id = " + page_id + ")";
        }
        return getListFiles(query);
    }

    // Files whose ids appear in the comma-separated list, keyed by id, with no project
    // restriction.
    public HashMap<Integer, DBFileModel> getMapFilesByIds(
            String file_ids
    ) {
        String query = "_files WHERE _id IN (" + file_ids + ")";
        return getMapFiles(query);
    }

    // Same id filter as getMapFilesByIds, returned as a list in cursor order.
    public ArrayList<DBFileModel> getListFilesByIds(
            String file_ids
    ) {
        String query = "_files WHERE _id IN (" + file_ids + ")";
        return getListFiles(query);
    }

    // Returns the project's file with the given id, or null when it is not stored.
    public DBFileModel getFile(int project_id, int file_id) {
        ArrayList<DBFileModel> files =
                getListFiles(
                        "_files WHERE _project_id = " + project_id +
                                " AND _id = " + file_id
                );

        return (files != null && !files.isEmpty()) ? files.get(0) : null;
    }

    // Returns the project's files whose _ext equals one of the three strings mp4, m4v or webm;
    // only those exact stored values fall inside the IN list.
    public ArrayList<DBFileModel> getVideos(int project_id) {
        String query =
                "_files WHERE _project_id = " + project_id +
                        " AND _ext IN ('mp4','m4v','webm')";
        return getListFiles(query);
    }

    // List reader for files; getFile(Cursor) converts each row.
    private ArrayList<DBFileModel> getListFiles(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBFileModel> files = new ListDataModel<DBFileModel>() {
            @Override
            public DBFileModel getValue(Cursor cursor) {
                return getFile(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getListFiles", "Found [" + files.size() + "]");
        return files;
    }

    // Map reader for files, keyed by each built file's id.
    private HashMap<Integer, DBFileModel> getMapFiles(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBFileModel> files = new MapDataModel<Integer, DBFileModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBFileModel value) {
                return value.id;
            }

            @Override
            public DBFileModel getValue(Cursor cursor) {
                return getFile(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getMapFiles", "Found [" + files.size() + "]");
        return files;
    }

    // Copies every file field from the row; an _id below 1 yields null. _file_state holds an int
    // that FileState.getStateById turns back into a state, the inverse of storing fileState.id in
    // insertFiles. _byte is read as long.
    private DBFileModel getFile(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBFileModel file = new DBFileModel();
        file.id = id;
        file.created_at = getString(c, "_created_at");
        file.updated_at = getString(c, "_updated_at");
        file.hash_key = getString(c, "_hash_key");
        file.slug = getString(c, "_slug");
        file.project_id = getInt(c, "_project_id");
        file.tags = getString(c, "_tags");
        file.search_text = getString(c, "_search_text");
        file.title = getString(c, "_title");
        file.icon_file_id = getInt(c, "_icon_file_id");
        file.uri = getString(c, "_uri");
        file.ext = getString(c, "_ext");
        file.sha256 = getString(c, "_sha256");
        file._byte = getLong(c, "_byte");
        file.properties = getString(c, "_properties");
        file.published_at = getString(c, "_published_at");
        file.fileState = FileState.getStateById(getInt(c, "_file_state"));
        file.content = getString(c, "_content");
        file.icon = getString(c, "_icon");
        return file;
    }

    /*
    ============================================================
    Get / Bookmark or Tag
    ============================================================
     */
    public DBBookmarkModel getBookmark(int project_id, int bookmark_id) {
        // Fetches the project's bookmark through the keyed map and picks it by bookmark_id; null
        // when it is not stored.
        DBBookmarkModel bookmark = null;
        HashMap<Integer, DBBookmarkModel> bookmarks =
                getBookmarks(
                        "_bookmarks WHERE _id = " + bookmark_id +
                                " AND _project_id = " + project_id
                );
        if (bookmarks != null && !bookmarks.isEmpty()) {
            bookmark = bookmarks.get(bookmark_id);
        }
        return bookmark;
    }

    // Fetches the project's tag through the keyed map and picks it by tag_id; null when it is not
    // stored.
    public DBTagModel getTag(int project_id, int tag_id) {
        DBTagModel tag = null;
        HashMap<Integer, DBTagModel> tags =
                getTags(
                        "_tags WHERE _id = " + tag_id +
                                " AND _project_id = " + project_id
                );
        if (tags != null && !tags.isEmpty()) {
            tag = tags.get(tag_id);
        }
        return tag;
    }

    // Bookmarks of the project whose ids are in the comma-separated list, keyed by id.
    public HashMap<Integer, DBBookmarkModel> getBookmarksByIds(int project_id, String ids) {
        String query =
                "_bookmarks WHERE _id IN (" + ids + ")" +
                        " AND _project_id = " + project_id;
        return getBookmarks(query);
    }

    // Tags of the project whose ids are in the comma-separated list, keyed by id.
    public HashMap<Integer, DBTagModel> getTagsByIds(int project_id, String ids) {
        String query =
                "_tags WHERE _id IN (" + ids + ")" +
                        " AND _project_id = " + project_id;
        return getTags(query);
    }

    // Every tag of the project, keyed by tag id.
    public HashMap<Integer, DBTagModel> getProjectTags(int project_id) {
        String query = "_tags WHERE _project_id = " + project_id;
        return getTags(query);
    }

    // Runs exactly the query of getProjectTags, so it returns every tag of the project keyed by
    // id. Each tag's parent link stays in parent_project_tag_id.
    public HashMap<Integer, DBTagModel> getParentProjectTags(int project_id) {
        String query = "_tags WHERE _project_id = " + project_id;
        return getTags(query);
    }

    // Map reader for bookmarks, keyed by each built bookmark's id.
    private HashMap<Integer, DBBookmarkModel> getBookmarks(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBBookmarkModel> bookmarks = new MapDataModel<Integer, DBBookmarkModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBBookmarkModel value) {
                return value.id;
            }

            @Override
            public DBBookmarkModel getValue(Cursor cursor) {
                return getBookmark(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getBookmarks", "Found [" + bookmarks.size() + "]");
        return bookmarks;
    }

    // Map reader for tags, keyed by each built tag's id.
    private HashMap<Integer, DBTagModel> getTags(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBTagModel> tags = new MapDataModel<Integer, DBTagModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBTagModel value) {
                return value.id;
            }

            @Override
            public DBTagModel getValue(Cursor cursor) {
                return getTag(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getTags", "Found [" + tags.size() + "]");
        return tags;
    }

    // Copies the twelve bookmark columns written by insertBookmarks; an _id below 1 yields null.
    private DBBookmarkModel getBookmark(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBBookmarkModel bookmark = new DBBookmarkModel();
        bookmark.id = id;
        bookmark.project_id = getInt(c, "_project_id");
        bookmark.published_at = getString(c, "_published_at");
        bookmark.hash_key = getString(c, "_hash_key");
        bookmark.slug = getString(c, "_slug");
        bookmark.tags = getString(c, "_tags");
        bookmark.icon_file_id = getInt(c, "_icon_file_id");
        bookmark.title = getString(c, "_title");
        bookmark.url = getString(c, "_url");
        bookmark.components = getString(c, "_components");
        bookmark.content = getString(c, "_content");
        bookmark.icon = getString(c, "_icon");
        return bookmark;
    }

    // Copies the tag columns; an _id below 1 yields null. parent_project_tag_id and is_public are
    // read as strings, the latter from the column named without an underscore, as in insertTags.
    private DBTagModel getTag(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBTagModel tag = new DBTagModel();
        tag.id = id;
        tag.created_at = getString(c, "_created_at");
        tag.updated_at = getString(c, "_updated_at");
        tag.hash_key = getString(c, "_hash_key");
        tag.project_id = getInt(c, "_project_id");
        tag.icon_file_id = getInt(c, "_icon_file_id");
        tag.parent_project_tag_id = getString(c, "_parent_project_tag_id");
        tag.icon = getString(c, "_icon");
        tag.title = getString(c, "_title");
        tag.slug = getString(c, "_slug");
        tag.is_public = getString(c, "is_public");
        tag.content = getString(c, "_content");
        return tag;
    }

    // Addresses of the project whose ids are in the comma-separated addressIds, keyed by id. The
    // work happens in the private overload, which takes the built clause string.
    public HashMap<Integer, DBProjectAddressModel> getProjectAddressByIds(int projectId, String addressIds) {
        String query =
                "_project_addresses WHERE _id IN (" + addressIds + ")" +
                        " AND _project_id = " + projectId;
        return getProjectAddressByIds(query);
    }

    // Map reader for project addresses, keyed by each built address's id.
    private HashMap<Integer, DBProjectAddressModel> getProjectAddressByIds(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBProjectAddressModel> projectAddresses = new MapDataModel<Integer, DBProjectAddressModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBProjectAddressModel value) {
                return value.id;
            }

            @Override
            public DBProjectAddressModel getValue(Cursor cursor) {
                return getProjectAddress(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectAddressByIds", "Found [" + projectAddresses.size() + "]");
        return projectAddresses;
    }

    // Copies the 23 address columns back into a model; an _id below 1 yields null. _state_id is
    // read as int, while latitude and longitude stay strings.
    private DBProjectAddressModel getProjectAddress(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectAddressModel model = new DBProjectAddressModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.published_at = getString(c, "_published_at");
        model.hash_key = getString(c, "_hash_key");
        model.slug = getString(c, "_slug");
        model.content = getString(c, "_content");
        model.icon = getString(c, "_icon");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.tags = getString(c, "_tags");
        model.title = getString(c, "_title");
        model.email = getString(c, "_email");
        model.phone1 = getString(c, "_phone1");
        model.phone2 = getString(c, "_phone2");
        model.note = getString(c, "_note");
        model.line1 = getString(c, "_line1");
        model.line2 = getString(c, "_line2");
        model.city = getString(c, "_city");
        model.pin = getString(c, "_pin");
        model.state_id = getInt(c, "_state_id");
        model.latitude = getString(c, "_latitude");
        model.longitude = getString(c, "_longitude");
        return model;
    }

    // Fetches one SKU of the project through the keyed map and picks it by sku_id; null when it is
    // not stored.
    public DBSkuModel getSku(int project_id, int sku_id) {
        DBSkuModel sku = null;
        HashMap<Integer, DBSkuModel> skus =
                getSkus(
                        "_skus WHERE _id = " + sku_id +
                                " AND _project_id = " + project_id
                );
        if (skus != null && !skus.isEmpty()) {
            sku = skus.get(sku_id);
        }
        return sku;
    }

    // SKUs of the project whose ids are in the comma-separated list, keyed by id.
    public HashMap<Integer, DBSkuModel> getSkusByIds(int project_id, String ids) {
        String query =
                "_skus WHERE _id IN (" + ids + ")" +
                        " AND _project_id = " + project_id;
        return getSkus(query);
    }

    // Map reader for SKUs, keyed by each built SKU's id.
    private HashMap<Integer, DBSkuModel> getSkus(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBSkuModel> skus = new MapDataModel<Integer, DBSkuModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBSkuModel value) {
                return value.id;
            }

            @Override
            public DBSkuModel getValue(Cursor cursor) {
                return getSku(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getSkus", "Found [" + skus.size() + "]");
        return skus;
    }

    // Copies SKU fields from the row; an _id below 1 yields null. Regular and sale prices are read
    // as long, and the minimum, maximum and stock quantities as int.
    private DBSkuModel getSku(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBSkuModel sku = new DBSkuModel();
        sku.id = id;
        sku.created_at = getString(c, "_created_at");
        sku.updated_at = getString(c, "_updated_at");
        sku.hash_key = getString(c, "_hash_key");
        sku.project_id = getInt(c, "_project_id");
        sku.tags = getString(c, "_tags");
        sku.title = getString(c, "_title");
        sku.subtitle = getString(c, "_subtitle");
        sku.description = getString(c, "_description");
        sku.icon_file_id = getInt(c, "_icon_file_id");
        sku.image_file_id = getInt(c, "_image_file_id");
        sku.sku = getString(c, "_sku");
        sku.regular_price = getLong(c, "_regular_price");
        sku.derived_min_quantity = getInt(c, "_derived_min_quantity");
        sku.derived_max_quantity = getInt(c, "_derived_max_quantity");
        sku.stock_quantity = getInt(c, "_stock_quantity");
        sku.sale_price = getLong(c, "_sale_price");
        sku.sale_start_at = getString(c, "_sale_start_at");
        sku.sale_end_at = getString(c, "_sale_end_at");
        sku.published_at = getString(c, "_published_at");
        sku.content = getString(c, "_content");
        sku.icon = getString(c, "_icon");
        return sku;
    }

    // Fetches one form of the project through the keyed map and picks it by form_id; null when it
    // is not stored.
    public DBProjectFormModel getProjectForm(int project_id, int form_id) {
        DBProjectFormModel projectForm = null;
        HashMap<Integer, DBProjectFormModel> projectForms =
                getProjectForms(
                        "_project_forms WHERE _id = " + form_id +
                                " AND _project_id = " + project_id
                );
        if (projectForms != null && !projectForms.isEmpty()) {
            projectForm = projectForms.get(form_id);
        }
        return projectForm;
    }

    // Forms of the project whose ids are in the comma-separated list, keyed by id.
    public HashMap<Integer, DBProjectFormModel> getProjectFormsByIds(int project_id, String ids) {
        String query =
                "_project_forms WHERE _id IN (" + ids + ")" +
                        " AND _project_id = " + project_id;
        return getProjectForms(query);
    }

    // Map reader for project forms, keyed by each built form's id.
    private HashMap<Integer, DBProjectFormModel> getProjectForms(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBProjectFormModel> projectForms = new MapDataModel<Integer, DBProjectFormModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBProjectFormModel value) {
                return value.id;
            }

            @Override
            public DBProjectFormModel getValue(Cursor cursor) {
                return getProjectForm(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectForms", "Found [" + projectForms.size() + "]");
        return projectForms;
    }

    // Copies the form row, including the flattened version fields; an _id below 1 yields null. The
    // version id is read as int and the version search text, content and ids as strings.
    private DBProjectFormModel getProjectForm(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectFormModel model = new DBProjectFormModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.published_at = getString(c, "_published_at");
        model.hash_key = getString(c, "_hash_key");
        model.slug = getString(c, "_slug");
        model.tags = getString(c, "_tags");
        model.icon = getString(c, "_icon");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.title = getString(c, "_title");
        model.project_form_version_id = getInt(c, "_project_form_version_id");
        model.project_form_version_search_text = getString(c, "_project_form_version_search_text");
        model.project_form_version_content = getString(c, "_project_form_version_content");
        model.project_form_version_ids = getString(c, "_project_form_version_ids");
        return model;
    }

    // Finds the saved answers for one version of a form. LIMIT 1 goes into the table string after
    // the WHERE, and query passes it through to SQL. The method returns null when no answers were
    // saved, or when they were saved under a different version id.
    public DBFormAnswerModel getProjectFormAnswer(int projectId, int formId, int formVersionId) {
        DBFormAnswerModel answerModel = null;
        String query =
                "_project_form_answer WHERE _project_id = " + projectId +
                        " AND _project_form_id = " + formId +
                        " AND _project_form_version_id = " + formVersionId +
                        " LIMIT " + 1;
        ArrayList<DBFormAnswerModel> answers = getProjectFormAnswers(query);
        if (answers != null && !answers.isEmpty()) {
            answerModel = answers.get(0);
        }
        return answerModel;
    }

    // Walks the cursor by hand and skips any row whose _id is below 1. The model gets project,
    // form, version and answers but no id of its own, since the row's _id equals the form id
    // already held in project_form_id.
    private ArrayList<DBFormAnswerModel> getProjectFormAnswers(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBFormAnswerModel> answers = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                int id = getInt(c, "_id");
                if (id < 1) continue;
                DBFormAnswerModel file = new DBFormAnswerModel();
                file.project_id = getInt(c, "_project_id");
                file.project_form_id = getInt(c, "_project_form_id");
                file.project_form_version_id = getInt(c, "_project_form_version_id");
                file.answers = getString(c, "_answers");
                answers.add(file);
            }
        }
        c.close();
        LogUtils.d(LOG_CLASS, "getProjectFormAnswers", "Found [" + answers.size() + "]");
        return answers;
    }

    // Returns every stored response of the project, the most recent _submitted_at first; this
    // query applies no status filter.
    public ArrayList<DBFormResponseModel> getPendingProjectFormResponses(int projectId) {
        String query =
                "_project_form_response WHERE _project_id = " + projectId +
                        " ORDER BY _submitted_at DESC";
        return getProjectFormResponses(query);
    }

    // Returns one response of the project by its table-assigned id, or null.
    public DBFormResponseModel getProjectFormResponse(int projectId, int responseId) {
        DBFormResponseModel response = null;
        String query =
                "_project_form_response WHERE _project_id = " + projectId +
                        " AND _id = " + responseId;
        ArrayList<DBFormResponseModel> responses = getProjectFormResponses(query);
        if (responses != null && !responses.isEmpty()) {
            response = responses.get(0);
        }
        return response;
    }

    // Hand-written cursor walk that skips rows with _id below 1. The table-assigned _id is kept in
    // response.id, which updateProjectFormResponseStatus and removeFormResponse expect, and
    // _submitted_at is read as a long.
    private ArrayList<DBFormResponseModel> getProjectFormResponses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBFormResponseModel> responses = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                int id = getInt(c, "_id");
                if (id < 1) continue;
                DBFormResponseModel response = new DBFormResponseModel();
                response.id = id;
                response.project_id = getInt(c, "_project_id");
                response.project_form_id = getInt(c, "_project_form_id");
                response.project_form_version_id = getInt(c, "_project_form_version_id");
                response.title = getString(c, "_title");
                response.page_id = getInt(c, "_page_id");
                response.submitted_at = getLong(c, "_submitted_at");
                response.questionsInfo = getString(c, "_questions_info");
                response.status = getString(c, "_status");
                response.response = getString(c, "_response");
                responses.add(response);
            }
        }
        c.close();
        LogUtils.d(LOG_CLASS, "getProjectFormResponses", "Found [" + responses.size() + "]");
        return responses;
    }

    // Deletes the project's cloud-file rows whose _trigger_from equals the given text, using the
    // same single-quoted match as getCloudFile.
    public void removeCloudFile(int project_id, String trigger_from) {
        delete("_cloud_files", "_project_id = " + project_id + " AND _trigger_from = '" + trigger_from + "'");
    }

    // Runs the prioritised text search over app pages and turns each hit into a DisplayModel with
    // id, project, title and icon file id. When nothing matches it returns null rather than an
    // empty list, so callers must check for null.
    public ArrayList<DisplayModel> getSearchDisplayList(int project_id, int page_id, String searchText) {
        // get the raw cursor
        Cursor cursor = getSearchRawCursor(project_id, page_id, new ColumnModel[]{
                new ColumnModel("_id"),
                new ColumnModel("_project_id"),
                new ColumnModel("_title"),
                new ColumnModel("_icon_file_id")
        }, searchText);
        ArrayList<DisplayModel> displayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            int count = cursor.getCount();
            displayList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                DisplayModel displayModel = new DisplayModel();
                displayModel.id = getInt(cursor, "_id");
                displayModel.project_id = getInt(cursor, "_project_id");
                displayModel.title = getString(cursor, "_title");
                displayModel.icon_file_id = getInt(cursor, "_icon_file_id");
                displayList.add(displayModel);
            }
        }
        cursor.close();
        LogUtils.d(LOG_CLASS, "getSearchDisplayList", "Found [" + ((displayList != null) ? displayList.size() : 0) + "]");
        return displayList;
    }
    // Tag-based counterpart of the text search. It returns pages that carry any of the given tag
    // ids, sorted inside the query by the index of the matching tag and then by title, with at
    // most 50 rows. It returns null when no page matches, which includes an empty tag list.
    public ArrayList<DisplayModel> getSearchDisplayListByTags(int project_id, int page_id, ArrayList<Integer> Tags) {
        // get the raw cursor
        Cursor cursor = getSearchRawCursorTags(project_id, page_id, new ColumnModel[]{
                new ColumnModel("_id"),
                new ColumnModel("_project_id"),
                new ColumnModel("_title"),
                new ColumnModel("_icon_file_id")
        }, Tags);
        ArrayList<DisplayModel> displayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            int count = cursor.getCount();
            displayList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                DisplayModel displayModel = new DisplayModel();
                displayModel.id = getInt(cursor, "_id");
                displayModel.project_id = getInt(cursor, "_project_id");
                displayModel.title = getString(cursor, "_title");
                displayModel.icon_file_id = getInt(cursor, "_icon_file_id");
                displayList.add(displayModel);
            }
        }
        cursor.close();
        LogUtils.d(LOG_CLASS, "getSearchDisplayList", "Found [" + ((displayList != null) ? displayList.size() : 0) + "]");
        return displayList;
    }
    // Selects _created_at, _updated_at and _slug without copying them into the DisplayModel. They
    // are needed because an ORDER BY on a compound SELECT can only name result columns, and the
    // caller's OrderBy picks one of them. Returns null when no page matches.
    public ArrayList<DisplayModel> getSearchDisplayListByTags(int project_id, int page_id, ArrayList<Integer> Tags,OrderBy orderBy,int limit,String code) {
        // get the raw cursor
        Cursor cursor = getSearchRawCursorTags(project_id, page_id, new ColumnModel[]{
                new ColumnModel("_id"),
                new ColumnModel("_project_id"),
                new ColumnModel("_title"),
                new ColumnModel("_icon_file_id"),
                new ColumnModel("_created_at"),
                new ColumnModel("_updated_at"),
                new ColumnModel("_slug")
        }, Tags,orderBy,limit,code);
        ArrayList<DisplayModel> displayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            int count = cursor.getCount();
            displayList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                DisplayModel displayModel = new DisplayModel();
                displayModel.id = getInt(cursor, "_id");
                displayModel.project_id = getInt(cursor, "_project_id");
                displayModel.title = getString(cursor, "_title");
                displayModel.icon_file_id = getInt(cursor, "_icon_file_id");
                displayList.add(displayModel);
            }
        }
        cursor.close();
        LogUtils.d(LOG_CLASS, "getSearchDisplayListByTags", "Found [" + ((displayList != null) ? displayList.size() : 0) + "]");
        return displayList;
    }

    // Shares its name with the text search but runs the tag query, with a sort chosen by code:
    // _created_at or _updated_at, newest first. limit is applied as given. Each hit fills a full
    // DBPageModel from all 18 page columns, and the method returns null when no page matches.
    public ArrayList<DBPageModel> getSearchDisplayList(int project_id, int page_id, ArrayList<Integer> Tags, String code, int limit) {
        // get the raw cursor
        Cursor cursor = getSearchRawCursor(project_id, page_id, new ColumnModel[]{
                new ColumnModel("_id"),
                new ColumnModel("_project_id"),
                new ColumnModel("_created_at"),
                new ColumnModel("_updated_at"),
                new ColumnModel("_published_at"),
                new ColumnModel("_hash_key"),
                new ColumnModel("_slug"),
                new ColumnModel("_tags"),
                new ColumnModel("_search_text"),
                new ColumnModel("_title"),
                new ColumnModel("_icon_file_id"),
                new ColumnModel("_ids"),
                new ColumnModel("_is_searchable"),
                new ColumnModel("_contacts"),
                new ColumnModel("_search_keywords"),
                new ColumnModel("_content"),
                new ColumnModel("_icon"),
                new ColumnModel("_is_app")

        }, Tags, code,limit);
        ArrayList<DBPageModel> displayList = null;
        if (cursor != null && cursor.getCount() > 0) {
            int count = cursor.getCount();
            displayList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
            DBPageModel page = new DBPageModel();
                page.id = getInt(cursor, "_id");
                page.created_at = getString(cursor,"_created_at");
                page.updated_at = getString(cursor,"_updated_at");
                page.hash_key = getString(cursor,"_hash_key");
                page.slug =getString(cursor,"_slug");
                page.project_id = getInt(cursor, "_project_id");
                page.tags = getString(cursor,"_tags");
                page.search_text = getString(cursor,"_search_text");
                page.title = getString(cursor,"_title");
                page.icon_file_id = getInt(cursor, "_icon_file_id");
                page.ids = getString(cursor,"_ids");
                page.is_searchable = getBoolean(cursor,"_is_searchable");
                page.published_at = getString(cursor, "_published_at");
                page.contacts = getString(cursor,"_contacts");
                page.search_keywords = getString(cursor,"_search_keywords");
                page.content = getString(cursor,"_content");
                page.icon = getString(cursor,"_icon");
                page.is_app= getBoolean(cursor,"_is_app");
                displayList.add(page);
            }
        }
        cursor.close();
        LogUtils.d(LOG_CLASS, "getSearchDisplayList", "Found [" + ((displayList != null) ? displayList.size() : 0) + "]");
        return displayList;
    }

    // Builds an in-memory MatrixCursor with an optional caller-supplied row first, then the
    // text-search hits, each with _id, _title and a _search_query column echoing the text. For
    // example, O'Neil becomes 'O''Neil' AS _search_query, and a null searchText becomes the text
    // null through String.valueOf. The raw cursor is copied fully and closed before returning, so
    // the result holds its own values.
    public Cursor getSearchCursor(int project_id, int page_id, String searchText, Object[] overridingRow) {
        // the search text is echoed back as a literal column, so quotes are escaped
        ColumnModel[] columnModels = {
                new ColumnModel("_id"),
                new ColumnModel("_title"),
                new ColumnModel("_search_query", "'" + String.valueOf(searchText).replace("'", "''") + "' AS _search_query"),
        };
        // create a static list of columns for Matrix Cursor
        int l = columnModels.length;
        // The ORIGINAL column names label the matrix columns, and the same names are used below to
        // look up each value in the raw cursor.
        String[] mColumns = new String[l];
        for (int i = 0; i < l; i++) {
            mColumns[i] = columnModels[i].getColumnName(ColumnModel.ColumnValueType.ORIGINAL);
        }
        // create matrix cursor
        MatrixCursor cursor = new MatrixCursor(mColumns);
        // add overriding row if available
        if (overridingRow != null && overridingRow.length > 0) {
            // The caller's row goes in first, so it sits ahead of every hit. Its length must equal
            // the three columns, or MatrixCursor.addRow throws IllegalArgumentException.
            cursor.addRow(overridingRow);
        }
        // get the raw cursor
        Cursor rawCursor = getSearchRawCursor(project_id, page_id, columnModels, searchText);
        if (rawCursor != null && rawCursor.getCount() > 0) {
            int count = rawCursor.getCount();
            for (int i = 0; i < count; i++) {
                rawCursor.moveToNext();
                Object[] rowValues = new Object[l];
                for (int j = 0; j < l; j++) {
                    // Values are matched to matrix columns by name rather than by position; a name
                    // the raw cursor lacks returns index -1 and leaves that slot null.
                    int col_id = rawCursor.getColumnIndex(columnModels[j].getColumnName(ColumnModel.ColumnValueType.ORIGINAL));
                    if (col_id >= 0) {
                        // Each value is copied with the getter matching its SQLite storage type:
                        // integers become Integer, reals Float and text String. NULL and blob
                        // values become null.
                        int type = rawCursor.getType(col_id);
                        if (type == Cursor.FIELD_TYPE_INTEGER) {
                            rowValues[j] = rawCursor.getInt(col_id);
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            rowValues[j] = rawCursor.getFloat(col_id);
                        } else if (type == Cursor.FIELD_TYPE_STRING) {
                            rowValues[j] = rawCursor.getString(col_id);
                        } else {
                            rowValues[j] = null;
                        }
                    }
                }
                cursor.addRow(rowValues);
            }
        }
        rawCursor.close();
        return cursor;
    }



    // Builds one query from five UNION parts over _pages, each tagged with a priority. For the
    // text "map", a page titled "Map room" matches parts 1 and 3, "Site map" matches parts 2 and
    // 3, and "Bitmap" matches part 3 only. SQLite LIKE ignores ASCII case by default, which is why
    // "Map" matches "map%". At most 50 rows come back.
    private Cursor getSearchRawCursor(
            int project_id,
            int page_id,
            ColumnModel[] columnModels,
            String searchText
    ) {
        SQLiteDatabase db = this.getReadableDatabase();
        String searchPrefix = "_project_id = " + project_id + " AND ";
        String[] searchClause = new String[]{
                searchPrefix + "_title LIKE ?", // priority 1
                searchPrefix + "_title LIKE ?", // priority 2
                searchPrefix + "_title LIKE ?", // priority 3
                searchPrefix + "_search_text LIKE ?", // priority 4
                searchPrefix + "_content LIKE ?" // priority 5
        };
        // patterns bound in the same order as the union parts
        String[] searchArgs = new String[]{
                searchText + "%",
                "% " + searchText + "%",
                "%" + searchText + "%",
                "%" + searchText + "%",
                "%" + searchText + "%"
        };

        // Appended to every part, so page_id itself and any page that is not stored with _is_app =
        // 1 and _is_searchable = 1 are excluded at all five priorities.
        String whereClause = " AND _id != " + page_id + " AND _is_app = 1 AND _is_searchable = 1";
        String colsSelectForTableCommaSep = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.PAGE);
        // UNION removes only rows that are identical including priority, so a page matching parts
        // 1 and 3 appears twice inside. The outer SELECT DISTINCT lists the page columns without
        // priority and folds those copies into one row.
        String unionQuery =
                "SELECT DISTINCT " + colsSelectForTableCommaSep + " FROM (" +
                addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[0] + whereClause, 1, false) +
                addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[1] + whereClause, 2, true) +
                addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[2] + whereClause, 3, true) +
                addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[3] + whereClause, 4, true) +
                addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[4] + whereClause, 5, true);

        // ascending order of priority then ascending alphabetical order of title
        unionQuery += " ORDER BY priority, _title ASC )AS t LIMIT 50";
        // searchArgs fill the five ? placeholders in order, so the pattern array must stay aligned
        // with the order of the union parts. The text is bound rather than spliced, yet % and _
        // inside it still act as LIKE wildcards.
        return db.rawQuery(unionQuery, searchArgs);
    }

    // Builds one UNION part per tag id, with part i given priority i+1, so pages matching earlier
    // tags in the list sort first and ties sort by title. The same page filter as the text search
    // applies, and at most 50 rows come back. The tag ids are ints concatenated into the SQL, so
    // no arguments are bound.
    private Cursor getSearchRawCursorTags(
            int project_id,
            int page_id,
            ColumnModel[] columnModels,
            ArrayList<Integer>  Tags
    ) {
        SQLiteDatabase db = this.getReadableDatabase();
        String searchPrefix = "_project_id = " + project_id + " AND ";
        // An empty tag list gets a single part that matches no row.
        String[] searchClause = new String[Tags.size()];
        // Worked example: a stored _tags value "[15, 5]" loses its brackets and spaces to become
        // "15,5", is wrapped to ",15,5,", and is tested against %,5,%, which matches. The pattern
        // sits in double quotes, which SQLite reads as a string literal because no column has that
        // name.
        for (int i=0;i<Tags.size();i++){
            // Matches the tag id as a whole entry of the bracketed _tags list, so tag 5 does not
            // match 15 or 50.
            searchClause[i] =   searchPrefix + "(',' || REPLACE(REPLACE(REPLACE(_tags, '[', ''), ']', ''), ' ', '') || ',') LIKE \"%," + Tags.get(i) + ",%\"" ;
        }
        String whereClause = " AND _id != " + page_id + " AND _is_app = 1 AND _is_searchable = 1";
        String colsSelectForTableCommaSep = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.PAGE);
        String unionQuery = "SELECT DISTINCT " + colsSelectForTableCommaSep + " FROM (";
            for (int i=0;i<Tags.size();i++){
                if(i==0){
                    // The first part gets no leading UNION; addUnionQuery prefixes every later
                    // part with it.
                    unionQuery+= addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, false) ;
                }else{
                    unionQuery +=addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, true);
                }
            }
        if (Tags.isEmpty()) {
            // The selection "0" is false for every row, which still gives the FROM ( ... )
            // subquery a complete SELECT to wrap.
            unionQuery += addUnionQuery("_pages", colsSelectForTableCommaSep, "0", 1, false);
        }

        // ascending order of priority then ascending alphabetical order of title
        unionQuery += " ORDER BY priority, _title ASC )AS t LIMIT 50";

        return db.rawQuery(unionQuery, null);
    }

    // Uses the same per-tag union as the four-argument version but sorts by a caller-chosen column
    // instead of priority. TITLE sorts by _title, SLUG by _slug, UPDATED by _updated_at, and any
    // other OrderBy by _created_at. The chosen column has to be among the selected columns, since
    // ORDER BY on a compound SELECT can only name result columns.
    private Cursor getSearchRawCursorTags(
            int project_id,
            int page_id,
            ColumnModel[] columnModels,
            ArrayList<Integer>  Tags,
            OrderBy orderBy,
            int limit,
            String code
    ) {
        SQLiteDatabase db = this.getReadableDatabase();
        String searchPrefix = "_project_id = " + project_id + " AND ";
        String[] searchClause = new String[Tags.size()];
        for (int i=0;i<Tags.size();i++){
            searchClause[i] =   searchPrefix + "(',' || REPLACE(REPLACE(REPLACE(_tags, '[', ''), ']', ''), ' ', '') || ',') LIKE \"%," + Tags.get(i) + ",%\"" ;
        }
        String whereClause = " AND _id != " + page_id + " AND _is_app = 1 AND _is_searchable = 1";
        String colsSelectForTableCommaSep = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.PAGE);
        String unionQuery = "SELECT DISTINCT " + colsSelectForTableCommaSep + " FROM (";
        for (int i=0;i<Tags.size();i++){
            if(i==0){
                unionQuery+= addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, false) ;
            }else{
                unionQuery +=addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, true);
            }
        }
       if(orderBy.equals(OrderBy.TITLE)){
           unionQuery += " ORDER BY _title";
       }
       else if (orderBy.equals(OrderBy.SLUG)){
           unionQuery += " ORDER BY _slug";
       }
       else if(orderBy.equals(OrderBy.UPDATED)){
           unionQuery += " ORDER BY _updated_at";
       }
       else{
           unionQuery += " ORDER BY _created_at";

      }
        // Direction: null, empty or exactly "desc" gives DESC, and any other text gives ASC,
        // including "DESC" in capitals because equals is case sensitive. For example, code "asc"
        // with limit 10 ends the query with ASC ) AS t LIMIT 10.
        if(code==null||code.isEmpty()||code.equals("desc")){
            unionQuery += " DESC  ) AS t ";
        }else{
            unionQuery += " ASC  ) AS t ";

        }
        // A limit of 0 or below appends no LIMIT, so every matching page is returned.
        if(limit>0){
            unionQuery += " LIMIT " + limit;
        }
        return db.rawQuery(unionQuery, null);
    }
    // Tag union sorted newest first: code "created_at" sorts by _created_at and any other value by
    // _updated_at, both DESC. code must be non-null, since equals is called on it.
    private Cursor getSearchRawCursor(
            int project_id,
            int page_id,
            ColumnModel[] columnModels,
            ArrayList<Integer>  Tags,
            String code,
            int limit
    ) {
        SQLiteDatabase db = this.getReadableDatabase();
        String searchPrefix = "_project_id = " + project_id + " AND ";
        String[] searchClause = new String[Tags.size()];
        for (int i=0;i<Tags.size();i++){
            searchClause[i] =   searchPrefix + "(',' || REPLACE(REPLACE(REPLACE(_tags, '[', ''), ']', ''), ' ', '') || ',') LIKE \"%," + Tags.get(i) + ",%\"" ;
        }
        String whereClause = " AND _id != " + page_id + " AND _is_app = 1 AND _is_searchable = 1";
        String colsSelectForTableCommaSep = getCommaSepValues(columnModels, ColumnModel.ColumnValueType.PAGE);
        String unionQuery = "SELECT DISTINCT " + colsSelectForTableCommaSep + " FROM (";
        for (int i=0;i<Tags.size();i++){
            if(i==0){
                unionQuery+= addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, false) ;
            }else{
                unionQuery +=addUnionQuery("_pages", colsSelectForTableCommaSep, searchClause[i] + whereClause, i+1, true);
            }
        }
        if(code.equals("created_at")){
            // The limit is appended whatever its value, so 0 returns no rows, and in SQLite a
            // negative value means no upper bound.
            unionQuery += " ORDER BY _created_at DESC  ) AS t LIMIT " + limit;
        }else{
            unionQuery += " ORDER BY _updated_at DESC  ) AS t LIMIT " + limit;

        }
        return db.rawQuery(unionQuery, null);
    }

    // Joins the column expressions of the given kind with ", "; the names _id and _title give
    // "_id, _title", and an empty array gives an empty string. hasPrevious only leaves out the
    // separator before the first name.
    private String getCommaSepValues(ColumnModel[] columnModels, ColumnModel.ColumnValueType type) {
        String csv = "";
        boolean hasPrevious = false;
        for (ColumnModel columnModel : columnModels) {
            if (!hasPrevious) {
                hasPrevious = true;
                csv += columnModel.getColumnName(type);
            } else {
                csv += ", " + columnModel.getColumnName(type);
            }
        }
        return csv;
    }

    // Formats one part of a compound query. For example, ("_pages", "_id, _title", "x = 1", 2,
    // true) gives " UNION SELECT 2 AS priority, _id, _title FROM _pages WHERE x = 1". The
    // selection is inserted verbatim, and the leading UNION appears only when isUnionClause is
    // true.
    private String addUnionQuery(String tableName, String columnNames, String selection, int priority, boolean isUnionClause) {
        return (isUnionClause ? " UNION " : "") +
                "SELECT " + priority + " AS priority, " + columnNames +
                " FROM " + tableName +
                " WHERE " + selection;
    }

    // Stores a new numeric state on one file by id; getFile maps the column back through
    // FileState.getStateById. A constraint failure is logged and not rethrown.
    public void setFileState(int file_id, int fileState) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("_file_state", fileState);
            db.update("_files", values, "_id = " + file_id, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, "setFileState", e);
        }
        LogUtils.d(LOG_CLASS, "setFileState", "Update File State Id : [" + file_id + "] [state / " + fileState + "]");
    }

    /*
    ============================================================
    Cart
    ============================================================
     */
    public DBCartModel getCart(int project_id, int sku_id) {
        // Returns the cart line for one SKU of a project, or null; if several lines share that
        // pair, the first row is taken.
        DBCartModel model = null;
        ArrayList<DBCartModel> carts = getCarts(
                "_carts WHERE _project_id = " + project_id +
                        " AND _sku_id = " + sku_id
        );
        if (carts != null && !carts.isEmpty()) {
            model = carts.get(0);
        }
        return model;
    }

    // Every cart line of the project, in cursor order.
    public ArrayList<DBCartModel> getCarts(int project_id) {
        String query = "_carts WHERE _project_id = " + project_id;
        return getCarts(query);
    }

    // List reader for cart lines; getCart(Cursor) converts each row.
    private ArrayList<DBCartModel> getCarts(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCartModel> carts = new ListDataModel<DBCartModel>() {
            @Override
            public DBCartModel getValue(Cursor cursor) {
                return getCart(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getCarts", "Found [" + carts.size() + "]");
        return carts;
    }

    // The id comes from the table-assigned _id, since insertCarts binds none; an _id below 1
    // yields null. The price is read as long and the quantity as int.
    private DBCartModel getCart(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBCartModel item = new DBCartModel();
        item.id = id;
        item.project_id = getInt(c, "_project_id");
        item.sku_id = getInt(c, "_sku_id");
        item.quantity = getInt(c, "_quantity");
        item.price = getLong(c, "_price");
        item.sku_title = getString(c, "_sku_title");
        item.note = getString(c, "_note");
        return item;
    }

    // Deletes the project's cart lines whose SKU ids appear in the comma-separated skuIds; for
    // example, "12,15" gives _sku_id IN (12,15). It returns the number of rows removed.
    public int removeCarts(int projectId, String skuIds) {
        String whereClause =
                "_project_id = " + projectId +
                        " AND _sku_id IN (" + skuIds + ")";
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete("_carts", whereClause, null);
        LogUtils.d(LOG_CLASS, "removeCarts", "Deleted [" + deleted + "]");
        return deleted;
    }

    /*
    ============================================================
    Project Order
    ============================================================
     */
    public DBProjectOrderModel getProjectOrder(int projectId, int orderId) {
        // Returns one order of the project by id, or null.
        DBProjectOrderModel order = null;
        ArrayList<DBProjectOrderModel> orders =
                getProjectOrders(
                        "_project_orders WHERE _project_id = " + projectId +
                                " AND _id = " + orderId);
        if (orders != null && !orders.isEmpty()) {
            order = orders.get(0);
        }
        return order;
    }

    // Loads every status entry of the project into a map keyed by project_order_id, so each order
    // keeps a single entry. The query has no ORDER BY, so which of an order's statuses remains
    // depends on the cursor's row order and on how the map is filled.
    public Map<Integer, DBProjectOrderStatusModel> getMapLastProjectOrderStatus(int projectId) {
        String query = "_proejct_order_statuses WHERE _project_id = " + projectId;
        return getMapProjectOrderStatuses(query);
    }

    // Treats the status entry with the highest _id for the order as its latest, through ORDER BY
    // _id DESC LIMIT 1; null when the order has no status yet.
    public DBProjectOrderStatusModel getLastProjectOrderStatus(int projectId, int orderId) {
        DBProjectOrderStatusModel status = null;
        String query =
                "_proejct_order_statuses WHERE _project_id = " + projectId +
                        " AND _project_order_id = " + orderId +
                        " ORDER BY _id DESC LIMIT 1";
        ArrayList<DBProjectOrderStatusModel> statuses = getProjectOrderStatuses(query);
        if (statuses != null && !statuses.isEmpty()) {
            status = statuses.get(0);
        }
        return status;
    }

    // getKey uses the order id from each built status, not the status's own id, which is what
    // gives one entry per order.
    private Map<Integer, DBProjectOrderStatusModel> getMapProjectOrderStatuses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        Map<Integer, DBProjectOrderStatusModel> statuses = new MapDataModel<Integer, DBProjectOrderStatusModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBProjectOrderStatusModel value) {
                return value.project_order_id;
            }

            @Override
            public DBProjectOrderStatusModel getValue(Cursor cursor) {
                return getProjectOrderStatus(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectOrderStatuses", "Found [" + statuses.size() + "]");
        return statuses;
    }

    // List reader for order statuses, in the order the clause string asks for.
    private ArrayList<DBProjectOrderStatusModel> getProjectOrderStatuses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectOrderStatusModel> list = new ListDataModel<DBProjectOrderStatusModel>() {
            @Override
            public DBProjectOrderStatusModel getValue(Cursor cursor) {
                return getProjectOrderStatus(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectOrderStatuses", "Found [" + list.size() + "]");
        return list;
    }

    // Copies a status entry; an _id below 1 yields null.
    private DBProjectOrderStatusModel getProjectOrderStatus(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectOrderStatusModel model = new DBProjectOrderStatusModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.created_at = getString(c, "_created_at");
        model.project_order_id = getInt(c, "_project_order_id");
        model.title = getString(c, "_title");
        model.icon = getString(c, "_icon");
        model.note = getString(c, "_note");
        return model;
    }

    // Every order of the project, newest _created_at first.
    public ArrayList<DBProjectOrderModel> getProjectOrders(int projectId) {
        String query =
                "_project_orders WHERE _project_id = " + projectId +
                        " ORDER BY _created_at DESC";
        return getProjectOrders(query);
    }

    // List reader for orders; getProjectOrder(Cursor) converts each row.
    private ArrayList<DBProjectOrderModel> getProjectOrders(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectOrderModel> orders = new ListDataModel<DBProjectOrderModel>() {
            @Override
            public DBProjectOrderModel getValue(Cursor cursor) {
                return getProjectOrder(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectOrders", "Found [" + orders.size() + "]");
        return orders;
    }

    // Copies the 13 order columns; an _id below 1 yields null. total_price is read as long, while
    // total items and total quantity are read as int.
    private DBProjectOrderModel getProjectOrder(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectOrderModel model = new DBProjectOrderModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.project_user_id = getInt(c, "_project_user_id");
        model.total_items = getInt(c, "_total_items");
        model.total_price = getLong(c, "_total_price");
        model.total_quantity = getInt(c, "_total_quantity");
        model.business_note = getString(c, "_business_note");
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.hash_key = getString(c, "_hash_key");
        model.custom_info = getString(c, "_custom_info");
        model.shipping_address = getString(c, "_shipping_address");
        model.billing_address = getString(c, "_billing_address");
        return model;
    }

    /*
    ============================================================
    Project Order Item
    ============================================================
     */
    public DBProjectOrderItemModel getProjectOrderItem(int projectId, int projectOrderItemId) {
        // Returns one order line of the project by its own id, or null.
        DBProjectOrderItemModel model = null;
        ArrayList<DBProjectOrderItemModel> items =
                getProjectOrderItems(
                        "_project_order_items WHERE _project_id = " + projectId +
                                " AND _id = " + projectOrderItemId);
        if (items != null && !items.isEmpty()) {
            model = items.get(0);
        }
        return model;
    }

    // Every line of one order within the project, with no ordering clause.
    public ArrayList<DBProjectOrderItemModel> getProjectOrderItems(int projectId, int orderId) {
        String query =
                "_project_order_items WHERE _project_id = " + projectId +
                        " AND _project_order_id = " + orderId;
        return getProjectOrderItems(query);
    }

    // List reader for order lines; getProjectOrderItem(Cursor) converts each row.
    private ArrayList<DBProjectOrderItemModel> getProjectOrderItems(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectOrderItemModel> orderItems = new ListDataModel<DBProjectOrderItemModel>() {
            @Override
            public DBProjectOrderItemModel getValue(Cursor cursor) {
                return getProjectOrderItem(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectOrderItems", "Found [" + orderItems.size() + "]");
        return orderItems;
    }

    // Copies an order line; an _id below 1 yields null, and the price is read as long.
    private DBProjectOrderItemModel getProjectOrderItem(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectOrderItemModel model = new DBProjectOrderItemModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.project_order_id = getInt(c, "_project_order_id");
        model.sku_id = getInt(c, "_sku_id");
        model.title = getString(c, "_title");
        model.subtitle = getString(c, "_subtitle");
        model.price = getLong(c, "_price");
        model.quantity = getInt(c, "_quantity");
        model.note = getString(c, "_note");
        model.updated_at = getString(c, "_updated_at");
        return model;
    }

    // Every status entry of one order line within the project, with no ordering clause.
    public ArrayList<DBProjectOrderItemStatusModel> getProjectOrderItemStatuses(int projectId, int orderItemId) {
        String query =
                "_project_order_item_statuses WHERE _project_id = " + projectId +
                        " AND _project_order_item_id = " + orderItemId;
        return getProjectOrderItemStatuses(query);
    }

    // List reader for order-line statuses; getProjectOrderItemStatus converts each row.
    private ArrayList<DBProjectOrderItemStatusModel> getProjectOrderItemStatuses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectOrderItemStatusModel> statuses = new ListDataModel<DBProjectOrderItemStatusModel>() {
            @Override
            public DBProjectOrderItemStatusModel getValue(Cursor cursor) {
                return getProjectOrderItemStatus(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectOrderItemStatuses", "Found [" + statuses.size() + "]");
        return statuses;
    }

    // Copies an order-line status entry; an _id below 1 yields null.
    private DBProjectOrderItemStatusModel getProjectOrderItemStatus(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectOrderItemStatusModel model = new DBProjectOrderItemStatusModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.created_at = getString(c, "_created_at");
        model.project_order_item_id = getInt(c, "_project_order_item_id");
        model.title = getString(c, "_title");
        model.icon = getString(c, "_icon");
        model.note = getString(c, "_note");
        return model;
    }

    /*
    ============================================================
    Project User
    ============================================================
     */
    public DBProjectUserModel getProjectUser(int project_id, int user_id) {
        // Matches on _user_id, the account id, rather than on the _project_users row id. It
        // returns the first match or null.
        DBProjectUserModel model = null;
        ArrayList<DBProjectUserModel> users = getProjectUser(
                "_project_users WHERE _project_id = " + project_id +
                        " AND _user_id = " + user_id
        );
        if (users != null && !users.isEmpty()) {
            model = users.get(0);
        }
        return model;
    }

    // List reader for project users; getProjectUser(Cursor) converts each row.
    private ArrayList<DBProjectUserModel> getProjectUser(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectUserModel> user = new ListDataModel<DBProjectUserModel>() {
            @Override
            public DBProjectUserModel getValue(Cursor cursor) {
                return getProjectUser(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectUser", "Found [" + user.size() + "]");
        return user;
    }

    // Copies the seven project-user columns; an _id below 1 yields null.
    private DBProjectUserModel getProjectUser(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectUserModel user = new DBProjectUserModel();
        user.id = id;
        user.project_id = getInt(c, "_project_id");
        user.user_id = getInt(c, "_user_id");
        user.activated_at = getString(c, "_activated_at");
        user.profile = getString(c, "_profile");
        user.created_at = getString(c, "_created_at");
        user.updated_at = getString(c, "_updated_at");
        return user;
    }

    /*
    ============================================================
    Project User Address
    ============================================================
     */
    public ArrayList<DBProjectUserAddressModel> getProjectUserAddressesByUserId(int project_id, int user_id) {
        // Resolves the account to its _project_users row with a scalar subquery and returns that
        // row's addresses. If several rows match, SQLite uses the first row the subquery yields.
        // If none match, the comparison is against NULL and no address comes back.
        String query =
                "_project_user_addresses WHERE _project_user_id = (" +
                        " SELECT _id FROM _project_users" +
                        " WHERE _user_id = " + user_id +
                        " AND _project_id = " + project_id +
                        " )";
        return getProjectUserAddressesByUserId(query);
    }

    // Filters directly on the _project_users row id, skipping the subquery of the user-id variant,
    // and reuses the same private reader.
    public ArrayList<DBProjectUserAddressModel> getProjectUserAddressesByProjectUserId(int projectUserId) {
        String query = "_project_user_addresses WHERE _project_user_id = " + projectUserId;
        return getProjectUserAddressesByUserId(query);
    }

    // List reader for user addresses; getProjectUserAddress converts each row.
    private ArrayList<DBProjectUserAddressModel> getProjectUserAddressesByUserId(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectUserAddressModel> addresses = new ListDataModel<DBProjectUserAddressModel>() {
            @Override
            public DBProjectUserAddressModel getValue(Cursor cursor) {
                return getProjectUserAddress(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectUserAddresses", "Found [" + addresses.size() + "]");
        return addresses;
    }

    // Copies the twelve address columns; an _id below 1 yields null. The state is a string here,
    // unlike the numeric _state_id of project addresses.
    private DBProjectUserAddressModel getProjectUserAddress(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectUserAddressModel model = new DBProjectUserAddressModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.project_user_id = getInt(c, "_project_user_id");
        model.name = getString(c, "_name");
        model.phone = getString(c, "_phone");
        model.line1 = getString(c, "_line1");
        model.line2 = getString(c, "_line2");
        model.city = getString(c, "_city");
        model.pin = getString(c, "_pin");
        model.state = getString(c, "_state");
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        return model;
    }

    /*
    ============================================================
    Country and State
    ============================================================
     */
    public ArrayList<DBCountryModel> getCountries() {
        // Every stored country, sorted by _title ascending in the SQL.
        String query = "_countries ORDER BY _title ASC";
        return getCountries(query);
    }

    // List reader for countries; getCountry converts each row.
    private ArrayList<DBCountryModel> getCountries(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCountryModel> countries = new ListDataModel<DBCountryModel>() {
            @Override
            public DBCountryModel getValue(Cursor cursor) {
                return getCountry(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getCountries", "Found [" + countries.size() + "]");
        return countries;
    }

    // Copies a country row, reading the singular column names written by insertCountries; an _id
    // below 1 yields null.
    private DBCountryModel getCountry(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBCountryModel country = new DBCountryModel();
        country.id = id;
        country.title = getString(c, "_title");
        country.country_codes_iso2 = getString(c, "_country_code_iso2");
        country.country_codes_iso3 = getString(c, "_country_code_iso3");
        country.dial_code = getString(c, "_dial_code");
        return country;
    }


    // States of one country, sorted by _title ascending in the SQL.
    public ArrayList<DBStateModel> getStates(int countryId) {
        String query = "_states WHERE _country_id = " + countryId + " ORDER BY _title ASC";
        return getStates(query);
    }

    // List reader for states; getState converts each row.
    private ArrayList<DBStateModel> getStates(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBStateModel> states = new ListDataModel<DBStateModel>() {
            @Override
            public DBStateModel getValue(Cursor cursor) {
                return getState(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getStates", "Found [" + states.size() + "]");
        return states;
    }

    // Copies a state row; an _id below 1 yields null.
    private DBStateModel getState(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBStateModel state = new DBStateModel();
        state.id = id;
        state.country_id = getInt(c, "_country_id");
        state.title = getString(c, "_title");
        return state;
    }

    /*
    ============================================================
    Project Broadcast User
    ============================================================
     */
    public ArrayList<DBProjectBroadcastUserModel> getProjectBroadcastUsers(int project_id) {
        // Broadcast entries of the project, newest _created_at first.
        String query =
                "_project_broadcast_users WHERE _project_id = " + project_id +
                        " ORDER BY _created_at DESC";
        return getProjectBroadcastUsers(query);
    }

    // List reader for broadcast entries; getProjectBroadcastUser converts each row.
    private ArrayList<DBProjectBroadcastUserModel> getProjectBroadcastUsers(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBProjectBroadcastUserModel> messageBroadcasts = new ListDataModel<DBProjectBroadcastUserModel>() {
            @Override
            public DBProjectBroadcastUserModel getValue(Cursor cursor) {
                return getProjectBroadcastUser(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectBroadcastUsers", "Found [" + messageBroadcasts.size() + "]");
        return messageBroadcasts;
    }

    // Reads the _tags text of the page whose _id equals project_form_version_id within the project
    // and turns it into integers. Brackets are removed and the rest is split on commas, so
    // "[3,12]" gives [3, 12], while "[]" gives an empty list because empty pieces are skipped.
    // Only the first row is read, and an empty list is returned when no page matches.
    public ArrayList<Integer> getPageTags(int project_id, int project_form_id, int project_form_version_id) {
        ArrayList<Integer> questions = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT DISTINCT _tags FROM _pages WHERE _id = " + project_form_version_id +
                " AND _project_id = " + project_id, null);
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            String _Ids = c.getString(0);
            _Ids = _Ids.replace("[", "");
            _Ids = _Ids.replace("]", "");
            String[] result;
            // Text without a comma stays one piece, so "[7]" yields [7].
            if (_Ids.contains(",")) {
                result = _Ids.split(",");
            } else {
                result = new String[]{_Ids};
            }
            if (result != null) {
                for (String id : result) {
                    if (!id.isEmpty()) {
                        // Each piece goes to Integer.parseInt as it is, so a piece carrying spaces
                        // or other characters throws NumberFormatException.
                        questions.add(Integer.parseInt(id));
                    }
                }
            }
        }
        c.close();
        return questions;
    }

    // Copies a broadcast entry; an _id below 1 yields null.
    private DBProjectBroadcastUserModel getProjectBroadcastUser(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBProjectBroadcastUserModel user = new DBProjectBroadcastUserModel();
        user.id = id;
        user.project_id = getInt(c, "_project_id");
        user.created_at = getString(c, "_created_at");
        user.project_user_id = getInt(c, "_project_user_id");
        user.project_broadcast_id = getInt(c, "_project_broadcast_id");
        user.message_type_id = getInt(c, "_message_type_id");
        user.title = getString(c, "_title");
        user.content = getString(c, "_content");
        user.ids = getString(c, "_ids");
        return user;
    }

    /*
    ============================================================
    Map
    ============================================================
     */
    public ArrayList<DBMapModel> getMaps(int projectId) {
        // Every map of the project, sorted by _rank ascending in the SQL.
        String query = "_maps WHERE _project_id = " + projectId + " ORDER BY _rank ASC";
        return getMaps(query);
    }

    // Returns one map of the project by id, or null.
    public DBMapModel getMap(int projectId, int mapId) {
        ArrayList<DBMapModel> maps =
                getMaps(
                        "_maps WHERE _project_id = " + projectId + " AND _id = " + mapId
                );
        return (maps != null && !maps.isEmpty()) ? maps.get(0) : null;
    }

    // Finds the map that owns a point by reading the point's _project_map_id in a scalar subquery.
    // It returns null when the point or its map is not stored in that project.
    public DBMapModel getMapByPointId(int projectId, int mapPointId) {
        ArrayList<DBMapModel> maps =
                getMaps(
                        "_maps WHERE _project_id = " + projectId + " AND _id = (SELECT _project_map_id FROM _map_points WHERE _id = " + mapPointId + ")"
                );
        return (maps != null && !maps.isEmpty()) ? maps.get(0) : null;
    }

    // List reader for maps; unlike most readers here, it writes no log line.
    private ArrayList<DBMapModel> getMaps(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new ListDataModel<DBMapModel>() {
            @Override
            public DBMapModel getValue(Cursor cursor) {
                return getMap(cursor);
            }
        }.get(c);
    }

    // Copies map columns; an _id below 1 yields null. map_normalisation is read as int from
    // _map_normalization, and _is_display is read as a boolean.
    private DBMapModel getMap(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapModel model = new DBMapModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.published_at = getString(c, "_published_at");
        model.hash_key = getString(c, "_hash_key");
        model.slug = getString(c, "_slug");
        model.project_id = getInt(c, "_project_id");
        model.title = getString(c, "_title");
        model.tags = getString(c, "_tags");
        model.icon = getString(c, "_icon");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.layout_file_id = getInt(c, "_layout_file_id");
        model.rank = getInt(c, "_rank");
        model.is_display = getBoolean(c,"_is_display");
        model.map_normalisation = getInt(c,"_map_normalization");
        return model;
    }

    /*
    ============================================================
    Map Points
    ============================================================
     */
    public HashMap<Integer, DBMapPointModel> getProjectMapPoints(int projectId) {
        // Every map point of the project, keyed by point id.
        String query = "_map_points WHERE _project_id = " + projectId;
        return getProjectMapPoints(query);
    }

    // Every saved point of the project, keyed by its id.
    public HashMap<Integer, DBSavedPointModel> getSavedMapPoints(int projectId) {
        String query = "_map_saved_points WHERE _project_id = " + projectId;
        return getSavedPoints(query);
    }

    // Map reader for saved points, keyed by each built point's id; it accepts any
    // table-plus-clause string.
    public HashMap<Integer, DBSavedPointModel> getSavedPoints(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBSavedPointModel> mapPoints = new MapDataModel<Integer, DBSavedPointModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBSavedPointModel value) {
                return value.id;
            }

            @Override
            public DBSavedPointModel getValue(Cursor cursor) {
                return getSavedPoint(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getSavedPoints", "Found [" + mapPoints.size() + "]");
        return mapPoints;
    }

    // Copies the three saved-point columns; an _id below 1 yields null.
    public DBSavedPointModel getSavedPoint(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBSavedPointModel model = new DBSavedPointModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.project_user_id = getInt(c, "_project_user_id");
        return model;
    }

    // Looks up one point through the keyed map, so a point that is not stored gives null.
    public DBMapPointModel getMapPoint(int projectId, int mapPointId) {
        String query = "_map_points WHERE _project_id = " + projectId + " AND _id = " + mapPointId;
        HashMap<Integer, DBMapPointModel> mapPointModels = getProjectMapPoints(query);
        return mapPointModels.get(mapPointId);
    }

    // Map reader for map points, keyed by each built point's id; it accepts any table-plus-clause
    // string.
    public HashMap<Integer, DBMapPointModel> getProjectMapPoints(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBMapPointModel> mapPoints = new MapDataModel<Integer, DBMapPointModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBMapPointModel value) {
                return value.id;
            }

            @Override
            public DBMapPointModel getValue(Cursor cursor) {
                return getMapPoint(cursor);
            }
        }.get(c);
        LogUtils.d(LOG_CLASS, "getProjectMapPoints", "Found [" + mapPoints.size() + "]");
        return mapPoints;
    }

    // The points of one map within the project, keyed by point id.
    public HashMap<Integer, DBMapPointModel> getMapPoints(int projectId, int mapId) {
        String query = "_map_points WHERE _project_id = " + projectId + " AND _project_map_id = " + mapId;
        return getProjectMapPoints(query);
    }

    /*
    ============================================================
    Map Track
    ============================================================
     */
    public ArrayList<DBMapTrackModel> getAllMapTracks(int projectId) {
        // Every track of the project, in cursor order.
        String query = "_map_tracks WHERE _project_id = " + projectId;
        return getAllMapTracks(query);
    }
    // List reader for tracks; it accepts any table-plus-clause string and writes no log line.
    public ArrayList<DBMapTrackModel> getAllMapTracks(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new ListDataModel<DBMapTrackModel>() {
            @Override
            public DBMapTrackModel getValue(Cursor cursor) {
                return getMapTrack(cursor);
            }
        }.get(c);
    }

    // Copies a track; an _id below 1 yields null. _start_map_point_id goes back into a_point_id
    // and _end_map_point_id into b_point_id, the reverse of insertMapTracks.
    private DBMapTrackModel getMapTrack(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapTrackModel model = new DBMapTrackModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.project_map_id = getInt(c, "_project_map_id");
        model.project_id = getInt(c, "_project_id");
        model.tags = getString(c, "_tags");
        model.a_point_id = getInt(c, "_start_map_point_id");
        model.b_point_id = getInt(c, "_end_map_point_id");
        model.is_a2b = getBoolean(c, "_is_a2b");
        model.is_b2a = getBoolean(c, "_is_b2a");
        model.content = getString(c, "_content");
        return model;
    }
    // Copies a map point; an _id below 1 yields null. The coordinates come back as int from _x and
    // _y.
    private DBMapPointModel getMapPoint(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapPointModel model = new DBMapPointModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.hash_key = getString(c, "_hash_key");
        model.slug = getString(c, "_slug");
        model.project_id = getInt(c, "_project_id");
        model.project_map_id = getInt(c, "_project_map_id");
        model.tags = getString(c, "_tags");
        model.icon = getString(c, "_icon");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.title = getString(c, "_title");
        model.map_x = getInt(c, "_x");
        model.map_y = getInt(c, "_y");
        model.content = getString(c, "_content");
        return model;
    }

    /*
    ============================================================
    Map Point Pages
    ============================================================
     */
    public ArrayList<DBMapPointPageModel> getMapPointPages(int projectId, int pageId) {
        // The point links of one page within the project.
        String query = "_map_point_pages WHERE _project_id = " + projectId + " AND _page_id = " + pageId;
        return getMapPointPages(query);
    }

    // The page links of one map point within the project.
    public ArrayList<DBMapPointPageModel> getPagesByMapPointId(int projectId, int pointId) {
        String query = "_map_point_pages WHERE _project_id = " + projectId + " AND _map_point_id = " + pointId;
        return getMapPointPages(query);
    }

    // GROUP BY _page_id keeps one row per page even when the page is linked to several points of
    // the map. SQLite fills the other columns of that row from one of the grouped rows, so
    // map_point_id holds only one of the page's points.
    public ArrayList<DBMapPointPageModel> getPagesByMapId(int projectId, int mapId) {
        String query = "_map_point_pages WHERE _map_point_id IN " +
                " (  SELECT _id FROM _map_points WHERE _project_map_id = " + mapId + " AND _project_id = " + projectId + " ) " +
                " GROUP BY _page_id";
        return getMapPointPages(query);
    }

    // List reader for point-page links; it writes no log line.
    private ArrayList<DBMapPointPageModel> getMapPointPages(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new ListDataModel<DBMapPointPageModel>() {
            @Override
            public DBMapPointPageModel getValue(Cursor cursor) {
                return getMapPointPage(cursor);
            }
        }.get(c);
    }

    // Copies a point-page link; an _id below 1 yields null. _project_map_id goes back into map_id,
    // and _rank is read as a string.
    private DBMapPointPageModel getMapPointPage(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapPointPageModel model = new DBMapPointPageModel();
        model.id = id;
        model.project_id = getInt(c, "_project_id");
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.page_id = getInt(c, "_page_id");
        model.map_id = getInt(c, "_project_map_id");
        model.map_point_id = getInt(c, "_map_point_id");
        model.rank = getString(c, "_rank");
        model.content = getString(c, "_content");
        return model;
    }

    /*
    ============================================================
    Map Connector Group
    ============================================================
     */
    public HashMap<Integer, DBMapConnectorGroupModel> getMapConnectorGroups(int projectId) {
        // Every connector group of the project, keyed by group id.
        String query = "_map_connector_groups WHERE _project_id = " + projectId;
        return getMapConnectorGroups(query);
    }

    // Map reader for connector groups, keyed by each built group's id; it accepts any
    // table-plus-clause string.
    public HashMap<Integer, DBMapConnectorGroupModel> getMapConnectorGroups(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new MapDataModel<Integer, DBMapConnectorGroupModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBMapConnectorGroupModel value) {
                return value.id;
            }

            @Override
            public DBMapConnectorGroupModel getValue(Cursor cursor) {
                return getMapConnectorGroup(cursor);
            }
        }.get(c);
    }

    // Copies a connector group; an _id below 1 yields null. _is_enabled goes back into is_enable,
    // and the multiplier is read as int.
    public DBMapConnectorGroupModel getMapConnectorGroup(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapConnectorGroupModel model = new DBMapConnectorGroupModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.project_id = getInt(c, "_project_id");
        model.tags = getString(c, "_tags");
        model.icon = getString(c, "_icon");
        model.title = getString(c, "_title");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.is_pivot = getBoolean(c, "_is_pivot");
        model.is_enable = getBoolean(c, "_is_enabled");
        model.is_included = getBoolean(c, "_is_included");
        model.multiplier = getInt(c, "_multiplier");
        model.content = getString(c, "_content");
        return model;
    }

    /*
    ============================================================
    Project Connectors
    ============================================================
     */
    public HashMap<Integer, DBMapConnectorModel> getProjectMapConnectors(int projectId) {
        // Every connector of the project, keyed by connector id.
        String query = "_map_connectors WHERE _project_id = " + projectId;
        return getProjectMapConnectors(query);
    }

    // Map reader for connectors, keyed by each built connector's id; getConnectorsByGroup reuses
    // it with its own clause.
    public HashMap<Integer, DBMapConnectorModel> getProjectMapConnectors(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new MapDataModel<Integer, DBMapConnectorModel>() {
            @Override
            public Integer getKey(Cursor cursor, DBMapConnectorModel value) {
                return value.id;
            }

            @Override
            public DBMapConnectorModel getValue(Cursor cursor) {
                return getConnector(cursor);
            }
        }.get(c);
    }

    // Copies a connector; an _id below 1 yields null. _connector_group_id goes back into
    // map_connector_group_id.
    public DBMapConnectorModel getConnector(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapConnectorModel model = new DBMapConnectorModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.published_at = getString(c, "_published_at");
        model.project_id = getInt(c, "_project_id");
        model.tags = getString(c, "_tags");
        model.icon = getString(c, "_icon");
        model.icon_file_id = getInt(c, "_icon_file_id");
        model.hash_key = getString(c, "_hash_key");
        model.map_connector_group_id = getInt(c, "_connector_group_id");
        model.title = getString(c, "_title");
        model.content = getString(c, "_content");
        return model;
    }

    /*
    ============================================================
    Connectors by Group
    ============================================================
     */
    public HashMap<Integer, DBMapConnectorModel> getConnectorsByGroup(int projectId, int connectorGroupId) {
        // Connectors of one group within the project, keyed by connector id, filtered on the
        // _connector_group_id written by insertMapConnectors.
        String query = "_map_connectors WHERE _project_id = " + projectId + " AND _connector_group_id = " + connectorGroupId;
        return getProjectMapConnectors(query);
    }

    /*
    ============================================================
    Connector Points
    ============================================================
     */
    public ArrayList<DBMapConnectorPointModel> getConnectorPoints(int projectId, int connectorId) {
        // The points of one connector within the project, in cursor order.
        String query = "_map_connector_points WHERE _project_id = " + projectId + " AND _connector_id = " + connectorId;
        return getConnectorPoints(query);
    }

    // List reader for connector points; the cursor overload with the same name converts each row.
    public ArrayList<DBMapConnectorPointModel> getConnectorPoints(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        return new ListDataModel<DBMapConnectorPointModel>() {
            @Override
            public DBMapConnectorPointModel getValue(Cursor cursor) {
                return getConnectorPoints(cursor);
            }
        }.get(c);
    }

    // Copies a connector point, including its group, connector and map point ids; an _id below 1
    // yields null. The direction flags come back through getBoolean.
    public DBMapConnectorPointModel getConnectorPoints(Cursor c) {
        int id = getInt(c, "_id");
        if (id < 1) return null;
        DBMapConnectorPointModel model = new DBMapConnectorPointModel();
        model.id = id;
        model.created_at = getString(c, "_created_at");
        model.updated_at = getString(c, "_updated_at");
        model.project_id = getInt(c, "_project_id");
        model.map_connector_group_id = getInt(c, "_connector_group_id");
        model.map_connector_id = getInt(c, "_connector_id");
        model.map_point_id = getInt(c, "_map_point_id");
        model.hash_key = getString(c, "_hash_key");
        model.is_map_to_connector_track = getBoolean(c, "_is_m2c");
        model.is_connector_to_map_track = getBoolean(c, "_is_c2m");
        model.content = getString(c, "_content");
        return model;
    }

    /*
    ============================================================
    Saved Map Points
    ============================================================
     */
    public int insertSavedMapPoint(DBSavedPointModel savedPoint) {
        // Single-point wrapper around insertSavedMapPoints; a null point returns 0.
        if (savedPoint == null) return 0;
        ArrayList<DBSavedPointModel> points = new ArrayList<>();
        points.add(savedPoint);
        return insertSavedMapPoints(points);
    }

    // Batch-writes saved points into _map_saved_points with three columns. getSavedPoint reads the
    // same three back.
    public int insertSavedMapPoints(final ArrayList<DBSavedPointModel> savedPoints) {
        int size = 0;
        int added = 0;
        if (savedPoints != null) {
            size = savedPoints.size();
            added = BatchInsertionHelper.insertBatch(
                    getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBSavedPointModel>() {
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> bindDataList, DBSavedPointModel savedPoint) {
                            bindDataList.add(new BatchInsertionHelper.BindData(savedPoint.id));
                            bindDataList.add(new BatchInsertionHelper.BindData(savedPoint.project_id));
                            bindDataList.add(new BatchInsertionHelper.BindData(savedPoint.project_user_id));
                        }

                        @Override
                        public ArrayList<DBSavedPointModel> getRows() {
                            return savedPoints;
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{
                                    "_id",
                                    "_project_id",
                                    "_project_user_id"
                            };
                        }

                        @Override
                        public String getTableName() {
                            return "_map_saved_points";
                        }
                    }
            );
        }
        LogUtils.d(LOG_CLASS, "insertSavedMapPoints", "Added [" + added + "/" + size + "]");
        return added;
    }

    // Deletes the saved point whose _id equals the second argument within the project.
    public void removeSavedPoint(int projectId, int pageId) {
        delete("_map_saved_points", "_id = " + pageId + " AND _project_id = " + projectId);
    }

    /*
    ============================================================
    All Map Point Pages
    ============================================================
     */
    public ArrayList<DBMapPointPageModel> getAllConnectedPages(int projectId) {
        // Every page linked to any map point of the project, with GROUP BY _page_id keeping one
        // row per page. As with getPagesByMapId, the other columns come from one of the grouped
        // rows.
        String query = "_map_point_pages WHERE _map_point_id IN " +
                " (  SELECT _id FROM _map_points WHERE _project_id = " + projectId + " ) " +
                " GROUP BY _page_id";
        return getMapPointPages(query);
    }

    /*
    ============================================================
    All Connector Points
    ============================================================
     */
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(int projectId) {
        // Every connector point of the project, grouped into lists keyed by connector id.
        String query = "_map_connector_points WHERE _project_id = " + projectId;
        return getAllMapConnectorPoints(query);
    }

    // Groups connector points into lists keyed by _connector_id. For example, rows for connectors
    // 4, 4 and 9 give {4=[first, second], 9=[third]}, each list in cursor order. This walk does
    // not skip rows with _id below 1, and it does not read the group id column. The log counts
    // connectors, not points.
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> listHashMap = new HashMap<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();
                DBMapConnectorPointModel model = new DBMapConnectorPointModel();
                model.id = getInt(c, "_id");
                model.project_id = getInt(c, "_project_id");
                model.created_at = getString(c, "_created_at");
                model.updated_at = getString(c, "_updated_at");
                model.hash_key = getString(c, "_hash_key");
                model.map_connector_id = getInt(c, "_connector_id");
                model.map_point_id = getInt(c, "_map_point_id");
                model.is_map_to_connector_track = getBoolean(c, "_is_m2c");
                model.is_connector_to_map_track = getBoolean(c, "_is_c2m");
                model.content = getString(c, "_content");
                // A connector's list is created the first time it appears and stored in the map
                // before the point is added, so later rows for the same connector append to it.
                ArrayList<DBMapConnectorPointModel> points = listHashMap.get(model.map_connector_id);
                if (points == null) {
                    points = new ArrayList<>();
                    listHashMap.put(model.map_connector_id, points);
                }
                points.add(model);
            }
        }
        c.close();
        LogUtils.d(LOG_CLASS, "getAllMapConnectorPoints", "Found [" + listHashMap.size() + "]");
        return listHashMap;
    }
    // Returns the point-page links whose _map_point_id is in the comma-separated ids. A null or
    // empty ids returns an empty list without querying, so an IN ( ) clause with nothing inside
    // never reaches SQLite.
    public ArrayList<DBMapPointPageModel> getProductsByMapPointIds(String ids) {
        String query = "_map_point_pages WHERE _map_point_id IN ( " + ids + " )";
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return getMapPointPages(query);
    }
    // The tracks of one map within the project, read through the list reader of getAllMapTracks.
    public ArrayList<DBMapTrackModel> getMapTracks(int projectId, int mapId) {
        String query = "_map_tracks WHERE _project_id = " + projectId + " AND _project_map_id = " + mapId;
        return getAllMapTracks(query);
    }
}
