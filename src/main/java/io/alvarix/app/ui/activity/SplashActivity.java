/*
 * Runs the app's startup sequence. The first configData call checks or fetches the API
 * environment. An enterprise build then fetches its project if none is stored. After that it
 * checks the app version, resolves the login state, registers and syncs the project, and launches
 * either that project or the home screen. Requests that pass apiClientCallBack come back through
 * onApiClientSuccess, which reloads stored project data and dispatches on the APITag to the next
 * step. Boolean stage flags stop the steps from running twice; the login flag is cleared so the
 * login step can run again after login or permission results.
 */
package io.alvarix.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.location.CurrentLocation;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.NotificationUtils;
import io.alvarix.app.misc.util.PermissionUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.component.Channel;
import io.alvarix.app.model.ui.NotificationCustomDataModel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageScreenStyle;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Receives API results as APIClientCallBack. The apiClientCallBack field refers to this same
 * instance and is the one passed to requests whose results should drive the next step.
 */
public class SplashActivity extends BaseActivity implements APIClientCallBack, AppConstants {
    private static final String LOG_CLASS = "SplashActivity";

    private ImageView ivLogo;
    private TextView tvPoweredBy;

    /**
     * Set on a successful REQUEST_LOGIN result to whether the project is private, then consumed by
     * the next syncEnterpriseProject call.
     */
    private boolean forceSync;
    /**
     * Set in onCreate so that only the first configData call runs checkEnvironment. Later calls
     * from checkEnterpriseAvailability find it false.
     */
    private boolean isEnvironmentCheck;
    private boolean isRegisterDevice;
    /**
     * Static, so the value outlives this activity instance within the process. It is set before
     * the countries request and set back to false when the COUNTRIES response reports failure,
     * which lets a later downloadCountries call try again.
     */
    private static boolean isDownloadCountries;

    private PageScreenStyle screenStyle;
    private DBProjectModel project;
    private DBPageModel homePage;
    /**
     * These two values are reset to true by every loadFromStorage call and only a stored
     * enterprise project with a channel changes them.
     */
    private boolean showLoginScreen;
    private boolean isEmptyOnBoardingImages;
    /**
     * Becomes true the first time a sync runs with apiClientCallBack. From then on, the anonymous
     * callback from the pre-login background sync also forwards its results to onApiClientSuccess.
     */
    private boolean isShowProjectDownloadStatus;

    /**
     * Guard for checkEnterprise. It is set on the first call and not cleared anywhere in this
     * class.
     */
    private boolean runningEnterpriseApi;

    private static final int ACTION_CONTINUE_WITH_OUT_LOGIN = 542;
    private int action;

    /**
     * Tag of the request that last showed the progress dialog. Only a response with the same tag
     * hides it.
     */
    private APITag tag;
    /**
     * Compared by identity in syncEnterpriseProject to tell the main flow's callback apart from
     * the pre-login wrapper.
     */
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        LocalizeStringUtils.setCode("", "");
        setupActivity(LOG_CLASS, R.layout.activity_splash, TAG.NO_ACTION_BAR);

