/*
 * Names every SQLite table and column the storage code refers to, plus the integers stored for
 * true and false. The values are compile-time constants, so Java inlines them into the classes
 * that use them, and those classes must be recompiled when a value changes. DatabaseClientBase
 * implements this interface and concatenates these strings straight into WHERE text. For that
 * reason the string value, not the Java name, is what SQL sees.
 */
package io.alvarix.app.storage.sqlite;

/**
 * Interface fields are implicitly public, static and final. Classes implementing this interface,
 * such as DatabaseClientBase, use the names without qualification.
 */
public interface DatabaseConstants {

    // DATABASE
    String TABLE_PROJECTS                       = "_projects";
    /**
     * Table names, including TABLE_PROJECTS above, reach SQL by string concatenation. SQLite
     * placeholders can bind only values, not identifiers like table names. Changing one of these
     * strings points every statement built from it at a different table.
     */
    String TABLE_SKUS                           = "_skus";
    String TABLE_CLOUD_FILES                    = "_cloud_files";
    String TABLE_PROJECT_USERS                  = "_project_users";
    String TABLE_BOOKMARKS                      = "_bookmarks";
    String TABLE_PAGES                          = "_pages";
    String TABLE_FILES                          = "_files";
    String TABLE_CARTS                          = "_carts";
    /**
     * From here on, no table is touched by removeProject or cleanDatabase in DatabaseClientBase.
     * Only the eight tables listed above are cleared there.
     */
    String TABLE_PROJECT_ORDERS                 = "_project_orders";
    String TABLE_PROJECT_ORDER_ITEMS            = "_project_order_items";
    String TABLE_PROJECT_ORDER_STATUSES         = "_proejct_order_statuses";
    String TABLE_PROJECT_ORDER_ITEM_STATUSES    = "_project_order_item_statuses";
    String TABLE_PROJECT_BROADCAST_USERS        = "_project_broadcast_users";
    String TABLE_COUNTRIES                      = "_countries";
    String TABLE_STATES                         = "_states";
    String TABLE_PROJECT_ADDRESSES              = "_project_addresses";
    String TABLE_PROJECT_USER_ADDRESSES         = "_project_user_addresses";
    String TABLE_PROJECT_FORMS                  = "_project_forms";
    String TABLE_PROJECT_FORM_ANSWER            = "_project_form_answer";
    String TABLE_PROJECT_FORM_RESPONSE          = "_project_form_response";
    String TABLE_MAPS                           = "_maps";
    String TABLE_MAP_POINTS                     = "_map_points";
    String TABLE_MAP_CONNECTOR_POINTS           = "_map_connector_points";
    String TABLE_MAP_CONNECTOR_GROUPS           = "_map_connector_groups";
    String TABLE_MAP_CONNECTORS                 = "_map_connectors";
    String TABLE_MAP_POINT_PAGES                = "_map_point_pages";
    String TABLE_MAP_TRACKS                     = "_map_tracks";
    String TABLE_TAGS                           = "_tags";
    /**
     * The constant name and the SQL name put their words in different orders. Search for
     * _map_saved_points when reading raw SQL or a database dump.
     */
    String TABLE_SAVED_MAP_POINTS               = "_map_saved_points";



