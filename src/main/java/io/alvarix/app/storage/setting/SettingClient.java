package io.alvarix.app.storage.setting;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.api.APIAppEnvironmentModel;
import io.alvarix.app.model.api.APIAppVersionModel;
import io.alvarix.app.model.server.ServerEnvironmentConfigModel;
import io.alvarix.app.model.server.ServerLoginSessionModel;
import io.alvarix.app.model.server.ServerUserModel;
import io.alvarix.app.ui.utils.TimeUtils;

/**
 * All the stored preferences and other are managed from here.
 */
public class SettingClient implements AppConstants {

    /**
     * Stores the environment urls received from the server, schedules the next
     * environment update and stores the source of the app.
     *
     * @param context         Context (Activity, Application...)
     * @param environmentResp Getting after app starts, and parsing it.
     */
    public static void setEnvironment(Context context, APIAppEnvironmentModel environmentResp) {
        // Only configs whose title matches one of the four URL keys are stored; other titles are
        // ignored, and a URL absent from the response keeps its previous value.
        if (environmentResp != null && environmentResp.environment != null) {
            // A null environment_configs list throws here, since only the response and environment
            // are null-checked.
            for (ServerEnvironmentConfigModel environmentConfigsResp : environmentResp.environment.environment_configs) {
                if (SPTag.WEBSITE_BASE_URL.equalsIgnoreCase(environmentConfigsResp.title)) {
                    SettingHelper.setWebBaseUrl(context, environmentConfigsResp.config);
                } else if (SPTag.API_BASE_URL.equalsIgnoreCase(environmentConfigsResp.title)) {
                    SettingHelper.setApiBaseUrl(context, environmentConfigsResp.config);
                } else if (SPTag.SHORT_LINK_BASE_URL.equalsIgnoreCase(environmentConfigsResp.title)) {
                    SettingHelper.setShortlinkBaseUrl(context, environmentConfigsResp.config);
                } else if (SPTag.IMAGE_BASE_URL.equalsIgnoreCase(environmentConfigsResp.title)) {
                    SettingHelper.setImageBaseUrl(context, environmentConfigsResp.config);
                }
            }

            // set next update time
            setEnvironmentUpdateTime(context, ENV_NEXT_UPDATE_TIME_IN_DAYS);
        }

        // set the source of app
        if (environmentResp != null && !TextUtils.isEmpty(environmentResp.source)) {
            SettingHelper.setSource(context, environmentResp.source);
        }
    }


    /**
     * Check if all environment settings are not null/valid.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if all urls details are not null/empty,
     * otherwise <code>false</code>.
     */
    public static boolean hasValidEnvironment(Context context) {
        // The getters default to "", so a never-set URL counts as invalid; all four must be
        // non-empty.
        if (SettingHelper.getApiBaseUrl(context).equals("")) {
            return false;
        } else if (SettingHelper.getImageBaseUrl(context).equals("")) {
            return false;
        } else if (SettingHelper.getShortlinkBaseUrl(context).equals("")) {
            return false;
        }
        return !SettingHelper.getWebBaseUrl(context).equals("");
    }

    /**
     * Setting app version for current session.
     *
     * @param context     Context (Activity, Application...)
     * @param versionResp version response.
     */
    public static void setAppVersionAndSession(Context context, APIAppVersionModel versionResp) {
        // The session and check time are saved only when a non-empty change log and a positive
        // session id are both present; otherwise the next check is not postponed.
        if (versionResp.app_version != null && !TextUtils.isEmpty(versionResp.app_version.change_log)) {
            if (versionResp.app_session != null && versionResp.app_session.id > 0) {
                SettingHelper.setAppSession(context, versionResp.app_session.id);
                SettingHelper.setVersionCheckTime(context, TimeUtils.getCurrentTimeAsText());
            }
        }
    }

    /**
     * Check check for 'app version' needs to refesh OR not.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if it exceeds 24hrs from last called, otherwise <code>false</code>
     */
    public static boolean shouldCheckAppVersion(Context context) {
        String prevTime = SettingHelper.getVersionCheckTime(context);
        // An empty stored time means never checked, so the check is due; 1440 minutes is 24 hours.
        boolean shouldCall = prevTime.length() <= 0 ||
                TimeUtils.getDateDiffInMinutes(prevTime, TimeUtils.getCurrentTimeAsText()) > 1440L;

        // Without internet access this always returns false, regardless of elapsed time.
        return WifiUtils.isInternetAccess(context) ? shouldCall : false;
    }

    /**
     * Check check for 'catalogs' needs to refesh OR not.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if it exceeds 24hrs from last called, otherwise <code>false</code>
     */
    public static boolean shouldCheckCatalogs(Context context) {
        // Same 24-hour rule as the version check, keyed on the catalogs check time.
        String prevTime = SettingHelper.getCatalogsCheckTime(context);
        boolean shouldCall = prevTime.length() <= 0 ||
                TimeUtils.getDateDiffInMinutes(prevTime, TimeUtils.getCurrentTimeAsText()) > 1440L;

        return WifiUtils.isInternetAccess(context) ? shouldCall : false;
    }

