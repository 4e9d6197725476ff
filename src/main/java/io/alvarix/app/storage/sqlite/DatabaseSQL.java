/*
 * Defines, as string constants, the SQLite schema of the app's local store. It holds two prefixes
 * for building DROP and CREATE statements from a table name, and one complete CREATE TABLE
 * statement per table. Nothing here executes SQL; code in the same package reads these strings and
 * hands them to the database. Every table keys rows on _id declared INTEGER PRIMARY KEY. All but
 * the countries, states and projects tables carry a _project_id column. Flags and timestamps are
 * stored as INTEGER or TEXT because SQLite has no boolean or date type.
 */
package io.alvarix.app.storage.sqlite;

/**
 * Package-private, so only classes in this package see these statements. As interface fields they
 * are implicitly public static final, and extending DatabaseConstants makes that interface's
 * constants reachable through this one too.
 */
interface DatabaseSQL extends DatabaseConstants {

    /**
     * The trailing space lets a table name be appended directly. IF EXISTS makes the drop succeed
     * when the table was never created, so DROP_TABLE_PREFIX + "_carts" on a fresh database does
     * nothing instead of failing.
     */
    String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";
    /**
     * Neither this prefix nor any full statement below uses IF NOT EXISTS, so running a create
     * against a table that already exists raises an error.
     */
    String CREATE_TABLE_PREFIX = "CREATE TABLE ";

    /**
     * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so an insert without _id gets the
     * next free id, while an explicit _id is stored as given.
     */
    String CREATE_TABLE_BOOKMARKS = "CREATE TABLE _bookmarks (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_icon_file_id INTEGER,_title TEXT,_url TEXT,_components TEXT,_content TEXT,_icon TEXT )";

    /**
     * The table created here is _project_broadcast_users, so queries must use that name rather
     * than one matching the constant. _project_id is NOT NULL, so an insert lacking it is
     * rejected.
     */
    String CREATE_TABLE_BROADCASTS = "CREATE TABLE _project_broadcast_users (_id INTEGER PRIMARY KEY,_project_id INTEGER NOT NULL,_created_at TEXT,_project_user_id INTEGER,_project_broadcast_id INTEGER,_message_type_id INTEGER,_title TEXT,_content TEXT,_ids TEXT )";

    /**
     * AUTOINCREMENT keeps ids increasing and never reuses the id of a deleted cart row, unlike the
     * plain INTEGER PRIMARY KEY tables. _price and _quantity are INTEGER, so a fractional amount
     * must be scaled before storing.
     */
    String CREATE_TABLE_CARTS = "CREATE TABLE _carts (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_project_id INTEGER,_sku_id INTEGER,_quantity INTEGER,_price INTEGER,_sku_title TEXT,_note TEXT )";

    String CREATE_TABLE_CLOUD_FILES = "CREATE TABLE _cloud_files (_id INTEGER PRIMARY KEY,_project_id INTEGER,_hash_key TEXT,_uri TEXT,_ext TEXT,_byte INTEGER,_status TEXT,_metadata TEXT,_trigger_from TEXT )";

    /**
     * Countries carry no _project_id, so their rows are not tied to any project; states refer to
     * them through _country_id.
     */
    String CREATE_TABLE_COUNTRIES = "CREATE TABLE _countries (_id INTEGER PRIMARY KEY NOT NULL,_title TEXT,_country_code_iso2 TEXT,_country_code_iso3 TEXT,_dial_code TEXT )";

    String CREATE_TABLE_FILES = "CREATE TABLE _files (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_uri TEXT,_ext TEXT,_sha256 TEXT,_byte INTEGER,_file_state INTEGER,_properties TEXT,_content TEXT,_icon TEXT )";

    String CREATE_TABLE_MAPS = "CREATE TABLE _maps (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_layout_file_id INTEGER,_rank INTEGER,_is_display INTEGER,_content TEXT,_map_normalization INTEGER )";

