/*
 * Typed getters and setters, one pair per key in SPTag, each fixing the key and the default so
 * callers pass only a context and value. SettingClient builds its checks on these, such as
 * environment validity, login state and refresh timing. Most text keys default to an empty string
 * and most int keys to 0, so an unset value cannot be told apart from a stored empty string or 0.
 * getUserName is the one getter that combines two keys.
 */
package io.alvarix.app.storage.setting;

import android.content.Context;

public class SettingHelper extends SPHelper {

    public static void setFCMToken(Context context, String fcmToken) {
        putString(context, SPTag.FCM_TOKEN, fcmToken);
    }

    public static String getFCMToken(Context context) {
        // An empty default lets callers test for an unset token with length or equals checks
        // instead of null checks.
        return getString(context, SPTag.FCM_TOKEN, "");
    }

    public static void setNotificationID(Context context, int notificationID) {
        putInt(context, SPTag.NOTIFICATION_ID, notificationID);
    }

    public static int getNotificationID(Context context) {
        // Returns 0 until a value has been stored.
        return getInt(context, SPTag.NOTIFICATION_ID, 0);
    }

    public static void setVersionCheckTime(Context context, String time) {
        putString(context, SPTag.APP_VERSION_CHECK_TIME, time);
    }

    public static String getVersionCheckTime(Context context) {
        // SettingClient.shouldCheckAppVersion treats the empty default as never checked, so
        // clearing this key makes the next check due at once.
        return getString(context, SPTag.APP_VERSION_CHECK_TIME, "");
    }

    public static void setCatalogsCheckTime(Context context, String time) {
        putString(context, SPTag.CATALOGS_CHECK_TIME, time);
    }

    public static String getCatalogsCheckTime(Context context) {
        // SettingClient.shouldCheckCatalogs treats the empty default as never checked, so clearing
        // this key forces a catalog check.
        return getString(context, SPTag.CATALOGS_CHECK_TIME, "");
    }

    public static void setTokenApi(Context context, String token) {
        putString(context, SPTag.APP_TOKEN, token);
    }

    public static String getTokenApi(Context context) {
        // SettingClient.isUserLoggedIn counts any non-empty token as logged in, so removing this
        // key logs the user out locally.
        return getString(context, SPTag.APP_TOKEN, "");
    }

    public static void setUserId(Context context, int userID) {
        putInt(context, SPTag.USER_ID, userID);
    }

    public static int getUserId(Context context) {
        return getInt(context, SPTag.USER_ID, 0);
    }

    public static void setUserMobile(Context context, String mobile) {
        putString(context, SPTag.USER_MOBILE, mobile);
    }

    public static String getUserMobile(Context context) {
        return getString(context, SPTag.USER_MOBILE, "");
    }

    public static void setUserFirstName(Context context, String firstName) {
        putString(context, SPTag.USER_FIRST_NAME, firstName);
    }

    public static String getUserName(Context context) {
        // Joins first and last name with one space, then trims so a missing part leaves no stray
        // space: first "Sam" and no last name gives "Sam " then "Sam", and neither stored gives "
        // " then "".
        String firstName = getString(context, SPTag.USER_FIRST_NAME, "");
        firstName = firstName + " " + getString(context, SPTag.USER_LAST_NAME, "");

        return firstName.trim();
    }

    public static String getUserFirstName(Context context) {
        return getString(context, SPTag.USER_FIRST_NAME, "");
    }

    public static void setUserLastName(Context context, String lastName) {
        putString(context, SPTag.USER_LAST_NAME, lastName);
    }

    public static String getUserLastName(Context context) {
        return getString(context, SPTag.USER_LAST_NAME, "");
    }

    public static void setUserEmail(Context context, String email) {
        putString(context, SPTag.USER_EMAIL, email);
    }

    public static String getUserEmail(Context context) {
        return getString(context, SPTag.USER_EMAIL, "");
    }

    public static void setFirstTime(Context context, String firstTimeFlag) {
        putString(context, SPTag.FIRST_TIME, firstTimeFlag);
    }

    public static String getFirstTime(Context context) {
        // The default is the text "false", not a boolean, because the flag is stored as a string;
        // callers must compare text.
        return getString(context, SPTag.FIRST_TIME, "false");
    }

    public static void setWebBaseUrl(Context context, String baseUrl) {
        putString(context, SPTag.WEBSITE_BASE_URL, baseUrl);
    }

    public static String getWebBaseUrl(Context context) {
        // SettingClient.hasValidEnvironment needs this and the API, image and short-link base URLs
        // all non-empty, so an empty default marks the environment as incomplete.
        return getString(context, SPTag.WEBSITE_BASE_URL, "");
    }

    public static void setApiBaseUrl(Context context, String baseUrl) {
        putString(context, SPTag.API_BASE_URL, baseUrl);
    }

