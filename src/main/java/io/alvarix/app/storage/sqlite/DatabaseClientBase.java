/*
 * Deletes stored rows for one project, or across a fixed set of tables, through the shared
 * DatabaseHelper instance. It implements the constants interfaces so table and column names can be
 * used unqualified.
 */
package io.alvarix.app.storage.sqlite;

import android.content.Context;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.storage.setting.SettingClient;

class DatabaseClientBase implements DatabaseConstants, AppConstants {

    /**
     * Builds WHERE text such as "_project_id = 42" and uses it for seven tables. The projects
     * table itself is matched on _id instead. Because projectId is an int, the concatenated text
     * is only digits with an optional minus sign. The SettingClient call runs after every delete
     * has been issued.
     */
    public static void removeProject(Context context, int projectId) {
        String where = COLUMN_PROJECT_ID + " = " + projectId;
        DatabaseHelper.getInstance(context).delete(TABLE_PROJECT_USERS, where);
        DatabaseHelper.getInstance(context).delete(TABLE_PROJECTS, COLUMN_ID + " = " + projectId);
        DatabaseHelper.getInstance(context).delete(TABLE_PAGES, where);
        DatabaseHelper.getInstance(context).delete(TABLE_FILES, where);
        DatabaseHelper.getInstance(context).delete(TABLE_BOOKMARKS, where);
        DatabaseHelper.getInstance(context).delete(TABLE_SKUS, where);
        DatabaseHelper.getInstance(context).delete(TABLE_CLOUD_FILES, where);
        DatabaseHelper.getInstance(context).delete(TABLE_CARTS, where);
        SettingClient.setAuthorisedUser(context, projectId, true);
    }


    public static void cleanTable(Context context, String tableName) {
        DatabaseHelper.getInstance(context).clearTable(tableName);
    }

    public static void cleanDatabase(Context context) {

        // The "_id > 0" condition leaves any row with an id of zero or less. These are the same
        // eight tables removeProject clears.
        DatabaseHelper.getInstance(context).delete(TABLE_PROJECT_USERS, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_PROJECTS, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_PAGES, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_FILES, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_BOOKMARKS, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_SKUS, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_CLOUD_FILES, COLUMN_ID + " > 0");
        DatabaseHelper.getInstance(context).delete(TABLE_CARTS, COLUMN_ID + " > 0");
        cleanUserInfo(context);
    }

    public static void cleanUserInfo(Context context) {
    }
}