    String CREATE_TABLE_MAP_CONNECTORS = "CREATE TABLE _map_connectors (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_connector_group_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_content TEXT )";

    /**
     * _is_pivot, _is_enabled and _is_included are TEXT here, whereas flags such as _is_display in
     * _maps are INTEGER, so readers must use the matching column type.
     */
    String CREATE_TABLE_MAP_CONNECTOR_GROUPS = "CREATE TABLE _map_connector_groups (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_is_pivot TEXT,_is_enabled TEXT,_is_included TEXT,_multiplier INTEGER,_content TEXT )";

    String CREATE_TABLE_MAP_CONNECTOR_POINTS = "CREATE TABLE _map_connector_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_connector_group_id INTEGER,_connector_id INTEGER,_map_point_id INTEGER,_is_m2c TEXT,_is_c2m TEXT,_content TEXT )";

    /**
     * _x and _y are TEXT, so comparing or sorting them in SQL follows text order, where "10" sorts
     * before "9", unless they are cast.
     */
    String CREATE_TABLE_MAP_POINTS = "CREATE TABLE _map_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_slug TEXT,_project_map_id INTEGER,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_x TEXT,_y TEXT,_content TEXT )";

    String CREATE_TABLE_MAP_POINT_PAGES = "CREATE TABLE _map_point_pages (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_page_id INTEGER,_project_map_id INTEGER,_map_point_id INTEGER,_rank INTEGER,_content TEXT )";

    String CREATE_TABLE_MAP_TRACKS = "CREATE TABLE _map_tracks (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_project_map_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,_tags TEXT,_is_a2b INTEGER,_is_b2a INTEGER,_content TEXT )";

    String CREATE_TABLE_PAGES = "CREATE TABLE _pages (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_ids TEXT,_is_searchable INTEGER,_contacts TEXT,_search_keywords TEXT,_content TEXT,_icon TEXT,_is_app INTEGER )";

    /**
     * No column besides _id has a constraint, so a row inserted with only some columns reads back
     * NULL for the rest.
     */
    String CREATE_TABLE_PROJECTS = "CREATE TABLE _projects (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_slug TEXT,_user_id INTEGER,_tags TEXT,_search_text TEXT,_title TEXT,_icon_file_id INTEGER,_app_page_id INTEGER,_currency_id INTEGER,_language_id INTEGER,_published_at TEXT,_expiry_date TEXT,_contacts TEXT,_ids TEXT,_content TEXT,_my_project INTEGER,_dashboard_project INTEGER,_is_private INTEGER,_is_searchable INTEGER,_is_internal INTEGER,_is_demo INTEGER,_is_online INTEGER,_channel TEXT,_module TEXT,_permissions TEXT,_app_name TEXT,_synced_at TEXT,_sync_status TEXT,_language TEXT,_currency TEXT,_virtuweb TEXT )";

    String CREATE_TABLE_PROJECT_ADDRESSES = "CREATE TABLE _project_addresses (_id INTEGER PRIMARY KEY,_project_id INTEGER,_created_at TEXT,_updated_at TEXT,_published_at TEXT,_hash_key TEXT,_slug TEXT,_content TEXT,_icon TEXT,_icon_file_id INTEGER,_tags TEXT,_title TEXT,_email TEXT,_phone1 TEXT,_phone2 TEXT,_note TEXT,_line1 TEXT,_line2 TEXT,_city TEXT,_pin TEXT,_state_id TEXT,_latitude TEXT,_longitude TEXT )";

    String CREATE_TABLE_PROJECT_FORMS = "CREATE TABLE _project_forms (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_slug TEXT,_tags TEXT,_icon TEXT,_icon_file_id INTEGER,_title TEXT,_project_form_version_id INTEGER,_project_form_version_search_text TEXT,_project_form_version_content TEXT,_project_form_version_ids TEXT )";

    String CREATE_TABLE_PROJECT_FORM_ANSWER = "CREATE TABLE _project_form_answer (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_form_id INTEGER,_project_form_version_id INTEGER,_answers TEXT )";