    public static String getApiBaseUrl(Context context) {
        return getString(context, SPTag.API_BASE_URL, "");
    }

    public static void setImageBaseUrl(Context context, String baseUrl) {
        putString(context, SPTag.IMAGE_BASE_URL, baseUrl);
    }

    public static String getImageBaseUrl(Context context) {
        return getString(context, SPTag.IMAGE_BASE_URL, "");
    }

    public static void setShortlinkBaseUrl(Context context, String baseUrl) {
        putString(context, SPTag.SHORT_LINK_BASE_URL, baseUrl);
    }

    public static String getShortlinkBaseUrl(Context context) {
        return getString(context, SPTag.SHORT_LINK_BASE_URL, "");
    }

    public static void setEnvironmentUrl(Context context, String url) {
        putString(context, SPTag.ENVIRONMENT_URL, url);
    }

    public static String getEnvironmentUrl(Context context) {
        // Unlike the base URL getters, this has a non-empty default so the environment call can be
        // made before any URL has been stored.
        return getString(context, SPTag.ENVIRONMENT_URL,
                "https://api.appservice.example/api/v3/app/environment");
    }

    public static void setLoginSession(Context context, int sessionID) {
        putInt(context, SPTag.LOGIN_SESSION, sessionID);
    }

    public static int getLoginSession(Context context) {
        // Returns 0 when unset; SettingClient.setLoginSession stores only ids above 0.
        return getInt(context, SPTag.LOGIN_SESSION, 0);
    }

    public static void setAppSession(Context context, int sessionID) {
        putInt(context, SPTag.APP_SESSION, sessionID);
    }

    public static int getAppSession(Context context) {
        // Returns 0 when unset; SettingClient.setAppVersionAndSession stores only ids above 0.
        return getInt(context, SPTag.APP_SESSION, 0);
    }

    public static int getShippingAddressId(Context context) {
        return getInt(context, SPTag.SHIPPING_ADDRESS_ID, 0);
    }

    public static void setShippingAddressId(Context context, int shippingAddressId) {
        putInt(context, SPTag.SHIPPING_ADDRESS_ID, shippingAddressId);
    }

    public static int getBillingAddressId(Context context) {
        return getInt(context, SPTag.BILLING_ADDRESS_ID, 0);
    }

    public static void setBillingAddressId(Context context, int billingAddressId) {
        putInt(context, SPTag.BILLING_ADDRESS_ID, billingAddressId);
    }

    /**
     * Check the devices for are already registered for following project OR not.
     *
     * @return the flag indicated whether device are registared OR not, for given project
     */
    public static boolean isSendRegisterDeviceReq(Context context, boolean def) {
        // The caller's def decides the result until the flag has been written once.
        return getBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, def);
    }

    public static void sendRegisterDeviceReq(Context context, boolean req) {
        putBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, req);
    }

    public static long getAppVersionCode(Context context, long def) {
        // SettingClient.versionUpdated passes -1 here, so on first run any real version code
        // compares greater and triggers the forced environment and enterprise updates.
        return getLong(context, SPTag.APP_VERSION_CODE, def);
    }

    public static void setAppVersionCode(Context context, long versionCode) {
        putLong(context, SPTag.APP_VERSION_CODE, versionCode);
    }

    public static void setSource(Context context, String source) {
        putString(context, SPTag.KEY_SOURCE, source);
    }

    public static String getSource(Context context) {
        // SettingClient.setEnvironment stores this only when the response carries a non-empty
        // source.
        return getString(context, SPTag.KEY_SOURCE, "");
    }

    public static int getEnterpriseProjectId(Context context) {
        // Returns 0 until a project id has been stored.
        return getInt(context, SPTag.KEY_ENTERPRISE_PROJECT_ID, 0);
    }

    public static void setEnterpriseProjectId(Context  context, int projectID) {
        putInt(context, SPTag.KEY_ENTERPRISE_PROJECT_ID, projectID);
    }

    public static String getKioskCountryCodeIso2(Context  context) {
            // The fixed default is returned until a country code has been stored.
            return getString(context, SPTag.KIOSK_COUNTRY_CODE_ISO_2, "IN");
    }

    public static void setKioskCountryCodeIso2(Context  context, String countryCode) {
            putString(context, SPTag.KIOSK_COUNTRY_CODE_ISO_2, countryCode);
    }

    public static String getTag() {
        // A fixed string, not read from preferences.
        return "?tag=a";
    }

    public static boolean isDebug() {
        // Hard-coded rather than stored, so no preference key can switch it on.
        return false;
    }

    /**
     * Whether to show the id below each model title, so that feedback can be given for that model.
     *
     * @return always <code>false</code>
     */
    public static boolean isDebugShowPointId() {
        return false;
    }

    public static boolean isDebugShowTrackId() {
        return false;
    }
}
