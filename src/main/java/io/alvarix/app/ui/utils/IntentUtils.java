/*
 * Builds and starts intents, either to this app's own screens, which get id extras such as
 * "project_id", or to outside handlers such as mail, dialer, maps, browser and the app settings
 * page, usually through a titled system chooser. Opening a project starts at launchProject. It
 * sends unpublished or disallowed projects to an error screen and unauthorised users to their own
 * screen. Otherwise it logs analytics and hands off to launchHomePageActivity, which chooses
 * between the profile form, a page-missing error and the home page. Launchers that need a
 * signed-in user send them to LoginUtils.login with a request code instead, and most BaseActivity
 * launchers apply a slide transition right after starting.
 */
package io.alvarix.app.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.component.ContentForm;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.AddProjectUserAddressActivity;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.CartActivity;
import io.alvarix.app.ui.activity.ErrorMessageActivity;
import io.alvarix.app.ui.activity.ErrorProjectUnAuthorizedActivity;
import io.alvarix.app.ui.activity.ErrorProjectUnavailableActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.ImageZoomActivity;
import io.alvarix.app.ui.activity.NavigationMapActivity;
import io.alvarix.app.ui.activity.NavigationMapTrackSecondActivity;
import io.alvarix.app.ui.activity.NavigationSavedPointView2Activity;
import io.alvarix.app.ui.activity.PageActivity;
import io.alvarix.app.ui.activity.ProjectFormActivity;
import io.alvarix.app.ui.activity.ProjectProfileActivity;
import io.alvarix.app.ui.activity.ProjectSettingsActivity;
import io.alvarix.app.ui.activity.ScriptActivity;
import io.alvarix.app.ui.activity.SearchSuggestionActivity;
import io.alvarix.app.ui.activity.TableActivity;
import io.alvarix.app.ui.activity.UpdateProjectUserAddressActivity;
import io.alvarix.app.ui.activity.VideoActivity;
import io.alvarix.app.ui.activity.WebViewActivity;
import io.alvarix.app.ui.component.PageSection;

import java.util.ArrayList;

/*
 *  Helpers for building and launching intents
 *
 */
public class IntentUtils implements AppConstants {

    /**
     * Video URLs are first aimed at this package; launchVideoIntent falls back to any viewer when
     * no activity in it can handle the URL.
     */
    private static final String PACKAGE_YOUTUBE = "com.google.android.youtube";

    /**
     * Title shown on every system chooser in this class, read through LocalizeStringUtils rather
     * than straight from Context resources.
     */
    public static String getOpenWithText(Context context) {
        return LocalizeStringUtils.getString(context, R.string.txt_open_with);
    }

