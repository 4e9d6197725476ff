package io.alvarix.app.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.alvarix.app.misc.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DatabaseHelperBase is basic help class that contains
 * <ul>
 * <li>Create table call.</li>
 * <li>Upgrade called when database version changes.</li>
 * <li>Basic helper method to get column data from cursor</li>
 * </ul>
 */
class DatabaseHelperBase extends SQLiteOpenHelper implements DatabaseSQL, DatabaseConfig {

    private static final String LOG_CLASS = "DatabaseHelperBase";

    /**
     * Kept so onUpgrade can reach DatabaseHelper.getInstance.
     */
    private Context context;

    public DatabaseHelperBase(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Drops all tables while upgrading.
     * Used by {@link #onUpgrade(SQLiteDatabase, int, int)}
     *
     * @param database an instance of SQLiteDatabase.
     */
    private void dropTables(SQLiteDatabase database) {
        // This list must name every table onCreate makes, spelled exactly as there, including
        // "_proejct_order_statuses". The default upgrade path drops these and then calls onCreate,
        // and a table left off the list would make its CREATE TABLE fail.
        String[] tables = {"_project_users",
                "_projects",
                "_pages",
                "_skus",
                "_files",
                "_bookmarks",
                "_tags",
                "_cloud_files",
                "_project_addresses",
                "_project_user_addresses",
                "_carts",
                "_countries",
                "_states",
                "_project_orders",
                "_proejct_order_statuses",
                "_project_order_items",
                "_project_order_item_statuses",
                "_project_forms",
                "_project_form_response",
                "_project_form_answer",
                "_project_broadcast_users",
                "_maps",
                "_map_points",
                "_map_point_pages",
                "_map_tracks",
                "_map_connector_groups",
                "_map_connectors",
                "_map_connector_points",
                "_map_saved_points"};

        for (String table : tables) {
            // IF EXISTS lets this run on databases from versions that never had some of these
            // tables.
            database.execSQL("DROP TABLE IF EXISTS " + table);
        }
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables should happen.
     *
     * @param database the database.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // Fresh installs run only this method and never onUpgrade. It must therefore produce the
        // same schema that the upgrade steps reach.
        database.execSQL("CREATE TABLE _project_users (_id INTEGER PRIMARY KEY,_project_id INTEGER,_user_id INTEGER,_activated_at TEXT,_profile TEXT,_created_at TEXT,_updated_at TEXT )");
        database.execSQL("CREATE TABLE _projects (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_slug TEXT,_user_id INTEGER,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_app_page_id INTEGER,_currency_id INTEGER,_language_id INTEGER,_published_at TEXT,_expiry_date TEXT,_contacts TEXT,_ids TEXT,_content TEXT,_my_project INTEGER,_dashboard_project INTEGER,_is_private INTEGER,_is_searchable INTEGER,_is_internal INTEGER,_is_demo INTEGER,_is_online INTEGER,_channel TEXT,_module TEXT,_permissions TEXT,_app_name TEXT,_synced_at TEXT,_sync_status TEXT,_language TEXT,_currency TEXT,_virtuweb TEXT )");
        database.execSQL("CREATE TABLE _pages (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_ids TEXT,_is_searchable INTEGER,_contacts TEXT,_search_keywords TEXT,_content TEXT,_icon TEXT,_is_app INTEGER )");
        database.execSQL("CREATE TABLE _skus (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_tags TEXT,_title TEXT,_subtitle TEXT,_description TEXT,_icon_file_id INTEGER,_image_file_id INTEGER,_sku INTEGER,_regular_price INTEGER,_derived_min_quantity INTEGER,_derived_max_quantity INTEGER,_stock_quantity INTEGER,_sale_price INTEGER,_sale_start_at TEXT,_sale_end_at TEXT,_content TEXT,_icon TEXT )");
        database.execSQL("CREATE TABLE _files (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_uri TEXT,_ext TEXT,_sha256 TEXT,_byte INTEGER,_file_state INTEGER,_properties TEXT,_content TEXT,_icon TEXT )");
        database.execSQL("CREATE TABLE _bookmarks (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_icon_file_id INTEGER,_title TEXT,_url TEXT,_components TEXT,_content TEXT,_icon TEXT )");
        database.execSQL("CREATE TABLE _tags (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_icon_file_id INTEGER,_parent_project_tag_id TEXT,_icon TEXT,_title TEXT,_slug TEXT,is_public TEXT,_content TEXT )");

        database.execSQL("CREATE TABLE _cloud_files (_id INTEGER PRIMARY KEY,_project_id INTEGER,_hash_key TEXT,_uri TEXT,_ext TEXT,_byte INTEGER,_status TEXT,_metadata TEXT,_trigger_from TEXT )");
        database.execSQL("CREATE TABLE _project_addresses (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_content TEXT,_icon TEXT,_icon_file_id INTEGER,_tags TEXT,_title TEXT,_email TEXT,_phone1 TEXT,_phone2 TEXT,_note TEXT,_line1 TEXT,_line2 TEXT,_city TEXT,_pin TEXT,_state_id TEXT,_latitude TEXT,_longitude TEXT )");
        database.execSQL("CREATE TABLE _project_user_addresses (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_user_id INTEGER,_name TEXT,_phone TEXT,_line1 TEXT,_line2 TEXT,_city TEXT,_pin TEXT,_state TEXT,_created_at TEXT,_updated_at TEXT )");

        // Only _carts and _project_form_response use AUTOINCREMENT, so their deleted ids are never
        // handed out again. In the other tables, a plain INTEGER PRIMARY KEY may reuse the largest
        // id once that row is deleted.
        database.execSQL("CREATE TABLE _carts (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_project_id INTEGER,_sku_id INTEGER,_quantity INTEGER,_price INTEGER,_sku_title TEXT,_note TEXT )");
        database.execSQL("CREATE TABLE _countries (_id INTEGER PRIMARY KEY NOT NULL,_title TEXT,_country_code_iso2 TEXT,_country_code_iso3 TEXT,_dial_code TEXT )");
        database.execSQL("CREATE TABLE _states (_id INTEGER PRIMARY KEY NOT NULL,_country_id INTEGER NOT NULL,_title TEXT )");
        database.execSQL("CREATE TABLE _project_orders (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_project_user_id INTEGER,_total_items INTEGER,_total_price INTEGER,_total_quantity INTEGER,_business_note TEXT,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_custom_info TEXT,_shipping_address TEXT,_billing_address TEXT )");
        database.execSQL("CREATE TABLE _proejct_order_statuses (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_created_at TEXT,_project_order_id INTEGER,_title TEXT,_icon TEXT,_note TEXT )");
        database.execSQL("CREATE TABLE _project_order_items (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_project_order_id INTEGER,_sku_id INTEGER,_title TEXT,_subtitle TEXT,_price INTEGER,_quantity INTEGER,_note TEXT,_updated_at TEXT )");
        database.execSQL("CREATE TABLE _project_order_item_statuses (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_created_at TEXT,_project_order_item_id INTEGER,_title TEXT,_icon TEXT,_note TEXT )");
        database.execSQL("CREATE TABLE _project_forms (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_project_form_version_id INTEGER,_project_form_version_search_text TEXT,_project_form_version_content TEXT,_project_form_version_ids TEXT )");
        database.execSQL("CREATE TABLE _project_form_response (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_project_id INTEGER,_project_form_id INTEGER,_project_form_version_id INTEGER,_title TEXT,_page_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )");
        database.execSQL("CREATE TABLE _project_form_answer (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_form_id INTEGER,_project_form_version_id INTEGER,_answers TEXT )");
        database.execSQL("CREATE TABLE _project_broadcast_users (_id INTEGER PRIMARY KEY,_project_id INTEGER NOT NULL,_created_at TEXT,_project_user_id INTEGER,_project_broadcast_id INTEGER,_message_type_id INTEGER,_title TEXT,_content TEXT,_ids TEXT )");

        database.execSQL("CREATE TABLE _maps (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_layout_file_id INTEGER,_rank INTEGER,_is_display INTEGER,_content TEXT,_map_normalization INTEGER )");
        database.execSQL("CREATE TABLE _map_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_slug TEXT,_project_map_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_x TEXT,_y TEXT,_content TEXT )");
        database.execSQL("CREATE TABLE _map_point_pages (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_page_id INTEGER,_project_map_id INTEGER,_map_point_id INTEGER,_rank INTEGER,_content TEXT )");
        database.execSQL("CREATE TABLE _map_tracks (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_project_map_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,_tags TEXT,_is_a2b INTEGER,_is_b2a INTEGER,_content TEXT )");
        database.execSQL("CREATE TABLE _map_connector_groups (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_is_pivot TEXT,_is_enabled TEXT,_is_included TEXT,_multiplier INTEGER,_content TEXT )");
        database.execSQL("CREATE TABLE _map_connectors (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_connector_group_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_content TEXT )");
        database.execSQL("CREATE TABLE _map_connector_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_connector_group_id INTEGER,_connector_id INTEGER,_map_point_id INTEGER,_is_m2c TEXT,_is_c2m TEXT,_content TEXT )");
        database.execSQL("CREATE TABLE _map_saved_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_user_id INTEGER  )");
    }

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * @param database   the database.
     * @param oldVersion the old database version.
     * @param newVersion the new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Cases 6, 7 and 8 have no break on purpose: a database at an older version runs every
        // later step in order until the break after case 9. A new schema version needs its own
        // case, placed so the versions before it fall into it.
        switch (oldVersion) {
            case 6:
                // Adds virtuweb column to the projects table
                addColumn(database, "_projects", "_virtuweb", "TEXT", "", true);

            // These CREATE statements have no IF NOT EXISTS. Each step assumes its tables are
            // absent at that version, and an error here stops the upgrade.
            case 7:
                // Added Tag Table
                database.execSQL("CREATE TABLE _tags (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_icon_file_id INTEGER,_parent_project_tag_id TEXT,_icon TEXT,_title TEXT,_slug TEXT,is_public TEXT,_content TEXT )");

            case 8:
                database.execSQL("CREATE TABLE _maps (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_layout_file_id INTEGER,_rank INTEGER,_is_display INTEGER,_content TEXT,_map_normalization INTEGER )");
                database.execSQL("CREATE TABLE _map_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_slug TEXT,_project_map_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_x TEXT,_y TEXT,_content TEXT )");
                database.execSQL("CREATE TABLE _map_tracks (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_project_map_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,_tags TEXT,_is_a2b INTEGER,_is_b2a INTEGER,_content TEXT )");
                database.execSQL("CREATE TABLE _map_point_pages (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_page_id INTEGER,_project_map_id INTEGER,_map_point_id INTEGER,_rank INTEGER,_content TEXT )");
                database.execSQL("CREATE TABLE _map_connector_groups (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_is_pivot TEXT,_is_enabled TEXT,_is_included TEXT,_multiplier INTEGER,_content TEXT )");
                database.execSQL("CREATE TABLE _map_connectors (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_connector_group_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_content TEXT )");
                database.execSQL("CREATE TABLE _map_connector_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_connector_group_id INTEGER,_connector_id INTEGER,_map_point_id INTEGER,_is_m2c TEXT,_is_c2m TEXT,_content TEXT )");
                database.execSQL("CREATE TABLE _map_saved_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_user_id INTEGER  )");

                // Clears the stored project update times
                DatabaseHelper.getInstance(context).clearProjectUpdateAt(database);

            // When this is reached from case 8, these columns already exist in the tables just
            // created there, so each addColumn call finds them and does nothing.
            case 9:
                // Added Project User Id in Map Saved Point
                addColumn(database, "_map_saved_points", "_project_user_id", "INTEGER", "", true);

                // Added Project Map Id in Map Point Page
                addColumn(database, "_map_point_pages", "_project_map_id", "INTEGER", "", true);

                // Added Connector Group Id in Connector Point
                addColumn(database, "_map_connector_points", "_connector_group_id", "INTEGER", "", true);

                break;
            // Version 10 needs no schema change.
            case 10:
                break;

            // Any old version without its own case, such as 5 or below, loses every row: all
            // tables are dropped and rebuilt empty by onCreate.
            default:
                dropTables(database);
                onCreate(database);
                break;
        }
    }

    /**
     * Adds missing column if it doesn't exists in table
     *
     * @param database     an instance of SQLiteDatabase
     * @param tableName    name of the table
     * @param columnName   Column name to be added if not exists
     * @param columnType   type of the column.
     * @param defaultValue default value of the column.
     * @param isString     is column of type String
     * @return true if column added in table
     */
    private boolean addColumn(SQLiteDatabase database, String tableName, String columnName, String columnType, String defaultValue, boolean isString) {
        // Probes for the column by selecting it with a limit of one row. Any exception, not only a
        // missing column, is taken to mean the column is absent. The method returns false when the
        // column already exists, so calling it again is harmless.
        try {
            database.query(tableName, new String[]{columnName}, null, null, null, null, null, "1");
            return false;
        } catch (Exception e) {
            // Existing rows are then filled with the default value. For example, addColumn(db,
            // "_projects", "_virtuweb", "TEXT", "", true) runs "ALTER TABLE _projects ADD COLUMN
            // _virtuweb TEXT" and then "UPDATE _projects SET _virtuweb = ''". The default value is
            // pasted into the SQL, quoted only when isString is true.
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
            if (isString) {
                database.execSQL("UPDATE " + tableName + " SET " + columnName + " = '" + defaultValue + "'");
            } else {
                database.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + defaultValue);
            }
            return true;
        }
    }


