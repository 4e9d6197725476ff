/*
 * Shared analytics vocabulary: a schema version number, two app-type codes and two enums of
 * sources and events. Each enum carries the string recorded for it. Classes that implement this
 * interface, such as AnalyticsModel, can use EVENT and SOURCE without qualification. Interface
 * fields are implicitly public static final, and the nested enums are implicitly static. getValue
 * has package access, so only code in this package can read the recorded strings.
 */
package io.alvarix.app.integration.analytics;

public interface AnalyticsConstants {

    /**
     * Compile-time constant, so any code that uses it inlines the value when it is compiled.
     */
    int ANALYTICS_VERSION = 3;

    /**
     * One-letter codes for the two app variants.
     */
    String ANALYTICS_APP_MINI = "M";
    String ANALYTICS_APP_ENTERPRISE = "E";

    /**
     * Where a user action started. Each value is the constant's name in lower case, except
     * PLACEHOLDER, which maps to "x".
     */
    enum SOURCE {

        SPLASH("splash"),
        MENU("menu"),
        FOOTER("footer"),
        TEXT_LINK("text_link"),
        BUTTON("button"),
        ACTIONBAR("actionbar"),
        SYSTEM("system"),
        LIST("list"),
        BANNER("banner"),
        GALLERY("gallery"),
        NOTIFICATION("notification"),
        /**
         * AnalyticsModel substitutes PLACEHOLDER when given a null source, so a model's source is
         * never null.
         */
        PLACEHOLDER("x");

        /**
         * Set once by the constructor and never reassigned afterwards.
         */
        private String value;

        SOURCE(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    /**
     * User actions and screens. They are grouped roughly into login, settings and profile, project
     * management, addresses, cart and orders, files, and maps. Each recorded string is the
     * constant's name in lower case, except PLACEHOLDER. A new constant should follow that pattern
     * unless its recorded string must differ.
     */
    enum EVENT {

        SPLASH("splash"),
        LOGIN_SKIP("login_skip"),
        LOGIN_START("login_start"),
        PERMISSION_GRANT("permission_grant"),
        LOGIN_TNC("login_tnc"),
        LOGIN_PRIVACY("login_privacy"),
        LOGIN_BACK("login_back"),
        TNC_CHECK("tnc_check"),
        TNC_UNCHECK("tnc_uncheck"),
        LOGIN_PHONE_VERIFY("login_phone_verify"),
        LOGIN_OTP_BACK("login_otp_back"),
        LOGIN_PHONE_EDIT("login_phone_edit"),
        LOGIN_OTP_RESENT("login_otp_resent"),
        LOGIN_OTP_AUTO("login_otp_auto"),
        LOGIN_OTP_MANUAL("login_otp_manual"),
        LOGIN_FAILED("login_failed"),
        LOGIN_SUCCESS("login_success"),
        ADD_PROJECT_START("add_project_start"),
        ADD_PROJECT_BACK("add_project_back"),
        VIRTUAPP_PROJECT_SEARCH("virtuapp_project_search"),
        VIRTUAPP_PROJECT_ADDED("virtuapp_project_added"),
        APP_SETTING("app_setting"),
        APP_SETTING_BACK("app_setting_back"),
        USER_PROFILE("user_profile"),
        USER_PROFILE_EDIT("user_profile_edit"),
        USER_PROFILE_SAVE("user_profile_save"),
        VIRTUAPP_MANAGE("virtuapp_manage"),
        VIRTUAPP_MANAGE_PROJECT("virtuapp_manage_project"),
        PROJECT_SYNC("project_sync"),
        PROJECT_SHARE("project_share"),
        PROJECT_DATA_CLEARED("project_data_cleared"),
        PROJECT_DATA_CLEAR_CANCEL("project_data_clear_cancel"),
        PROJECT_REMOVED("project_removed"),
        PROJECT_NOT_REMOVED("project_not_removed"),
        PROJECT_PERMISSION("project_permission"),
        LOCATION_PERMISSION_ON("location_permission_on"),
        LOCATION_PERMISSION_OFF("location_permission_off"),
        SETTING_PRIVACY_POLICY("setting_privacy_policy"),
        SETTING_TNC("setting_tnc"),
        SIGNOUT_SUCCESS("signout_success"),
        SIGNOUT_CANCEL("signout_cancel"),
        PAGE("page"),
        PROJECT_PROFILE("project_profile"),
        PROJECT_PROFILE_DONE("project_profile_done"),
        USER_ADDRESS("user_address"),
        ADD_NEW_ADDRESS("add_new_address"),
        ADDED_NEW_ADDRESS("added_new_address"),
        ADDRESS_REMOVED("address_removed"),
        ADDRESS_NOT_REMOVED("address_not_removed"),
        ADDRESS_SELECTED("address_selected"),
        ADDRESS_UPDATED("address_updated"),
        BOOKMARK("bookmark"),
        BROADCASTS("broadcasts"),
        FORM("form"),
        CART("cart"),
        SUBMIT_FORM("submit_form"),
        ORDER_HISTORY("order_history"),
        OUTBOX("outbox"),
        OUTBOX_ITEM("outbox_item"),
        ORDER("order"),
        PROJECT_SHARED("project_shared"),
        PAGE_SHARED("page_shared"),
        PROFILE("profile"),
        VIRTUPAPER_HOME("virtupaper_home"),
        HOME("home"),
        SEARCH("search"),
        PKG_REMOVE("pkg_remove"),
        PKG_REMOVED("pkg_removed"),
        PKG_NOT_REMOVED("pkg_not_removed"),
        CART_CONTINUE("cart_continue"),
        ADDRESS_CHANGE("address_change"),
        ADDRESS_EDIT("address_edit"),
        ADDRESS_CONTINUE("address_continue"),
        PLACE_ORDER("place_order"),
        FILE("file"),
        FILE_DOWNLOAD("file_download"),
        SKU("sku"),
        ADD_SKU("add_sku"),
        PAYMENT_DONE("payment_done"),
        VIDEO_PLAY("video_play"),
        SCRIPT("script"),
        MAPS("maps"),
        MAP_POINTS("map_points"),
        MAP_TRACKS("map_tracks"),
        /**
         * AnalyticsModel uses PLACEHOLDER in place of a null event.
         */
        PLACEHOLDER("x");

        private String value;

        EVENT(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

    }
}
