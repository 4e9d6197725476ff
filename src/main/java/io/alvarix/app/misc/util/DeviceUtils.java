/*
 * Static helpers that read screen size, orientation, the app's version, the secure Android ID, and
 * hardware, memory and permission details from a Context. getDeviceToRegister combines identity,
 * version, push-token and user fields with the getSystemInfo snapshot into one JSON object. The
 * width, height, ID and version getters swallow their failures and return a default (0, "unknown"
 * or "") instead of throwing. getSystemInfo and getDeviceToRegister let JSONException propagate.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.storage.setting.SettingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some operations related to device (Screen Looking, Permission etc)
 */
public class DeviceUtils {

    /*
    Get Device resolution
     */
    public static int getPhoneWidth(Context context) {
        // Stays 0 when the window service or display lookup throws, so callers should read 0 as
        // "unknown".
        int deviceWidth = 0;
        try {
            WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width of the default display in pixels, as reported for the current rotation.
            deviceWidth = mWinMgr.getDefaultDisplay().getWidth();
        } catch (Exception e) {

        }

        return deviceWidth;
    }

    public static int getPhoneHeight(Context context) {
        // Same 0 fallback as getPhoneWidth when the lookup throws.
        int deviceHeight = 0;
        try {
            WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            deviceHeight = mWinMgr.getDefaultDisplay().getHeight();
        } catch (Exception e) {

        }

        return deviceHeight;
    }

    public static String getDeviceUID(Context context) {
        // Used only when the lookup throws; if Settings.Secure.getString returns null, that null
        // replaces this default and is returned.
        String device_id = "unknown";

        try {
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {

        }

        return device_id;
    }

    public static int getPixelToDp(Context context, int pixel) {
        Resources resources = context.getResources();
        // The int pixel count is divided by the float density, then rounded; for example, 5 px at
        // density 2.0 gives 2.5, which rounds to 3 dp.
        return Math.round(pixel / resources.getDisplayMetrics().density);
    }

    /**
     * Unlike the other helpers this is an instance method, so it needs a DeviceUtils object.
     * applyDimension multiplies by the density, so 24 dp at density 2.75 gives 66 px.
     */
    public int getDpToPixel(Context context, int dp) {
        Resources resources = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int getVersionCode(Context context) {
        // Returned as 0 when the package lookup throws NameNotFoundException.
        int version = 0;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version =  info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    public static String getVersionName(Context context) {
        // Returned as "" when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName =  info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionName;
    }

    /**
     * accumulate acts like put on a new key, and each key here is written once, so every value
     * stays a scalar rather than becoming a JSON array.
     */
    public static JSONObject getSystemInfo(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // OS
        jsonObject.accumulate("os", "android");
        jsonObject.accumulate("width", displayMetrics.widthPixels);
        jsonObject.accumulate("height", displayMetrics.heightPixels);
        jsonObject.accumulate("density", displayMetrics.density);
        jsonObject.accumulate("density_dpi", displayMetrics.densityDpi);
        jsonObject.accumulate("manufacturer", Build.MANUFACTURER);
        jsonObject.accumulate("device", Build.DEVICE);
        jsonObject.accumulate("display", Build.DISPLAY);
        jsonObject.accumulate("model", Build.MODEL);
        jsonObject.accumulate("os_version", Build.VERSION.RELEASE);
        jsonObject.accumulate("os_api_level", Build.VERSION.SDK_INT);

        // MEMORY
        jsonObject.accumulate("total_ram_mb", MemoryInfoUtil.getTotalRAM(context));
        jsonObject.accumulate("available_ram_mb", MemoryInfoUtil.getAvailableRAM(context));
        jsonObject.accumulate("total_storage_mb", MemoryInfoUtil.getTotalInternalMemorySize());
        jsonObject.accumulate("available_storage_mb", MemoryInfoUtil.getAvailableInternalMemorySize());
        // Passes ImageUtils.getFileSize, applied to the app's storage root with 0L as the start
        // value, through MemoryInfoUtil.formatSize. The empty name makes getDir return the root
        // directory itself.
        jsonObject.accumulate("cached_memory_mb", MemoryInfoUtil.formatSize(ImageUtils.getFileSize(DirectoryUtils.getDir(context, ""), 0L)));

        JSONObject permission = new JSONObject();
        // Adds one boolean per entry of AppConstants.APP_PERMISSIONS, nested under "permissions".
        // A name repeated in that list would make accumulate store an array for that key.
        for (String name : AppConstants.APP_PERMISSIONS) {
            permission.accumulate(name, PermissionUtils.isPermissionGranted(context, name));
        }
        jsonObject.accumulate("permissions", permission);

        return jsonObject;
    }

    public static JSONObject getDeviceToRegister(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.accumulate("package", context.getPackageName());
        jsonObject.accumulate("device_udid", getDeviceUID(context));
        // Sent as a string; it is "0" when the version lookup failed.
        jsonObject.accumulate("version_code", String.valueOf(getVersionCode(context)));
        jsonObject.accumulate("version_name", getVersionName(context));
        jsonObject.accumulate("push_token", SettingHelper.getFCMToken(context));

        jsonObject.accumulate("user_id", SettingHelper.getUserId(context));
        // catalog_id is present only for enterprise apps, so consumers of the payload must treat
        // it as optional.
        if (AppUtils.isEnterpriseApp(context)) jsonObject.accumulate("catalog_id", SettingHelper.getEnterpriseProjectId(context));

        // The full getSystemInfo object is nested under system_info, and its JSONException
        // propagates to the caller.
        jsonObject.accumulate("system_info", getSystemInfo(context));

        return jsonObject;
    }

    public static boolean isHorizontal(Context context) {
        // isHorizontal and isPortrait both return false when the orientation is neither landscape
        // nor portrait, for example ORIENTATION_UNDEFINED.
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }
}
