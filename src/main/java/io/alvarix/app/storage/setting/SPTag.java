/*
 * Constant names for the preference file and every key that SPHelper, SettingHelper and
 * SettingClient read or write. SPHelper implements this interface, so subclasses can use the
 * constants unqualified. Each string is the key actually stored on the device, so changing a value
 * leaves data saved under the old key unread.
 */
package io.alvarix.app.storage.setting;

public interface SPTag {
    /**
     * Renaming this opens a different file, so all previously stored settings would no longer be
     * found.
     */
    String SP_NAME = "myPreference";

    String KEY_SOURCE = "source";
    String KEY_FORCE_UPDATE_ENV = "force_update_env";
    String KEY_FORCE_UPDATE_ENTERPRISE = "force_update_enterprise";
    String KEY_ENTERPRISE_PROJECT_ID = "enterprise_project_id";

    String USER_MOBILE  = "user_mobile";
    String USER_EMAIL  = "user_email";
    String USER_FIRST_NAME  = "user_first_name";
    String USER_LAST_NAME  = "user_last_name";
    String NOTIFICATION_ID  = "notification_id";
    /**
     * SettingClient appends an underscore and a kiosk id, giving one flag per kiosk, e.g. id 7
     * gives "is_authorized_7".
     */
    String IS_AUTHORISED = "is_authorized";
    String CONTINUE_WITHOUT_LOGIN  = "continueWithoutLogin";
    String IS_PERMISSION_ASK  = "isPermissionAsk";
    String FIRST_TIME = "first_time";
    String WEBSITE_BASE_URL = "website_base_url";
    String API_BASE_URL = "api_base_url";
    String IMAGE_BASE_URL = "image_base_url";
    String SHORT_LINK_BASE_URL = "shortlink_base_url";
    String CATALOGS_CHECK_TIME = "catalogsCheckTime";
    String KIOSK_COUNTRY_CODE_ISO_2 = "kiosk_country_code_iso2";

    /**
     * Holds the epoch time in milliseconds at which the environment next becomes due for refresh,
     * written by SettingClient.setEnvironmentUpdateTime.
     */
    String ENV_NEXT_UPDATE_TIME = "env_next_update_time";
    /**
     * Full URL of the environment call, which is made before any base URL is stored.
     */
    String ENVIRONMENT_URL = "environment_url";

    String APP_VERSION_CHECK_TIME = "appVersionCheckTime";
    String APP_VERSION_CODE = "app_version_code";

    String APP_TOKEN = "appToken";
    String USER_ID = "user_id";
    String LOGIN_SESSION = "login_session";
    String FCM_TOKEN = "fcmToken";
    String APP_SESSION = "app_session";
    String SHIPPING_ADDRESS_ID = "shipping_address_id";
    String BILLING_ADDRESS_ID = "billing_address_id";
    String PROJECTS_REQ_INFO = "projectsReqInfo";
    /**
     * Read and written as a boolean through SettingHelper.isSendRegisterDeviceReq and
     * sendRegisterDeviceReq.
     */
    String SEND_REGISTER_DEVICE_REQ = "send_register_device_req";
}