    /**
     * Get's Integer column value from cursor.
     *
     * @param cursor     db query cursor
     * @param columnName name of the column
     * @return Integer (0 if column is invalid or value is null)
     */
    public int getInt(Cursor cursor, String columnName) {
        return getInt(cursor, columnName, 0);
    }

    /**
     * Get's Integer column value from cursor.
     *
     * @param cursor      db query cursor
     * @param columnName  name of the column
     * @param defaultInt default value if column is missing
     * @return Integer (defaultInt if column is invalid)
     */
    public int getInt(Cursor cursor, String columnName, int defaultInt) {
        // getColumnIndex returns -1 when the cursor has no such column. The default covers only
        // that case; a NULL value still goes to cursor.getInt.
        int columnIndex = cursor.getColumnIndex(columnName);

        if (columnIndex == -1) {
            return defaultInt;
        }

        return cursor.getInt(columnIndex);
    }

    /**
     * Get's Double column value from cursor.
     *
     * @param cursor     db query cursor
     * @param columnName name of the column
     * @return Double (0 if column is invalid or value is null)
     */
    public double getDouble(Cursor cursor, String columnName) {
        return getDouble(cursor, columnName, 0);
    }

    /**
     * Get's Double column value from cursor.
     *
     * @param cursor      db query cursor
     * @param columnName  name of the column
     * @param defaultDouble default value if column is missing
     * @return Double (defaultDouble if column is invalid)
     */
    public double getDouble(Cursor cursor, String columnName, double defaultDouble) {
        int columnIndex = cursor.getColumnIndex(columnName);

        if (columnIndex == -1) {
            return defaultDouble;
        }

        return cursor.getDouble(columnIndex);
    }

