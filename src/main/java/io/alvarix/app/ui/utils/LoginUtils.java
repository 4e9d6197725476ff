/*
 * Holds the request codes used to send a user to sign-in, starts the auth screen for a result, and
 * performs logout. Login passes one of these codes to startActivityForResult, so the caller's
 * onActivityResult can tell from the code which action to resume. Logout runs in order: it stops
 * the user's downloads, marks projects as needing authorisation, resets the stored session, clears
 * local data, signs out of Firebase, and restarts the app at the splash screen in a fresh task.
 */
package io.alvarix.app.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.SplashActivity;

/*
 *  Common class for login
 *
 */
public class LoginUtils {

    /**
     * Request codes handed to login; each value is distinct, so onActivityResult can match the
     * returned code to the action that asked for sign-in.
     */
    public final static int RC_LOGIN = 12;
    public final static int RC_NONE = 11;
    public final static int RC_LOGIN_WITH_PROFILE = 13;
    public final static int RC_LOGIN_WITH_USER_ADDRESSES = 14;
    public final static int RC_LOGIN_WITH_CART = 16;
    public final static int RC_LOGIN_WITH_ORDER_HISTORY = 17;
    public final static int RC_LOGIN_WITH_SHARE_PROJECT_TEXT = 18;
    public final static int RC_LOGIN_WITH_SHARE_CATALOG_IMAGE_TEXT = 19;
    public final static int RC_LOGIN_WITH_SHARE_CATEGORY_IMAGE_TEXT = 20;
    public static final int RC_LOGIN_WITH_SHARE_PRODUCT_IMAGE_TEXT = 21;
    public static final int RC_LOGIN_WITH_SHARE_LOCATION_TEXT = 22;
    public static final int ENQUIRY = 23;
    public static final int RC_LOGIN_WITH_ADD_IN_CART = 24;
    public static final int RC_LOGIN_WITH_BROADCASTS = 25;
    public static final int RC_LOGIN_WITH_OUTBOX = 26;
    public static final int RC_LOGIN_WITH_ENQUIRY = 27;
    public static final int RC_LOGIN_WITH_FORM = 28;

    public static void login(Activity activity, int requestCode) {
        // Same as the full overload with null extras, which puts null under "extra_data".
        login(activity, requestCode, null);
    }

    public static void login(Activity activity, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, AuthActivity.class);
        // "isLoginToContinue" is always true here; any extras bundle is nested under "extra_data",
        // not merged into the intent.
        intent.putExtra("isLoginToContinue", true);
        intent.putExtra("extra_data", extras);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void logout(Context context, DBProjectModel projectModel) {
        // Runs while the user id is still stored, because the id is reset to 0 a few lines below.
        APIThread.getInstance().quitAllDownloadingBlock(SettingHelper.getUserId(context));
        // With a project, only that project is flagged for authorisation and an enterprise update
        // is forced; without one, every dashboard project is flagged.
        if (projectModel != null) {
            SettingClient.setAuthorisedUser(context, projectModel.id, true);
            SettingClient.setForceUpdateEnterprise(context, true);
        } else {
            for (DBProjectModel model : DatabaseClient.getDashboardProjects(context))
                SettingClient.setAuthorisedUser(context, model.id, true);
        }
        SettingHelper.setTokenApi(context, "");
        SettingHelper.setUserId(context, 0);
        SettingHelper.setFirstTime(context, "false");
        SettingHelper.setLoginSession(context, 0);
        // Enterprise builds with a non-private project keep their database and clear only user
        // info; every other case wipes the database and the image data.
        if (AppUtils.isEnterpriseApp(context) && !AppUtils.isPrivateProject(projectModel)) {
            DatabaseClient.cleanUserInfo(context);
        } else {
            DatabaseClient.cleanDatabase(context);
            ImageUtils.clearData(context);
        }
        FirebaseAuth.getInstance().signOut();
        // Clears the "continueWithoutLogin" choice, so the next launch does not skip sign-in.
        SPHelper.putBoolean(context, "continueWithoutLogin", false);
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK has effect only together with FLAG_ACTIVITY_NEW_TASK, so both
        // are set here to remove the old activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