    /**
     * Update all user profile changes to local storage.
     */
    public static void updateProfile(Context context, ServerUserModel profileResp) {
        // Every field is overwritten, including with nulls from the response.
        if (profileResp != null) {
            SettingHelper.setUserId(context, profileResp.id);
            SettingHelper.setUserFirstName(context, profileResp.first_name);
            SettingHelper.setUserLastName(context, profileResp.last_name);
            SettingHelper.setUserMobile(context, profileResp.mobile);
            SettingHelper.setUserEmail(context, profileResp.email);
        }
    }

    /**
     * Set user logged-in current session.
     */
    public static void setLoginSession(Context context, ServerLoginSessionModel loginSessionResp) {
        // A session id of zero or less leaves both the session and the token untouched.
        if (loginSessionResp != null && loginSessionResp.id > 0) {
            SettingHelper.setLoginSession(context, loginSessionResp.id);
            SettingHelper.setTokenApi(context, loginSessionResp.api_token);
        }
    }

    /**
     * Check if user is alraedy logged-in earlier.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if user is already logged-in otherwise <code>false</code>.
     */
    public static boolean isUserLoggedIn(Context context) {
        // Login state is judged only by the stored API token, not by the login session id.
        return !StringUtils.isEmptyString(SettingHelper.getTokenApi(context));
    }

    /**
     * Check for environment urls to be upadated or not.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if it exceeds the env next update time,
     * otherwise <code>false</code>.
     */
    public static boolean isUpdateEnvironment(Context context) {
        // With no stored value the default 0 lies in the past, so a fresh install always reports
        // an update as due.
        long nextUpdateTime = SettingHelper.getLong(context, SPTag.ENV_NEXT_UPDATE_TIME, 0);
        long timeDiff = nextUpdateTime - System.currentTimeMillis();

        return (timeDiff < 0);
    }

    /**
     * Set after how much days environment should update urls.
     *
     * @param context    Context (Activity, Application...)
     * @param afterUpate number of days.
     */
    public static void setEnvironmentUpdateTime(Context context, int afterUpate) {
        // DAY_IN_MILLIS is a long, so the product does not overflow int; 30 days adds
        // 2,592,000,000 ms.
        long nextUpdateTime = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * afterUpate);
        SettingHelper.putLong(context, SPTag.ENV_NEXT_UPDATE_TIME, nextUpdateTime);
    }

    /**
     * Check for app version updated.
     *
     * @param context Context (Activity, Application...)
     */
    public static void versionUpdated(Context context) {
        // The default -1 is below any real version code, so the first run always counts as an
        // update.
        long storedCode = SettingHelper.getAppVersionCode(context, -1);
        long currentCode = AppUtils.getAppVersionCode(context);
        // Only an increase triggers; a downgrade leaves the stored code and flags unchanged.
        if (storedCode < currentCode) {
            SettingHelper.setAppVersionCode(context, currentCode);

            // force update the environments after an app update
            setForceUpdateEnvironment(context, true);
            // Both flags stay true until the caller clears them after a successful fetch.
            setForceUpdateEnterprise(context, true);
        }
    }

    /**
     * Check whether we have to forcefully update the environment details or not.
     *
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if environment has to forcefully
     * update otherwise <code>false</code>
     */
    public static boolean forceUpdateEnvironment(Context context) {
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, false);
    }

    /**
     * Set the flag so that forcefully update the environemnt urls.
     * Pass this flag as <code>false</code>, once if the fetching of data is
     * completed, so that next calls will only check timer/date based update,
     * not by force.
     *
     * @param context           Context (Activity, Application...)
     * @param forceUpdateStatus save the status so that on basis of that we can determined
     *                          weather we have to update the environment content or not.
     */
    public static void setForceUpdateEnvironment(Context context, boolean forceUpdateStatus) {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENV, forceUpdateStatus);
    }

    public static boolean forceUpdateEnterprise(Context context) {
        return SettingHelper.getBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, false);
    }

    public static void setForceUpdateEnterprise(Context context, boolean forceUpdateStatus) {
        SettingHelper.putBoolean(context, SPTag.KEY_FORCE_UPDATE_ENTERPRISE, forceUpdateStatus);
    }

    /**
     * Set whether user is authorized or not
     *
     * @param context                Context (Activity, Application...)
     * @param isAuthorisedUserStatus save the status so that on basis of that we can determined
     *                               weather user is authorised or not.
     */
    public static void setAuthorisedUser(Context context, int kioskId, boolean isAuthorisedUserStatus) {
        // The flag is kept per kiosk id, so authorising one kiosk does not affect another.
        SettingHelper.putBoolean(context, SPTag.IS_AUTHORISED + "_" + kioskId, isAuthorisedUserStatus);
    }

    /**
     * @param context Context (Activity, Application...)
     * @return <code>true</code> if user is authorized
     * otherwise <code>false</code>
     */
    public static boolean isAuthorisedUser(Context context, int kioskId, boolean defaultValue) {
        // The third argument is the default returned when nothing was stored for this kiosk.
        return SettingHelper.getBoolean(context, SPTag.IS_AUTHORISED + "_" + kioskId, defaultValue);
    }
}
