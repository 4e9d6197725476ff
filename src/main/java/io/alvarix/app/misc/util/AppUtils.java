/*
 * Static helpers that read the installed package's version name, version code and package name,
 * returning an empty string or zero when the lookup throws. They also classify the stored source
 * setting as enterprise or mini app, decide whether a logged-in user lacks access to a private
 * project, and format a badge count.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;

public class AppUtils {
    /**
     * Reads versionName for this context's own package; any exception leaves the empty string in
     * place.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        return appVersion;
    }

    /**
     * versionCode is an int widened to long; any failure returns 0.
     */
    public static long getAppVersionCode(Context context) {
        long appVersion = 0;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignore) {
        }
        return appVersion;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception ignore) {
        }
        return packageName;
    }

    /**
     * A null or empty source counts as not enterprise; otherwise it must equal the enterprise
     * constant's name exactly.
     */
    public static boolean isEnterpriseApp(Context context) {
        String source = SettingHelper.getSource(context);
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return AppConstants.SourceType.ENTERPRISE_APP.name.equals(source);
    }

    /**
     * Maps the stored source to a platform label; any type other than the two listed gives an
     * empty string.
     */
    public static String getSourceType(Context context) {
        AppConstants.SourceType sourceType = AppConstants.SourceType.getByName(SettingHelper.getSource(context));
        switch (sourceType) {
            case ENTERPRISE_APP:
                return "enterprise_app_android";
            case MINI_APP:
                return "mini_app_android";
            default:
                return "";
        }
    }

    /**
     * True only when context and model are non-null, the project is private, the user is not
     * authorised for this project id, and a user is logged in; the settings checks run only once
     * the earlier checks pass.
     */
    public static boolean isUnAuthorizeUser(Context context, DBProjectModel projectModel) {
        return (context != null) && projectModel != null && projectModel.is_private
                && !SettingClient.isAuthorisedUser(context, projectModel.id, true)
                && SettingClient.isUserLoggedIn(context);
    }

    public static boolean isPrivateProject(DBProjectModel projectModel) {
        if (projectModel == null) {
            return false;
        }
        return projectModel.is_private;
    }

    /**
     * If count is between 1 and 99, return the exact count as a String.
     * If count is 100 or more, return 99+.
     * If count is less than or equal to 0, return an empty String.
     */
    public static String getOrderCountInLimitedString(int count) {
        String strCount = "";
        if (count > 0 && count < 100) {
            strCount = String.valueOf(count);
        } else if (count >= 100) {
            strCount = "99+";
        }
        return strCount;
    }
}