        // One-time housekeeping before any flow step: old database removal, version update
        // bookkeeping, notification channels and app directory cleanup.
        DatabaseClient.deleteOldDatabase(mContext);
        SettingClient.versionUpdated(mContext);
        NotificationUtils.createChannels(mContext);
        // Makes the upcoming configData call start the environment check.
        isEnvironmentCheck = true;
        ImageUtils.cleanAppDirectories(mContext);
        initGoogleMapServices();
        // Writes null for the projectsReqInfo preference key on every launch of this screen.
        SPHelper.putStringSet(mContext, "projectsReqInfo", null);
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SPLASH, AnalyticsConstants.SOURCE.SPLASH));
        SettingHelper.sendRegisterDeviceReq(mContext, true);
        // Reads notification custom data from the launching intent.
        NotificationCustomDataModel.parse(getIntent());
    }

    /**
     * Creates a MapView on a worker thread and runs it straight through create, pause and destroy.
     * Any exception is swallowed, so startup continues either way.
     */
    private void initGoogleMapServices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MapView mapView = new MapView(getApplicationContext());
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                } catch (Exception e) {
                    // ignore this exception
                }
            }
        }).start();
    }

    @Override
    public void loadFromStorage() {
        // Defaults used when there is no enterprise project: the login screen is shown and
        // onboarding counts as empty. project, screenStyle and homePage are not reset here, so
        // earlier values remain when the lookup below is skipped.
        showLoginScreen = true;
        isEmptyOnBoardingImages = true;
        if (AppUtils.isEnterpriseApp(mContext)) {
            int enterpriseProjectId = SettingHelper.getEnterpriseProjectId(mContext);
            if (enterpriseProjectId > 0) {
                project = DatabaseClient.getProject(mContext, enterpriseProjectId);
                if (project != null) {
                    screenStyle = ComponentParser.parseScreenStyle(mContext, project);
                    homePage = DatabaseClient.getPage(mContext, enterpriseProjectId, project.app_page_id);
                    Channel channel = project.getChannel();
                    if (channel != null) {
                        showLoginScreen = channel.is_show_login_screen;
                        ArrayList<DBFileModel> fileItems = DatabaseClient.getListFilesByIds(mContext, channel.onboarding_file_ids);
                        // A null or empty file list both count as having no onboarding images.
                        // showLogin uses this value.
                        isEmptyOnBoardingImages = fileItems == null || fileItems.isEmpty();
                    }
                }
            }
        }
    }

    @Override
    public void findView() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        tvPoweredBy = (TextView) findViewById(R.id.powered_by);
    }

    @Override
    public void configView() {
        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext, R.string.msg_powered_by));
    }

    @Override
    public void configData() {
        // Header and screen colors come from the stored project's style when one was parsed.
        // Otherwise the base class values stay.
        if (screenStyle != null) {
            mColorBG = screenStyle.header_bg_color.color;
            mColorText = screenStyle.header_color.color;
            mColorScreen = screenStyle.bg_color.color;
        }
        if (isEnvironmentCheck) {
            checkEnvironment();
            isEnvironmentCheck = false;
        }
    }

    @Override
    public void onApiClientSuccess(String message, APITag apiTag) {
        // Hides the dialog only if this tag owns it, so a background response such as COUNTRIES
        // does not close another request's dialog.
        hideProgressDialog(apiTag);
        // Reloaded before every dispatch, so steps such as checkEnterpriseResponse see a project
        // that the response just stored.
        loadFromStorage();
        if (apiTag == APITag.ENVIRONMENT) {
            checkEnvironmentResponse();
        } else if (apiTag == APITag.SESSION) {
            checkAppVersionResponse(message);
        } else if (apiTag == APITag.REGISTER_PROJECT) {
            // Proceeds either on a successful registration or when continue-without-login is
            // stored, even if registration failed.
            if ("api_client_success".equals(message) || SPHelper.getBoolean(mContext, "continueWithoutLogin", false)) {
                checkEnterpriseAvailability();
            }
        } else if (apiTag == APITag.ENTERPRISE) {
            checkEnterpriseResponse();
        } else if (apiTag == APITag.PROJECT_SYNC) {
            downloadEnterpriseProjectResponse(message);
        } else if (apiTag == APITag.COUNTRIES) {
            // Any message other than the failure text, compared case-insensitively, marks
            // countries as downloaded.
            isDownloadCountries = !"api_client_failed".equalsIgnoreCase(message);
        } else if (apiTag == APITag.REGISTER_DEVICE) {
            // nothing to do
        }
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PERMISSION_ACTIVITY is the permission screen. The flag is cleared only on
        // RESULT_OK, so a cancelled screen is asked for again on the next attempt.
        if (requestCode == REQUEST_PERMISSION_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                SPHelper.putBoolean(mContext, "isPermissionAsk", false);
                // Resumes the step that was waiting on the permission screen, recorded in action
                // by isPermissionGranted.
                if (action == ACTION_CONTINUE_WITH_OUT_LOGIN) {
                    continueWithoutLogin();
                }
            } else {
                // Cancelling the permission screen closes the splash.
                finish();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // A private project gets a forced sync after login. The login stage flag is
                // cleared so checkLoginSession runs again with freshly loaded data.
                forceSync = AppUtils.isPrivateProject(project);
                isStageLoginArrived = false;
                loadFromStorage();
                checkLoginSession();
            } else {
                // Leaving the auth screen without RESULT_OK closes the splash.
                finish();
            }
        }
    }

    private void launchApp() {
        // An enterprise build with a stored project opens that project. forceTokenUpdate comes
        // from the "update_activity" extra of the launching intent and defaults to false.
        if (AppUtils.isEnterpriseApp(mContext) && project != null) {
            Intent intent = getIntent();
            boolean forceTokenUpdate = false;
            if (intent != null) forceTokenUpdate = intent.getBooleanExtra("update_activity", false);
            IntentUtils.launchProject(this, project, forceTokenUpdate, AnalyticsConstants.EVENT.PAGE, AnalyticsConstants.SOURCE.SYSTEM, true);
        } else {
            // Otherwise a home event is logged and the home activity is started with finish
            // affinity.
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.VIRTUPAPER_HOME, AnalyticsConstants.SOURCE.SYSTEM));
            startActivityWithFinishAffinity(new Intent(mContext, VirtuPaperHomeActivity.class));
        }
    }

    //region Environment Methods
    //Check whether a valid App API environment is stored
    //If not, check the Internet Access
    //If the Internet is available, we request the environment from the server
    //If Internet not available we show the server unreachable screen

    private void checkEnvironment() {
        // With a valid stored environment, the flow moves on at once. A due or forced refresh then
        // runs in the background with no callback, so it never delays startup.
        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();
            if (SettingClient.isUpdateEnvironment(mContext) || SettingClient.forceUpdateEnvironment(mContext)) {
                APIClient.setEnvironment(mContext, null, false);
                SettingClient.setForceUpdateEnvironment(mContext, false);
            }
        } else {
            // Without a valid environment the fetch blocks behind a dialog, and its ENVIRONMENT
            // response continues in checkEnvironmentResponse.
            if (WifiUtils.isInternetAccess(mContext)) {
                showProgressDialog(R.string.msg_getting_app_env, APITag.ENVIRONMENT);
                APIClient.setEnvironment(mContext, apiClientCallBack, true);
                SettingClient.setForceUpdateEnvironment(mContext, false);
            } else {
                startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
            }
        }
    }

    private void checkEnvironmentResponse() {
        if (SettingClient.hasValidEnvironment(mContext)) {
            checkEnterprise();
        } else {
            startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
        }
    }
    //endregion Environment Methods

    //region Check App Version

    private void checkAppVersion() {
        // Four cases. Version check due and no stored check time: a blocking session request with
        // a dialog, then wait for SESSION. Due with a stored time: a background request with the
        // callback, then continue now. Not due and no time: the unreachable screen. Not due with a
        // time: continue now.
        String versionCheckTime = SettingHelper.getVersionCheckTime(mContext);

        if (SettingClient.shouldCheckAppVersion(mContext)) {
            if (StringUtils.isEmptyString(versionCheckTime)) {
                showProgressDialog(R.string.msg_checking_app_version, APITag.SESSION);
                APIClient.getSession(mContext, apiClientCallBack, true);
            } else {
                APIClient.getSession(mContext, apiClientCallBack, false);
            }
        } else if (StringUtils.isEmptyString(versionCheckTime)) {
            startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
            return;
        }

        if (!StringUtils.isEmptyString(versionCheckTime)) {
            checkLoginSession();
        }
    }

    private void checkAppVersionResponse(String response) {
        String versionCheckTime = SettingHelper.getVersionCheckTime(mContext);

        // A successful response after which a version check is still required sends the user to
        // the update screen. Otherwise the login stage follows; its own guard prevents a second
        // run when a background check already continued.
        if ("api_client_success".equalsIgnoreCase(response)) {
            if (SettingClient.shouldCheckAppVersion(mContext)) {
                startActivityWithFinishAffinity(new Intent(mContext, ErrorAppUpdateActivity.class));
                return;
            }
            checkLoginSession();
        } else {
            // A failed response matters only when there is no stored check time. With a stored
            // time, checkAppVersion has already moved on.
            if (StringUtils.isEmptyString(versionCheckTime)) {
                startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
                return;
            }
        }
    }
    //endregion Check App Version

    //region Handle Enterprise Project
    //If Enterprise app then we required to check the project info and download it if available
    //If project info available then we check the following action
    //If user already login then ok, else check the login screen show status
    //If showLoginScreen is false and there are no onBoarding images then move into project directly otherwise auth activity
    //If user logged in or continues without login then we register project to server,
    //then we sync the enterprise project and launch it

    private void checkEnterprise() {
        if (runningEnterpriseApi) return;
        runningEnterpriseApi = true;

        boolean checkAppVersionNext = true;
        if (AppUtils.isEnterpriseApp(mContext)) {
            // With no stored project the fetch blocks and waits for the ENTERPRISE response before
            // the version check. With a stored project, a forced refresh runs in the background
            // without a callback, and the version check follows immediately.
            boolean showProgress = project == null;
            if (showProgress || SettingClient.forceUpdateEnterprise(mContext)) {
                APIClient.getEnterprise(mContext, showProgress ? apiClientCallBack : null, showProgress);
                SettingClient.setForceUpdateEnterprise(mContext, false);
                checkAppVersionNext = !showProgress;
            }
        }
        if (checkAppVersionNext) {
            checkAppVersion();
        }
    }

    /**
     * project was reloaded by onApiClientSuccess just before this call. Still null means the
     * enterprise fetch produced nothing usable.
     */
    private void checkEnterpriseResponse() {
        if (project != null) {
            checkAppVersion();
        } else {
            startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
        }
    }

    /**
     * Runs once per login attempt. onActivityResult and continueWithoutLogin clear
     * isStageLoginArrived to re-enter.
     */
    private void checkLoginSession() {
        if (isStageLoginArrived) return;
        isStageLoginArrived = true;

        if (AppUtils.isEnterpriseApp(mContext)) {
            boolean continueWithoutLogin = SPHelper.getBoolean(mContext, "continueWithoutLogin", false);
            if (SettingClient.isUserLoggedIn(mContext)) {
                registerEnterpriseProject();
            } else if (continueWithoutLogin) {
                registerEnterpriseProject();
            } else {
                // With the storage permission, the project starts syncing in the background while
                // the auth screen is up. The wrapper forwards results only after the main flow has
                // begun showing sync status.
                if (PermissionUtils.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    syncEnterpriseProject(new APIClientCallBack() {
                        @Override
                        public void onApiClientSuccess(String message, APITag apiTag) {
                            // forward sync status only once the project download status is being shown
                            if (isShowProjectDownloadStatus && apiClientCallBack != null) {
                                apiClientCallBack.onApiClientSuccess(message, apiTag);
                            }
                        }
                    });
                }
                showLogin();
            }
        } else {
            if (SettingClient.isUserLoggedIn(mContext)) {
                launchApp();
            } else if (SPHelper.getBoolean(mContext, "continueWithoutLogin", false)) {
                // Outside an enterprise build a stored continue-without-login choice is reported
                // as an error and cleared, so the next run shows login.
                toast(R.string.err_something_went_wrong);
                SPHelper.putBoolean(mContext, "continueWithoutLogin", false);
            } else {
                showLogin();
            }
        }
        // Countries download and device registration are started every time this stage runs; each
        // has its own once-only guard.
        downloadOtherInfo();
    }

    private void showLogin() {
        // Login is skipped only for a stored project that turns off the login screen and has no
        // onboarding images. Every other case, including no project, goes to AuthActivity, whose
        // result comes back as REQUEST_LOGIN.
        if (project == null || showLoginScreen || !isEmptyOnBoardingImages) {
            Intent intentAuth = new Intent(mContext, AuthActivity.class);
            // Marks the auth screen as started for a result.
            intentAuth.putExtra("is_start_activity_for_result", true);
            startActivityForResult(intentAuth, REQUEST_LOGIN);
        } else {
            continueWithoutLogin();
        }
    }

    /**
     * Stores the continue choice only once permission is granted or not required. Re-entering
     * checkLoginSession then takes the registerEnterpriseProject branch. When the permission
     * screen is needed, onActivityResult calls this again.
     */
    public void continueWithoutLogin() {
        if (isPermissionGranted(ACTION_CONTINUE_WITH_OUT_LOGIN)) {
            SPHelper.putBoolean(mContext, "continueWithoutLogin", true);
            isStageLoginArrived = false;
            loadFromStorage();
            checkLoginSession();
        }
    }

    private boolean isPermissionGranted(int action) {
        boolean isPermissionAsk = SPHelper.getBoolean(mContext, "isPermissionAsk", true);
        // The permission screen is shown only while "isPermissionAsk" is still true (its default)
        // and on API 23 or higher. The pending action is kept so that onActivityResult can resume
        // it. Returning false means the caller must wait for REQUEST_PERMISSION_ACTIVITY.
        if (isPermissionAsk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.action = action;
            Intent intent = new Intent(mContext, PermissionActivity.class);
            intent.putExtra("permission_check_activity", true);
            intent.putExtra("is_finish_on_req_permission", true);
            startActivityForResult(intent, REQUEST_PERMISSION_ACTIVITY);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Both calls return at once if their stage already ran.
     */
    private void downloadOtherInfo() {
        downloadCountries();
        registerDevice();
    }

    /**
     * Cleared by the login result and by continueWithoutLogin so the login stage can run again.
     */
    private boolean isStageLoginArrived = false;

    //Register the device with the server once the location client is connected
    private void registerDevice() {
        // The registration request is sent only when the location client reports onConnected, and
        // only once per activity instance.
        if (isRegisterDevice) return;
        isRegisterDevice = true;

        CurrentLocation.getInstance(mContext).setCallback(new CurrentLocation.Callback() {
            @Override
            public void onConnected() {
                APIClient.registerDevice(mContext, apiClientCallBack);
            }
        });
    }

    // Download all Countries details from server
    private void downloadCountries() {
        // The flag is set before the request, so overlapping calls send one request.
        if (isDownloadCountries) return;
        isDownloadCountries = true;

        APIClient.getEnabledCountries(mContext, apiClientCallBack);
    }

    // Post registerProject to the server API; without a stored project we wait for its response in onApiClientSuccess
    private void registerEnterpriseProject() {
        int enterpriseProjectId = SettingHelper.getEnterpriseProjectId(mContext);
        String appName = getResources().getString(R.string.app_name);
        // Without a stored project or home page the flow waits for the REGISTER_PROJECT response.
        // Otherwise registration runs in the background and the flow continues at once.
        if (project == null || homePage == null) {
            APIClient.registerProject(mContext, apiClientCallBack, enterpriseProjectId, appName);
        } else {
            // background job with out callback because we already have project
            APIClient.registerProject(mContext, null, enterpriseProjectId, appName);
            checkEnterpriseAvailability();
        }
    }

    // After REGISTER_PROJECT check whether the enterprise project is available
    // Here this method initiates downloadEnterpriseProject
    private void checkEnterpriseAvailability() {
        // Applies the project's screen colors. isEnvironmentCheck is already false, so the
        // environment check does not repeat.
        configData();
        if (project == null) {
            startActivityWithFinishAffinity(new Intent(mContext, ErrorServerUnreachableActivity.class));
        } else {
            downloadEnterpriseProject();
        }
    }

    private boolean isStageDownloadEnterpriseArrived;

    private void downloadEnterpriseProject() {
        if (isStageDownloadEnterpriseArrived) return;
        isStageDownloadEnterpriseArrived = true;

        // A private project or a missing home page blocks behind a sync dialog until sync reports
        // ready or failed. A public project with a home page opens at once while sync continues.
        // Later PROJECT_SYNC results then reach openEnterpriseProject, whose guard prevents a
        // second launch.
        if (AppUtils.isPrivateProject(project) || homePage == null) {
            showProgressDialog(R.string.msg_loading, APITag.PROJECT_SYNC);
            syncEnterpriseProject(apiClientCallBack);
        } else {
            syncEnterpriseProject(apiClientCallBack);
            openEnterpriseProject();
        }
    }

    // Here we will get enterprise project Sync status
    // If status is not failed/ready, we update the progress message with the current sync status
    private void downloadEnterpriseProjectResponse(String message) {
        // "failed" takes the same path as "ready". Any other message is treated as progress and
        // replaces the dialog text with the project's current sync status.
        switch (message) {
            case "failed":
            case "ready":
                checkReadyEnterpriseProject();
                break;
            default:
                showProgressDialog(ProjectSyncUtils.getStatusMessage(mContext, project), APITag.PROJECT_SYNC);
                break;
        }
    }

    private boolean isStageOpenEnterpriseProjectArrived;

    // After project status is ready we open internal app
    private void checkReadyEnterpriseProject() {
        // A private project opens whatever the sync outcome. A public one needs a home page, or
        // the unreachable screen is shown with a plain finish.
        if (AppUtils.isPrivateProject(project)) {
            openEnterpriseProject();
        } else {
            if (homePage == null) {
                startActivityWithFinish(new Intent(mContext, ErrorServerUnreachableActivity.class));
            } else {
                openEnterpriseProject();
            }
        }
    }

    private void syncEnterpriseProject(APIClientCallBack callback) {
        // Without a stored project no sync starts.
        if (project == null) return;
        // Only the main flow's callback switches on forwarding. The pre-login wrapper never does.
        if (callback == apiClientCallBack && !isShowProjectDownloadStatus) {
            isShowProjectDownloadStatus = true;
        }
        // forceSync is used for a single sync call and then cleared, so only the first sync after
        // a login result from the auth screen (REQUEST_LOGIN) is forced for a private project.
        ProjectSyncUtils.syncProject(mContext, callback, project.id, project.updated_at, forceSync);
        if (forceSync) forceSync = false;
    }

    private void openEnterpriseProject() {
        // Guards against launching twice when both the early open and a later ready status reach
        // here.
        if (isStageOpenEnterpriseProjectArrived) return;
        isStageOpenEnterpriseProjectArrived = true;
        launchApp();
    }
    //endregion Handle Enterprise Project

    //region Progress Dialog Handling
    public void showProgressDialog(int msg, APITag apiTag) {
        showProgressDialog(LocalizeStringUtils.getString(mContext, msg), apiTag);
    }

    public void showProgressDialog(String msg, APITag apiTag) {
        // The new tag replaces the previous owner, so only the latest request that showed the
        // dialog can hide it.
        tag = apiTag;
        StatusProgressDialog.show(dialogContextWrapper, msg);
    }

    private void hideProgressDialog(APITag apiTag) {
        // Responses for other tags leave the dialog as it is.
        if (tag == apiTag) {
            StatusProgressDialog.hide(dialogContextWrapper);
        }
    }
    //endregion Progress Dialog Handling
}