    // TABLES - COLUMNS
    String COLUMN_ID                                        = "_id";
    /**
     * Column names such as these, along with COLUMN_ID above, are spliced into INSERT column lists
     * by BatchInsertionHelper and into WHERE text by DatabaseClientBase. cleanDatabase filters all
     * eight of its tables on COLUMN_ID, so each of those tables must have an _id column. The same
     * column constant is reused across tables wherever the same name applies.
     */
    String COLUMN_HASH_KEY                                  = "_hash_key";
    String COLUMN_TITLE                                     = "_title";
    String COLUMN_APP_NAME                                  = "_app_name";
    String COLUMN_VIRTUWEB                                  = "_virtuweb";
    String COLUMN_SLUG                                      = "_slug";
    String COLUMN_ICON                                      = "_icon";
    String COLUMN_IS_PRIVATE                                = "_is_private";
    String COLUMN_IS_C2M                                    = "_is_c2m";
    String COLUMN_IS_PIVOT                                  = "_is_pivot";
    String COLUMN_IS_A2B                                    = "_is_a2b";
    String COLUMN_IS_B2A                                    = "_is_b2a";
    String COLUMN_IS_M2C                                    = "_is_m2c";
    String COLUMN_IS_APP                                    = "_is_app";
    String COLUMN_IS_SEARCHABLE                             = "_is_searchable";
    String COLUMN_IS_ONLINE                                 = "_is_online";
    String COLUMN_FILE_STATE                                = "_file_state";
    String COLUMN_DESCRIPTION                               = "_description";
    String COLUMN_MY_PROJECT                                = "_my_project";
    String COLUMN_PROJECT_USER_ID                           = "_project_user_id";
    String COLUMN_USER_ID                                   = "_user_id";
    String COLUMN_URL                                       = "_url";
    String COLUMN_URI                                       = "_uri";
    String COLUMN_EMAIL                                     = "_email";
    String COLUMN_PHONE                                     = "_phone";
    String COLUMN_NOTE                                      = "_note";
    String COLUMN_APP_PAGE_ID                               = "_app_page_id";
    String COLUMN_IMAGE_FILE_ID                             = "_image_file_id";
    String COLUMN_ICON_FILE_ID                              = "_icon_file_id";
    String COLUMN_LAYOUT_FILE_ID                            = "_layout_file_id";
    String COLUMN_PAGE_ID                                   = "_page_id";
    String COLUMN_EXT                                       = "_ext";
    String COLUMN_CONNECTOR_ID                              = "_connector_id";
    String COLUMN_SKU_ID                                    = "_sku_id";
    String COLUMN_PROJECT_ORDER_ID                          = "_project_order_id";
    String COLUMN_PROJECT_ORDER_ITEM_ID                     = "_project_order_item_id";
    String COLUMN_PROJECT_BROADCAST_ID                      = "_project_broadcast_id";
    String COLUMN_PROFILE                                   = "_profile";
    String COLUMN_PROPERTIES                                = "_properties";
    String COLUMN_REGULAR_PRICE                             = "_regular_price";
    String COLUMN_SALE_PRICE                                = "_sale_price";
    String COLUMN_SALE_START_AT                             = "_sale_start_at";
    String COLUMN_SALE_END_AT                               = "_sale_end_at";
    String COLUMN_STOCK_QUANTITY                            = "_stock_quantity";
    String COLUMN_QUANTITY                                  = "_quantity";
    String COLUMN_CONTENT                                   = "_content";
    String COLUMN_SYNC_STATUS                               = "_sync_status";
    String COLUMN_SYNCED_AT                                 = "_synced_at";
    String COLUMN_CREATED_AT                                = "_created_at";
    String COLUMN_UPDATED_AT                                = "_updated_at";
    String COLUMN_RANK                                      = "_rank";
    String COLUMN_DERIVED_MIN_QUANTITY                      = "_derived_min_quantity";
    String COLUMN_DERIVED_MAX_QUANTITY                      = "_derived_max_quantity";
    String COLUMN_MULTIPLIER                                = "_multiplier";
    String COLUMN_SKU_TITLE                                 = "_sku_title";
    String COLUMN_TOTAL_PRICE                               = "_total_price";
    String COLUMN_TOTAL_QUANTITY                            = "_total_quantity";
    String COLUMN_TOTAL_ITEMS                               = "_total_items";
    String COLUMN_CURRENCY                                  = "_currency";
    String COLUMN_CURRENCY_ID                               = "_currency_id";
    String COLUMN_LANGUAGE                                  = "_language";
    String COLUMN_LANGUAGE_ID                               = "_language_id";
    String COLUMN_CHANNEL                                   = "_channel";
    String COLUMN_NAME                                      = "_name";
    String COLUMN_SHA256                                    = "_sha256";
    String COLUMN_DIAL_CODE                                 = "_dial_code";
    String COLUMN_X                                         = "_x";
    String COLUMN_Y                                         = "_y";
    String COLUMN_COUNTRY_CODE_ISO2                         = "_country_code_iso2";
    String COLUMN_COUNTRY_CODE_ISO3                         = "_country_code_iso3";
    String COLUMN_COUNTRY_ID                                = "_country_id";
    String COLUMN_STATE_ID                                  = "_state_id";
    String COLUMN_CITY                                      = "_city";
    String COLUMN_LINE1                                     = "_line1";
    String COLUMN_LINE2                                     = "_line2";
    String COLUMN_STATUS                                    = "_status";
    String COLUMN_LATITUDE                                  = "_latitude";
    String COLUMN_LONGITUDE                                 = "_longitude";
    String COLUMN_IS_PUBLIC                                 = "is_public";
    /**
     * Shares its string with TABLE_TAGS. The same text serves as a column name here and a table
     * name there, so context decides which one a statement means.
     */
    String COLUMN_TAGS                                      = "_tags";
    String COLUMN_PROJECT_FORM_ID                           = "_project_form_id";
    String COLUMN_TRIGGER_FROM                              = "_trigger_from";
    String COLUMN_IS_DEMO                                   = "_is_demo";
    String COLUMN_EXPIRY_DATE                               = "_expiry_date";
    String COLUMN_ACTIVATED_AT                              = "_activated_at";
    String COLUMN_ANSWERS                                   = "_answers";
    String COLUMN_SUBMITTED_AT                              = "_submitted_at";
    String COLUMN_QUESTIONS_INFO                            = "_questions_info";
    String COLUMN_COMPONENTS                                = "_components";
    String COLUMN_RESPONSE                                  = "_response";
    /**
     * The SQL column is _project_map_id, not _map_id, so raw SQL and dumps show that name.
     */
    String COLUMN_MAP_ID                                    = "_project_map_id";
    /**
     * removeProject matches seven tables on this column, so each of those tables must have it. The
     * projects table uses COLUMN_ID instead.
     */
    String COLUMN_PROJECT_ID                                = "_project_id";
    String COLUMN_SEARCH_TEXT                               = "_search_text";
    String COLUMN_SEARCH_QUERY                              = "_search_query";
    String COLUMN_PROJECT_FORM_VERSION_ID                   = "_project_form_version_id";
    String COLUMN_PROJECT_FORM_VERSION_IDS                  = "_project_form_version_ids";
    String COLUMN_PROJECT_FORM_VERSION_CONTENT              = "_project_form_version_content";
    String COLUMN_PROJECT_FORM_VERSION_SEARCH_TEXT          = "_project_form_version_search_text";
    String COLUMN_CONNECTOR_GROUP_ID                        = "_connector_group_id";
    String COLUMN_MAP_POINT_ID                              = "_map_point_id";
    String COLUMN_START_MAP_POINT_ID                        = "_start_map_point_id";
    String COLUMN_END_MAP_POINT_ID                          = "_end_map_point_id";
    String COLUMN_IS_DISPLAY                                = "_is_display";
    String COLUMN_BYTE                                      = "_byte";
    String COLUMN_METADATA                                  = "_metadata";
    String COLUMN_IS_ENABLED                                = "_is_enabled";
    String COLUMN_STATE                                     = "_state";
    String COLUMN_MODULE                                    = "_module";
    String COLUMN_SUBTITLE                                  = "_subtitle";
    String COLUMN_BILLING_ADDRESS                           = "_billing_address";
    String COLUMN_SHIPPING_ADDRESS                          = "_shipping_address";
    String COLUMN_SEARCH_KEYWORDS                           = "_search_keywords";
    String COLUMN_SKU                                       = "_sku";
    String COLUMN_IS_INTERNAL                               = "_is_internal";
    String COLUMN_IS_INCLUDED                               = "_is_included";
    String COLUMN_PRICE                                     = "_price";
    String COLUMN_PIN                                       = "_pin";
    String COLUMN_CUSTOM_INFO                               = "_custom_info";
    String COLUMN_IDS                                       = "_ids";
    String COLUMN_MESSAGE_TYPE_ID                           = "_message_type_id";
    String COLUMN_CONTACTS                                  = "_contacts";
    String COLUMN_DASHBOARD_PROJECT                         = "_dashboard_project";
    String COLUMN_BUSINESS_NOTE                             = "_business_note";
    String COLUMN_PARENT_PROJECT_TAG_ID                     = "_parent_project_tag_id";
    String COLUMN_PERMISSIONS                               = "_permissions";
    String COLUMN_PHONE1                                    = "_phone1";
    String COLUMN_PHONE2                                    = "_phone2";
    String COLUMN_MAP_NORMALIZATION                         = "_map_normalization";
    String COLUMN_PUBLISHED_AT                              = "_published_at";


    // COLUMNS VALUES
    int VALUE_FALSE = 0;
    /**
     * SQLite has no separate boolean type, so flags are stored as these integers, 0 for false and
     * 1 for true. An int passed to BindData's long constructor widens and binds as an integer.
     */
    int VALUE_TRUE  = 1;

}
