/*
 * Builds the app's runtime permission lists and runs a permission request flow around an
 * explanatory dialog. requestPermission turns one permission into a title and a message string
 * resource. requestPermissions decides from shared-preference flags and the current grant state
 * whether to show the dialog. showAppPermissionDialog then either opens the app settings or starts
 * the system request. Two preference keys are kept per permission: the permission name, which
 * stays true until the permission has been asked for, and the name plus "_never_ask", which is
 * cleared once the user presses Continue. The dismiss callback runs whenever the flow ends without
 * a system request being made.
 */
package io.alvarix.app.misc.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.ui.activity.DialogContextWrapper;
import io.alvarix.app.ui.dialog.PermissionDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionUtils implements AppConstants {

    public interface PermissionDismissCallback {
        void onDismiss();
    }

    /**
     * Mandatory permissions are added before optional ones, and the result is never null. Because
     * getMandatoryPermissions currently returns an empty list, the result matches
     * getOptionalPermissions.
     */
    public static ArrayList<String> getAllPermissions(Context context) {
        ArrayList<String> permissionList = new ArrayList<>();
        ArrayList<String> mandatoryList = getMandatoryPermissions();
        if (mandatoryList != null && !mandatoryList.isEmpty()) {
            permissionList.addAll(mandatoryList);
        }
        ArrayList<String> optionalList = getOptionalPermissions(context);
        if (optionalList != null && !optionalList.isEmpty()) {
            permissionList.addAll(optionalList);
        }
        return permissionList;
    }

    public static ArrayList<String> getMandatoryPermissions() {
        ArrayList<String> permissionList = new ArrayList<>();
        return permissionList;
    }

    /**
     * Does a linear equals scan and stops at the first match. It returns false for a null or empty
     * list and for a null or empty permission.
     */
    public static boolean isPermissionExist(ArrayList<String> permissionList, String permission) {
        boolean isExist = false;
        if (permissionList != null && !permissionList.isEmpty() && !TextUtils.isEmpty(permission)) {
            for (String per : permissionList) {
                if (per.equals(permission)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Fine location is always included, while POST_NOTIFICATIONS is added only on API 33
     * (TIRAMISU) and above, since that is the first level where it is a runtime permission.
     */
    public static ArrayList<String> getOptionalPermissions(Context context) {
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissionList;
    }

    public static boolean isLocationPermission(String permission) {
        return Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission);
    }

    /**
     * Returns a string resource id, not text. The storage pair and the location pair each share
     * one text. Any other permission gets msg_permission_not_found for both the title and the
     * message.
     */
    public static int getPermissionText(String permission, boolean getTitle) {
        int nText;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                nText = getTitle ? R.string.msg_permission_storage_title : R.string.msg_permission_storage;
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                nText = getTitle ? R.string.msg_permission_notification_title : R.string.msg_permission_notification;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                nText = getTitle ? R.string.msg_permission_location_title : R.string.msg_permission_location;
                break;
            default:
                nText = R.string.msg_permission_not_found;
                break;
        }
        return nText;
    }

    /**
     * Passes request=false, so the dialog appears only when some permission still has its
     * asked-before flag at the default of true.
     */
    public static void requestPermission(Activity activity, DialogContextWrapper contextWrapper, String permission, int reqCode, PermissionDismissCallback dismissCallback, int themeBgColor, int themeTextColor) {
        requestPermission(activity, contextWrapper, permission, reqCode, false, dismissCallback, themeBgColor, themeTextColor);
    }

    /**
     * The title and message are derived from the permission itself. themeBgColor and themeTextColor
     * are passed on as the dialog's colours.
     */
    public static void requestPermission(Activity activity, DialogContextWrapper contextWrapper, String permission, int reqCode, boolean request, PermissionDismissCallback dismissCallback, int themeBgColor, int themeTextColor) {
        int title = getPermissionText(permission, true);
        int msg = getPermissionText(permission, false);
        // Wraps the single permission in an array so it goes through the same multi-permission
        // path.
        String[] permissions = {permission};
        requestPermissions(activity, contextWrapper, permissions, title, msg, reqCode, request, dismissCallback, themeBgColor, themeTextColor);
    }

    /**
     * Shows the dialog only when the permissions are not all granted and either some permission
     * has never been asked or the caller forces it with request. Otherwise the dismiss callback
     * runs at once. For example, if the permission is already granted, or it was asked before and
     * request is false, no dialog is shown and the callback fires.
     */
    public static void requestPermissions(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, int titleResId, int messageResId, final int reqCode, boolean request, PermissionDismissCallback dismissCallback, int themeBgColor, int themeTextColor) {
        if (permissions == null || permissions.length < 1) {
            return;
        }
        // true when at least one permission has not been asked for yet
        boolean isFirstTime = false;
        for (String permission : permissions) {
            // The key is the bare permission name, and a missing key reads as true (never asked).
            // Both dialog buttons set it to false.
            boolean firstTime = SPHelper.getBoolean(activity, permission, true);
            if (firstTime) {
                isFirstTime = true;
                break;
            }
        }
        // Requires every permission in the array to be granted; one denial is enough to make the
        // dialog eligible.
        boolean granted = isPermissionGranted(activity, permissions);
        if (!granted && (isFirstTime || request)) {
            showAppPermissionDialog(activity, contextWrapper, permissions, titleResId, messageResId, reqCode, dismissCallback, themeBgColor, themeTextColor);
        } else {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }

    public static void showAppPermissionDialog(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, int titleResId, int messageResId, final int reqCode, final PermissionDismissCallback dismissCallback, int themeBgColor, int themeTextColor) {
        if (permissions == null || permissions.length < 1) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
            return;
        }
        // A permission calls for the Settings route when its "_never_ask" flag was cleared by an
        // earlier Continue press and the system no longer offers a rationale, as happens after a
        // permanent denial. On a first run the flag defaults to true, so the button reads
        // Continue.
        boolean showInfo = false;
        for (String permission : permissions) {
            boolean neverAsk = SPHelper.getBoolean(activity, permission + "_never_ask", true);
            boolean showInfoFor = !neverAsk && !PermissionUtils.isShowReqPermission(activity, permission);
            // showInfo is overwritten on each pass, but the break on the first true result means
            // the loop's outcome is true if any permission qualifies.
            showInfo = showInfoFor;
            if (showInfo) {
                break;
            }
        }
        final boolean isGotoSetting = showInfo;
        if (contextWrapper != null) {
            // The positive button reads Settings or Continue depending on isGotoSetting, and the
            // negative button always reads Later.
            PermissionDialog.show(contextWrapper, titleResId, messageResId, isGotoSetting ? R.string.txt_settings : R.string.txt_continue, R.string.txt_later,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isGotoSetting) {
                                IntentUtils.openAppSettings(activity, reqCode);
                            } else {
                                // Both flags are cleared before the system request. This makes the
                                // permission count as asked, and it lets the rationale check above
                                // detect a later permanent denial.
                                for (String permission : permissions) {
                                    SPHelper.putBoolean(activity, permission + "_never_ask", false);
                                    SPHelper.putBoolean(activity, permission, false);
                                }
                                ActivityCompat.requestPermissions(activity, permissions, reqCode);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Later marks each permission as asked, so a later call with
                            // request=false will not show the dialog again. The dismiss callback
                            // then runs.
                            for (String permission : permissions) {
                                SPHelper.putBoolean(activity, permission, false);
                            }
                            if (dismissCallback != null) {
                                dismissCallback.onDismiss();
                            }
                        }
                    }, themeBgColor, themeTextColor);
        }
    }

    public static boolean isShowReqPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
    /**
     * Looks the permission up in the parallel arrays of a permission result. The two arrays must
     * be index-aligned, and the method returns false when the permission is absent.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        boolean grant = false;
        for (int i = 0; i < permissions.length; i++) {
            String per = permissions[i];
            if (permission.equals(per)) {
                grant = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return grant;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only for a non-empty array in which every permission is currently granted, and
     * it stops at the first one that is not. A null or empty array gives false.
     */
    public static boolean isPermissionGranted(Context context, String[] permissions) {
        boolean granted = false;
        if (permissions != null && permissions.length >= 1) {
            boolean allGranted = true;
            for (String permission: permissions) {
                allGranted = isPermissionGranted(context, permission);
                if (!allGranted)
                    break;
            }
            granted = allGranted;
        }
        return granted;
    }
    /**
     * An empty result array counts as not granted. Otherwise every entry must be
     * PERMISSION_GRANTED.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the system would show a rationale for any entry in APP_PERMISSIONS. The loop
     * checks all of them without stopping early and does not request anything itself.
     */
    public static boolean requestPermissions(Activity activity) {
        String[] permissions = APP_PERMISSIONS;
        boolean showInfo = false;
        for (String permission : permissions) {
            if (PermissionUtils.isShowReqPermission(activity, permission)) {
                showInfo = true;
            }
        }
        return showInfo;
    }
}