    /**
     * _submitted_at is INTEGER while every other timestamp column in this schema is TEXT, so it is
     * written and read as a number.
     */
    String CREATE_TABLE_PROJECT_FORM_RESPONSE = "CREATE TABLE _project_form_response (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_project_id INTEGER,_project_form_id INTEGER,_project_form_version_id INTEGER,_title TEXT,_page_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )";

    String CREATE_TABLE_PROJECT_ORDERS = "CREATE TABLE _project_orders (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_project_user_id INTEGER,_total_items INTEGER,_total_price INTEGER,_total_quantity INTEGER,_business_note TEXT,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_custom_info TEXT,_shipping_address TEXT,_billing_address TEXT )";

    String CREATE_TABLE_PROJECT_ORDER_ITEMS = "CREATE TABLE _project_order_items (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_project_order_id INTEGER,_sku_id INTEGER,_title TEXT,_subtitle TEXT,_price INTEGER,_quantity INTEGER,_note TEXT,_updated_at TEXT )";

    String CREATE_TABLE_PROJECT_ORDER_ITEM_STATUSES = "CREATE TABLE _project_order_item_statuses (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_created_at TEXT,_project_order_item_id INTEGER,_title TEXT,_icon TEXT,_note TEXT )";

    String CREATE_TABLE_PROJECT_ORDER_STATUSES = "CREATE TABLE _proejct_order_statuses (_id INTEGER PRIMARY KEY NOT NULL,_project_id INTEGER,_created_at TEXT,_project_order_id INTEGER,_title TEXT,_icon TEXT,_note TEXT )";

    String CREATE_TABLE_PROJECT_USERS = "CREATE TABLE _project_users (_id INTEGER PRIMARY KEY,_project_id INTEGER,_user_id INTEGER,_activated_at TEXT,_profile TEXT,_created_at TEXT,_updated_at TEXT )";

    String CREATE_TABLE_PROJECT_USER_ADDRESSES = "CREATE TABLE _project_user_addresses (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_user_id INTEGER,_name TEXT,_phone TEXT,_line1 TEXT,_line2 TEXT,_city TEXT,_pin TEXT,_state TEXT,_created_at TEXT,_updated_at TEXT )";

    /**
     * Creates _map_saved_points, which holds only ids and the owning project user.
     */
    String CREATE_TABLE_SAVED_MAP_POINTS = "CREATE TABLE _map_saved_points (_id INTEGER PRIMARY KEY,_project_id INTEGER,_project_user_id INTEGER  )";

    String CREATE_TABLE_SKUS = "CREATE TABLE _skus (_id INTEGER PRIMARY KEY,_project_id INTEGER,_published_at TEXT,_hash_key TEXT,_tags TEXT,_title TEXT,_subtitle TEXT,_description TEXT,_icon_file_id INTEGER,_image_file_id INTEGER,_sku INTEGER,_regular_price INTEGER,_derived_min_quantity INTEGER,_derived_max_quantity INTEGER,_stock_quantity INTEGER,_sale_price INTEGER,_sale_start_at TEXT,_sale_end_at TEXT,_content TEXT,_icon TEXT )";

    /**
     * _country_id is NOT NULL, so each state row must name a country when inserted.
     */
    String CREATE_TABLE_STATES = "CREATE TABLE _states (_id INTEGER PRIMARY KEY NOT NULL,_country_id INTEGER NOT NULL,_title TEXT )";

    /**
     * is_public is the only column here without a leading underscore, so SQL naming it must use
     * that exact spelling. _parent_project_tag_id is TEXT, unlike most other id columns.
     */
    String CREATE_TABLE_TAGS = "CREATE TABLE _tags (_id INTEGER PRIMARY KEY,_created_at TEXT,_updated_at TEXT,_hash_key TEXT,_project_id INTEGER,_icon_file_id INTEGER,_parent_project_tag_id TEXT,_icon TEXT,_title TEXT,_slug TEXT,is_public TEXT,_content TEXT )";
}