    public static void launchMailIntent(Context context, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:" + email);
        intent.setData(data);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void launchCallIntent(Context context, String number) {
        // ACTION_DIAL only fills the number into a dialer and does not place the call, so no call
        // permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void launchMapIntent(Context context, String latitude, String longitude, String title) {
        String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + title + ")";
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), getOpenWithText
                (context)));
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts("package", name, null) yields "package:<name>", the form
        // ACTION_APPLICATION_DETAILS_SETTINGS expects in order to open this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(Intent.createChooser(intent, getOpenWithText(context)));
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Same screen as the Context overload, but started for a result so the caller's
        // onActivityResult receives requestCode when the user comes back.
        activity.startActivityForResult(Intent.createChooser(intent, getOpenWithText(activity)), requestCode);
    }

    public static void launchCart(Context context, DBProjectModel projectModel) {
        // A logged-out user is sent to login with RC_LOGIN_WITH_CART, but only from an Activity,
        // because starting for a result needs one; from any other Context nothing happens.
        if (SettingClient.isUserLoggedIn(context)) {
            Intent intent = new Intent(context, CartActivity.class);
            intent.putExtra("project_id", projectModel.id);
            context.startActivity(intent);
        } else if(context instanceof Activity) {
            LoginUtils.login((Activity) context, LoginUtils.RC_LOGIN_WITH_CART);
        }
    }

    public static void launchVideoIntent(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PACKAGE_YOUTUBE);
            intent.setData(Uri.parse(url));
            // If no activity in the fixed package resolves, startActivity throws, and the catch
            // reopens the same URL through a generic ACTION_VIEW chooser.
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(Intent.createChooser(intent, LocalizeStringUtils.getString(context, R.string
                    .txt_open_video)));
        }
    }

    public static void launchPlayStore(Context context, String packageName) {
        context.startActivity(getPlayStoreIntent(context, packageName));
    }

    public static Intent getPlayStoreIntent(Context context, String packageName) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                    packageName));
        }
        return Intent.createChooser(intent, getOpenWithText(context));
    }

    public static void launchWebViewActivity(Context context, String title, String url) {
        // Enterprise builds tie the page to the stored enterprise project id; other builds pass -1
        // as the project id.
        launchWebViewActivity(context, AppUtils.isEnterpriseApp(context) ? SettingHelper.getEnterpriseProjectId
                (context) : -1, title, url);
    }

    public static void launchWebViewActivity(Context context, int projectId, String title, String url) {
        // Defaults: empty success URL and requestCode -1, so the page starts with plain
        // startActivity, with the slide animation and FLAG_ACTIVITY_NEW_TASK.
        launchWebViewActivity(context, projectId, title, url, "", -1, true, true);
    }

    public static void launchWebViewActivity(Context context, int projectId, String title, String url, String
            successUrl, int requestCode, boolean isAnimation, boolean isNewTask) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what lets startActivity work from a Context that is not an
        // Activity.
        if (isNewTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("project_id", projectId);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The cast is used only for starting for a result and for the transition, so a plain
        // Context gets no animation.
        BaseActivity activity = (context instanceof BaseActivity) ? (BaseActivity) context : null;
        // With requestCode > 0 the result path calls through this cast, so the caller must then be
        // a BaseActivity; successUrl is only sent as "url_done" on this path.
        if (requestCode > 0) {
            intent.putExtra("url_done", successUrl);
            activity.startActivityForResult(intent, requestCode);
        } else
            context.startActivity(intent);

        // overridePendingTransition has to follow startActivity to affect that transition.
        if (activity != null && isAnimation)
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchUrlIntent(Context context, String url) {
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), getOpenWithText(context)));
    }

    public static void launchHomePageActivity(BaseActivity activity, int projectId) {
        // Defaults: no "update_activity" flag and the back stack is kept.
        launchHomePageActivity(activity, projectId, false, false);
    }

    public static void launchHomePageActivity(BaseActivity activity, int projectId, boolean isUpdateActivity,
                                              boolean isFinishAffinity) {
        // The profile row is looked up by project and by the current user id; if there is no row,
        // the flow goes straight to the project and page checks.
        DBProjectUserModel projectUserModel = DatabaseClient.getProjectUser(activity, projectId, SettingHelper.getUserId(activity));
        if (projectUserModel != null && projectUserModel.isEmptyProjectProfile()) {
            // An empty profile takes priority over the home page: a system PROJECT_PROFILE event
            // is logged and the profile screen opens with onUpdateLaunchHomePage true.
            AnalyticsUtils.logEventProject(activity, new AnalyticsModel(AnalyticsConstants.EVENT.PROJECT_PROFILE,
                    AnalyticsConstants.SOURCE.SYSTEM), projectId);
            launchProjectProfileActivity(activity, projectId,
                    LocalizeStringUtils.getString(activity, R.string.txt_profile), true);
        } else {
            DBProjectModel projectModel = DatabaseClient.getProject(activity, projectId);
            // If the project is not stored, no screen is started, yet finishAffinity below still
            // runs when asked.
            if (projectModel != null) {
                // The home page is the project's app_page_id; if that page is not in the database,
                // an error screen with err_page_unavailable is shown instead.
                if (DatabaseClient.getPage(activity, projectId, projectModel.app_page_id) == null) {
                    Intent intent = new Intent(activity, ErrorMessageActivity.class);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("error_msg", LocalizeStringUtils.getString(activity, R.string.err_page_unavailable));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent intent = new Intent(activity, HomePageActivity.class);
                    intent.putExtra("update_activity", isUpdateActivity);
                    intent.putExtra("project_id", projectId);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
        // Runs after whichever branch was taken and finishes this activity and those below it with
        // the same affinity, so the new screen becomes the root.
        if (isFinishAffinity)
            activity.finishAffinity();
    }

    public static void launchProjectProfileActivity(BaseActivity activity, int projectId,
                                                    String title, boolean onUpdateLaunchHomePage) {
        Intent intent = new Intent(activity, ProjectProfileActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("title", title);
        // "on_back_launch_project" is true only in an enterprise build and only when
        // onUpdateLaunchHomePage is true; "on_update_launch_home_page" copies the flag as given.
        intent.putExtra("on_back_launch_project", AppUtils.isEnterpriseApp(activity) && onUpdateLaunchHomePage);
        intent.putExtra("on_update_launch_home_page", onUpdateLaunchHomePage);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchPageActivity(BaseActivity activity, int projectId, int pageId) {
        Intent intent = new Intent(activity, PageActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Overload for a plain Context: same extras, but no slide transition, since
     * overridePendingTransition needs an Activity.
     */
    public static void launchPageActivity(Context context, int projectId, int pageId) {
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        context.startActivity(intent);
    }

    public static void launchScriptActivity(BaseActivity activity, int projectId, int pageId, int sectionId) {
        Intent intent = new Intent(activity, ScriptActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        intent.putExtra("section_id", sectionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchProjectFormActivity(BaseActivity activity, DBProjectModel projectModel,
                                                 DBPageModel pageModel, DBProjectFormModel projectFormModel) {
        // -1 makes the full overload leave out the "section_id" extra.
        launchProjectFormActivity(activity, projectModel, pageModel, projectFormModel, -1);
    }

    public static void launchProjectFormActivity(BaseActivity activity, DBProjectModel projectModel,
                                                 DBPageModel pageModel, DBProjectFormModel projectFormModel, int
                                                         pageSectionId) {
        // Every early return here starts nothing: a null project or form, a form whose content
        // cannot be read, or a redirect to login.
        if (projectModel == null || projectFormModel == null)
            return;
        ContentForm contentForm = projectFormModel.getContent(activity);
        if (contentForm == null)
            return;
        // A form whose content needs sign-in sends a logged-out user to login with
        // RC_LOGIN_WITH_ENQUIRY instead of opening the form.
        if (contentForm.is_auth_required && !SettingClient.isUserLoggedIn(activity)) {
            LoginUtils.login(activity, LoginUtils.RC_LOGIN_WITH_ENQUIRY);
            return;
        }
        Intent intent = new Intent(activity, ProjectFormActivity.class);
        intent.putExtra("project_id", projectModel.id);
        // "page_id" and "section_id" are optional extras. They are omitted when pageModel is null
        // or pageSectionId is negative, e.g. -1 from the shorter overload.
        if (pageModel != null) {
            intent.putExtra("page_id", pageModel.id);
        }
        intent.putExtra("project_form_id", projectFormModel.id);
        if (pageSectionId > -1) {
            intent.putExtra("section_id", pageSectionId);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchTableActivity(BaseActivity activity, int projectId, int pageId, int sectionId) {
        Intent intent = new Intent(activity, TableActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("page_id", pageId);
        intent.putExtra("section_id", sectionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchImageZoomActivity(BaseActivity activity, int projectId,
                                               ArrayList<DBFileModel> dbFileModels, int position, boolean isTitleVisibility) {
        Intent intent = new Intent(activity, ImageZoomActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("title_visibility", isTitleVisibility);
        // putParcelableArrayListExtra requires the list elements to be Parcelable; "position"
        // picks the image that is shown first.
        intent.putParcelableArrayListExtra("files", dbFileModels);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchVideoPlay(Context context, DBFileModel dbFileModel) {
        // Only the file's project_id and id are forwarded, so dbFileModel must not be null.
        launchVideoPlay(context, dbFileModel.project_id, dbFileModel.id);
    }

    private static void launchVideoPlay(Context context, int projectId, int fileId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("file_id", fileId);
        context.startActivity(intent);
    }

    public static void launchAddProjectUserAddressActivity(BaseActivity activity, int projectId, int rcCode) {
        Intent intent = new Intent(activity, AddProjectUserAddressActivity.class);
        intent.putExtra("project_id", projectId);
        // rcCode 0 or below starts the screen plainly; any positive rcCode starts it for a result
        // with that code.
        if (rcCode < 1)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, rcCode);
    }

    public static void launchUpdateProjectUserAddressActivity(BaseActivity activity, int projectId,
                                                              DBProjectUserAddressModel projectUserAddressModel, int rcCode) {
        Intent intent = new Intent(activity, UpdateProjectUserAddressActivity.class);
        intent.putExtra("project_id", projectId);
        // The address model travels as an Intent extra, so it is marshalled rather than shared
        // with the new activity.
        intent.putExtra("project_user_address", projectUserAddressModel);
        if (rcCode < 1)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, rcCode);
    }

    public static void launchProject(BaseActivity activity, DBProjectModel projectModel,
                                     AnalyticsConstants.EVENT event, AnalyticsConstants.SOURCE source) {
        // Defaults to not finishing the affinity; the next overload also defaults updateActivity
        // to false.
        launchProject(activity, projectModel, event, source, false);
    }

    public static void launchProject(BaseActivity activity, DBProjectModel projectModel,
                                     AnalyticsConstants.EVENT event, AnalyticsConstants.SOURCE source, boolean finishAffinity) {
        launchProject(activity, projectModel, false, event, source, finishAffinity);
    }

    public static void launchProject(BaseActivity activity, DBProjectModel projectModel, boolean updateActivity,
                                     AnalyticsConstants.EVENT event, AnalyticsConstants.SOURCE source, boolean finishAffinity) {
        // A null activity or project starts nothing.
        if (activity == null || projectModel == null) {
            return;
        }
        // Checked first: an unpublished project, or an enterprise build where the project lacks
        // the APP permission, shows the unavailable screen and clears the task.
        if (!projectModel.isPublished() || (AppUtils.isEnterpriseApp(activity) && !BaseActivity.hasPermission(projectModel, VirtuAppPermission.APP))) {
            launchErrorActivity(activity, projectModel, ErrorProjectUnavailableActivity.class);
        } else {
            // Only projects that pass the first check reach the unauthorised-user check.
            if (AppUtils.isUnAuthorizeUser(activity, projectModel)) {
                launchUnAuthorizedActivity(activity, projectModel);
            } else {
                // Analytics are logged only when both event and source are given, so callers can
                // pass null to skip logging.
                if (event != null && source != null) {
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(event, source), projectModel);
                }
                launchHomePageActivity(activity, projectModel.id, updateActivity, finishAffinity);
            }
        }
    }

    public static void launchUnAuthorizedActivity(Context context, DBProjectModel projectModel) {
        Intent intent = new Intent(context, ErrorProjectUnAuthorizedActivity.class);
        intent.putExtra("project_id", projectModel.id);
        // "has_back" is false in enterprise builds and true otherwise.
        intent.putExtra("has_back", !AppUtils.isEnterpriseApp(context));
        context.startActivity(intent);
    }

    public static void launchErrorActivity(BaseActivity activity, DBProjectModel projectModel, Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("project_id", projectModel.id);
        activity.startActivity(intent);
        // The error screen replaces the current task stack, because finishAffinity runs right
        // after it starts.
        activity.finishAffinity();
    }

    public static void launchSearchSuggestion(Context context, DBProjectModel projectModel) {
        // An empty query opens the suggestions screen with no search text.
        launchSearchSuggestion(context, projectModel, "");
    }

    public static void launchSearchSuggestion(Context context, DBProjectModel projectModel, String query) {
        Intent intent = new Intent(context, SearchSuggestionActivity.class);
        intent.putExtra("project_id", projectModel.id);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    public static void launchProjectManageActivity(BaseActivity activity, int projectId, boolean
            onBackLaunchProject) {
        Intent intent = new Intent(activity, ProjectSettingsActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("on_back_launch_project", onBackLaunchProject);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void launchMapActivity(Context context, DBProjectModel projectModel, DBPageModel pageModel, PageSection section) {
        Intent intent = new Intent(context, NavigationMapActivity.class);
        // All three models are dereferenced, so none may be null; the section id goes under
        // "page_section_id", not the "section_id" key the other launchers use.
        intent.putExtra("project_id", projectModel.id);
        intent.putExtra("page_id", pageModel.id);
        intent.putExtra("page_section_id", section.id);
        context.startActivity(intent);
    }

    public static void launchMapPointActivity(Context context, int projectId) {
        Intent intent = new Intent(context, NavigationSavedPointView2Activity.class);
        intent.putExtra("project_id", projectId);
        context.startActivity(intent);
    }

    public static void launchMaps(Context context, int projectId) {
        // Same map activity as launchMapActivity, but with only the project id and no page or
        // section extras.
        Intent intent = new Intent(context, NavigationMapActivity.class);
        intent.putExtra("project_id", projectId);
        context.startActivity(intent);
    }

    public static void launchMapTrackActivity(Context context, int projectId) {
        Intent intent = new Intent(context, NavigationMapTrackSecondActivity.class);
        intent.putExtra("project_id", projectId);
        context.startActivity(intent);
    }
}