    /**
     * Get's Long column value from cursor.
     *
     * @param cursor     db query cursor
     * @param columnName name of the column
     * @return Long (0 if column is invalid or value is null)
     */
    public long getLong(Cursor cursor, String columnName) {
        return getLong(cursor, columnName, 0);
    }

    /**
     * Get's Long column value from cursor.
     *
     * @param cursor      db query cursor
     * @param columnName  name of the column
     * @param defaultLong default value if column is missing
     * @return Long (defaultLong if column is invalid)
     */
    public long getLong(Cursor cursor, String columnName, long defaultLong) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return defaultLong;
        }
        return cursor.getLong(columnIndex);
    }

    /**
     * Get's String column value from cursor.
     *
     * @param cursor     db query cursor
     * @param columnName name of the column
     * @return String (empty if column is invalid)
     */
    public String getString(Cursor cursor, String columnName) {
        return getString(cursor, columnName, "");
    }

    /**
     * Get's String column value from cursor.
     *
     * @param cursor        db query cursor
     * @param columnName    name of the column
     * @param defaultString default value if column is missing
     * @return String (defaultString if column is invalid)
     */
    public String getString(Cursor cursor, String columnName, String defaultString) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return defaultString;
        }

        // A NULL value comes back as null, not as defaultString. The default is used only when the
        // column is missing.
        return cursor.getString(columnIndex);
    }

    /**
     * Get's boolean column value from cursor. All boolean values inserted
     * in db should be saved in integer.
     *
     * @param cursor     db query cursor
     * @param columnName name of the column
     * @return boolean (false if column is invalid or value is null)
     * @see DatabaseHelperBase#convertBooleanToInt(boolean)
     */
    public boolean getBoolean(Cursor cursor, String columnName) {
        return getBoolean(cursor, columnName, false);
    }

    /**
     * Get's boolean column value from cursor. All boolean values inserted
     * in db should be saved in integer.
     *
     * @param cursor         db query cursor
     * @param columnName     name of the column
     * @param defaultBoolean default value if column is missing
     * @return boolean (defaultBoolean if column is invalid)
     * @see DatabaseHelperBase#convertBooleanToInt(boolean)
     */
    public boolean getBoolean(Cursor cursor, String columnName, boolean defaultBoolean) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return defaultBoolean;
        }

        // Only a stored value of exactly 1 reads as true, matching convertBooleanToInt. Any other
        // number, such as 2 or -1, reads as false.
        return cursor.getInt(columnIndex) == 1;
    }

    /**
     * Safely closes database connection if open.
     */
    @Override
    public void close() {
        // getReadableDatabase opens the database if it is not open yet. A call to close() on an
        // unopened helper therefore opens it first and then closes it.
        SQLiteDatabase database = getReadableDatabase();
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Inner, non-static class: an instance can only be created through an instance of this helper.
     */
    public abstract class ListDataModel<V> {

        /**
         * Reads every row through getValue and leaves out rows it returns null for. The cursor is
         * always closed before returning, even when it is empty, so callers must not use it
         * afterwards. A null cursor gives an empty list.
         */
        public ArrayList<V> get(Cursor cursor) {
            ArrayList<V> dataMap = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                // Loops getCount times with moveToNext from the current position. This assumes the
                // cursor is still before the first row, as a fresh query leaves it.
                for (int counter = 0; counter < cursor.getCount(); counter++) {
                    cursor.moveToNext();

                    V value = getValue(cursor);
                    if (value != null) {
                        dataMap.add(value);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return dataMap;
        }

        public abstract V getValue(Cursor cursor);
    }

    public abstract class MapDataModel<K, V> {

        /**
         * Same reading and closing rules as ListDataModel.get. When getKey returns the same key
         * for two rows, the later row replaces the earlier one.
         */
        public HashMap<K, V> get(Cursor cursor) {
            HashMap<K, V> dataMap = new HashMap<K, V>();
            if (cursor != null && cursor.getCount() > 0) {
                for (int counter = 0; counter < cursor.getCount(); counter++) {
                    cursor.moveToNext();

                    V value = getValue(cursor);
                    K key;

                    if (value != null) {
                        // The key is asked for only once the value is known to be non-null.
                        key = getKey(cursor, value);
                        dataMap.put(key, value);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return dataMap;
        }

        public abstract K getKey(Cursor cursor, V value);

        public abstract V getValue(Cursor cursor);
    }

    /**
     * Empty's all record from <b>tableName</b> table.
     *
     * @param tableName name of the table.
     * @return a number of record deleted.
     * @see #delete(String, String)
     */
    public int clearTable(String tableName) {
        // Rows whose _id is 0, negative or NULL are not deleted.
        return delete(tableName, "_id > 0");
    }

    /**
     * Deletes records in table <b>tableName</b> where column <b>columnName</b>'s value matches with <b>columnValue</b>.
     * <p/>
     * {@code delete(TABLE_NAME, "_id", 1); // This method is translated to
     * delete(TABLE_NAME, "_id" + " = " + 1);
     * }
     *
     * @param tableName   name of the table.
     * @param columnName  name of the column.
     * @param columnValue value of the column for which <b>columnName</b> will be used to get records.
     * @return a number of record deleted.
     */
    public int delete(String tableName, String columnName, int columnValue) {
        // Builds the clause by concatenation. For example, delete("_carts", "_id", 5) deletes
        // where "_id = 5".
        return delete(tableName, columnName + " = " + columnValue);
    }

    /**
     * Deletes records in table <b>tableName</b> where <b>whereClause</b> matches.
     * <p/>
     * {@code delete(TABLE_NAME, "_id" + " = " + 1);
     * }
     *
     * @param tableName   name of the table.
     * @param whereClause clause from which records to be deleted.
     * @return a number of record deleted.
     */
    public int delete(String tableName, String whereClause) {
        SQLiteDatabase database = getWritableDatabase();
        // A null whereClause deletes every row in the table. No selection arguments are bound, so
        // any values must already be written into the clause.
        int recordsDeleted = database.delete(tableName, whereClause, null);
        LogUtils.d(LOG_CLASS, "delete", "Deleted [" + recordsDeleted + "] [" + tableName + "]");

        return recordsDeleted;
    }

    /**
     * Converts boolean into integer, boolean values are inserted into DB's as
     * integer.
     *
     * @param booleanValue true or false.
     * @return 1 if boolean is true else 0.
     */
    public int convertBooleanToInt(boolean booleanValue) {
        // 1 and 0 are the only values getBoolean is written to read back, and only 1 counts as
        // true.
        return booleanValue ? 1 : 0;
    }
}
