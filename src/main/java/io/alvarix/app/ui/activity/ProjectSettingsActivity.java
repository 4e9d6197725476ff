/*
 * Builds the project's settings list and carries out each action. populateSettings refills
 * settingItems on every updateUI according to login state and build type. onSettingClick
 * dispatches by tag and, for untagged rows, by name resource. Sync, remove and sign-out check
 * connectivity, show a progress dialog and call the API with this activity as the callback.
 * onApiClientSuccess then switches on the tag, on the UI thread, to close the dialog and report,
 * navigate or reset the session. The click handler indexes the same settingItems list the adapter
 * shows, so a position always maps to the row on screen.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APIConstant;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ProjectSyncUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.ui.UISettingModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.SettingsAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.LoginUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Settings of one project: profile, sync now, clear the cached files, remove the project (projects
 * list build only), permissions, privacy policy and terms pages, and sign out.
 */
public class ProjectSettingsActivity extends BaseHeaderActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "ProjectSettingsActivity";

    /**
     * The callback handed to ProjectSyncUtils and APIClient calls, routing their results to
     * onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private boolean onBackLaunchProject;
    /**
     * The project's icon file row. It is looked up only when a project is loaded.
     */
    private DBFileModel logoFile;

    private ImageView ivLogo;
    private TextView tvTitle;
    private ListView lvSettings;

    private SettingsAdapter settingsAdapter;
    /**
     * One list instance that is cleared and refilled but never replaced, so the adapter holding it
     * sees each refill.
     */
    private ArrayList<UISettingModel> settingItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_settings);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        onBackLaunchProject = getIntent().getBooleanExtra("on_back_launch_project", false);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        if (project != null) {
            logoFile = DatabaseClient.getFile(mContext, projectId, project.icon_file_id);
        }
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_settings);
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        lvSettings = findViewById(R.id.list_view);
    }

    @Override
    public void configView() {
        tvTitle.setText(project.app_name);
        ImageUtils.setImage(mContext, ivLogo, logoFile);
    }

    @Override
    public void setListener() {
        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSettingClick(settingItems.get(position));
            }
        });
    }

    @Override
    public void updateUI() {
        populateSettings();
    }

    /**
     * The actions without a tag of their own (sync, clear, remove, sign out) are told apart by
     * their name resource.
     */
    private void populateSettings() {
        // Login state decides whether the profile, remove and sign-out rows appear.
        boolean isLoggedIn = SettingClient.isUserLoggedIn(mContext);
        // Cleared first so that repeated updateUI calls do not duplicate rows.
        settingItems.clear();
        if (isLoggedIn) {
            settingItems.add(new UISettingModel(R.string.txt_profile, UISettingModel.TAG.PROFILE));
        }
        settingItems.add(new UISettingModel(R.string.txt_sync_now, UISettingModel.TAG.NONE));
        settingItems.add(new UISettingModel(R.string.txt_clear_data, UISettingModel.TAG.NONE));
        // Only the projects list build can drop a project; the enterprise build is that project.
        if (isLoggedIn && !AppUtils.isEnterpriseApp(mContext)) {
            settingItems.add(new UISettingModel(R.string.txt_remove_project, UISettingModel.TAG.NONE));
        }
        settingItems.add(new UISettingModel(R.string.txt_permissions, UISettingModel.TAG.PERMISSION));
        settingItems.add(new UISettingModel(R.string.txt_privacy_policy, UISettingModel.TAG.PRIVACY_POLICY));
        settingItems.add(new UISettingModel(R.string.txt_terms_and_conditions, UISettingModel.TAG.TERMS_AND_CONDITIONS));
        if (isLoggedIn) {
            settingItems.add(new UISettingModel(R.string.txt_sign_out, UISettingModel.TAG.NONE));
        }

        // The adapter is built once, with its colors taken from the screen background: a dark
        // background gets white text, any other gets soft black. Later passes only notify it.
        if (settingsAdapter == null) {
            int bgColor = getConfigScreenBackground();
            int textColor = ViewUtils.isDarkTheme(bgColor) ? Color.WHITE : ContextCompat.getColor(mContext, R.color.vp_soft_black);
            settingsAdapter = new SettingsAdapter(mContext, settingItems, bgColor, textColor, getBottomActionBarDividerColor());
            lvSettings.setAdapter(settingsAdapter);
        } else {
            settingsAdapter.notifyDataSetChanged();
        }
    }

    private void onSettingClick(UISettingModel item) {
        // PROFILE, PERMISSION, PRIVACY_POLICY and TERMS_AND_CONDITIONS have their own cases, and
        // rows tagged NONE fall through to default.
        switch (item.tag) {
            case PROFILE:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROFILE, SOURCE.LIST), project);
                // Opens the profile screen with the "profile" title. The last argument is false
                // here.
                IntentUtils.launchProjectProfileActivity(this, projectId,
                        LocalizeStringUtils.getString(mContext, R.string.txt_profile), false);
                break;
            case PERMISSION:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_PERMISSION, SOURCE.LIST), project);
                startActivity(new Intent(mContext, PermissionActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case PRIVACY_POLICY:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.SETTING_PRIVACY_POLICY, SOURCE.LIST), project);
                IntentUtils.launchWebViewActivity(mContext, projectId,
                        LocalizeStringUtils.getString(mContext, R.string.txt_privacy_policy),
                        SettingHelper.getWebBaseUrl(mContext) + APIConstant.PROD_WEB_PRIVACY_CONTENT);
                break;
            case TERMS_AND_CONDITIONS:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.SETTING_TNC, SOURCE.LIST), project);
                IntentUtils.launchWebViewActivity(mContext, projectId,
                        LocalizeStringUtils.getString(mContext, R.string.txt_terms_and_conditions),
                        SettingHelper.getWebBaseUrl(mContext) + APIConstant.PROD_WEB_USER_TERMS_CONTENT);
                break;
            default:
                // Rows are matched by resource id, so a NONE row with any other name does nothing.
                if (item.setting_name_resource == R.string.txt_sync_now) {
                    syncNow();
                } else if (item.setting_name_resource == R.string.txt_clear_data) {
                    clearData();
                } else if (item.setting_name_resource == R.string.txt_remove_project) {
                    removeProject();
                } else if (item.setting_name_resource == R.string.txt_sign_out) {
                    signOut();
                }
                break;
        }
    }

    private void syncNow() {
        // The event is logged before the connectivity check, so offline attempts are counted too.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_SYNC, SOURCE.LIST), project);
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
        // Sends the project's updated_at as the sync argument. The dialog opened here is closed
        // only when onApiClientSuccess sees the final stage.
        ProjectSyncUtils.syncProject(mContext, apiClientCallBack, projectId, project.updated_at, true);
    }

    /**
     * Drops the project's downloaded files; they are fetched again when next shown.
     */
    private void clearData() {
        // The first listener clears the data and the second only logs the cancel. Clearing is
        // local, so no connectivity check is made.
        showAlertDialog(R.string.txt_clear_data, R.string.msg_are_you_sure, R.string.txt_yes, R.string.txt_no,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageUtils.clearData(mContext, projectId);
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_DATA_CLEARED, SOURCE.BUTTON), project);
                        toast(R.string.msg_data_cleared);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_DATA_CLEAR_CANCEL, SOURCE.BUTTON), project);
                    }
                });
    }

    private void removeProject() {
        showAlertDialog(R.string.txt_remove_project, R.string.msg_are_you_sure, R.string.txt_yes, R.string.txt_no,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Connectivity is checked only after the user confirms, and the progress
                        // dialog opens only when a request is actually sent.
                        if (WifiUtils.isInternetAccess(mContext)) {
                            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_processing);
                            APIClient.removeProject(mContext, apiClientCallBack, projectId);
                        } else {
                            AlertMessageDialog.showNoInternet(dialogContextWrapper);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_NOT_REMOVED, SOURCE.BUTTON), project);
                    }
                });
    }

    private void signOut() {
        showAlertDialog(R.string.txt_sign_out, R.string.msg_are_you_sure, R.string.txt_yes, R.string.txt_no,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As with removal, connectivity is checked after confirmation, and an
                        // offline device gets the no-internet alert instead of a request.
                        if (WifiUtils.isInternetAccess(mContext)) {
                            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_signing_out);
                            APIClient.authLogout(mContext, apiClientCallBack);
                        } else {
                            AlertMessageDialog.showNoInternet(dialogContextWrapper);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.SIGNOUT_CANCEL, SOURCE.BUTTON), project);
                    }
                });
    }

    @Override
    public void onApiClientSuccess(final String result, final APITag apiTag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (apiTag == APITag.PROJECT_SYNC) {
                    // The sync reports each stage; only its end closes the dialog.
                    if ("ready".equals(result) || "failed".equals(result)) {
                        StatusProgressDialog.hide(dialogContextWrapper);
                        // "ready" toasts the ready message. "failed" toasts the failure message.
                        toast("ready".equals(result) ? R.string.msg_catalog_status_ready : R.string.msg_catalog_status_failed);
                    }
                } else if (apiTag == APITag.PROJECT_REMOVE) {
                    StatusProgressDialog.hide(dialogContextWrapper);
                    // After removal, the home screen is started with FLAG_ACTIVITY_CLEAR_TOP,
                    // which closes the screens stacked above it, and this screen finishes.
                    if ("api_client_success".equals(result)) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_REMOVED, SOURCE.BUTTON), project);
                        Intent intent = new Intent(mContext, VirtuPaperHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // A failed removal is logged as not removed and toasted as an error.
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.PROJECT_NOT_REMOVED, SOURCE.BUTTON), project);
                        toast(R.string.err_something_went_wrong);
                    }
                } else if (apiTag == APITag.AUTH_LOGOUT) {
                    StatusProgressDialog.hide(dialogContextWrapper);
                    if ("api_client_success".equals(result)) {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.SIGNOUT_SUCCESS, SOURCE.BUTTON), project);
                        // The enterprise build signs out of its one project; the projects list
                        // build resets every project.
                        LoginUtils.logout(mContext, AppUtils.isEnterpriseApp(mContext) ? project : null);
                        // Splash now starts above; the screens below it belong to the old session.
                        finishAffinity();
                    } else {
                        // A failed logout is logged with the sign-out cancel event and toasted as
                        // an error.
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(EVENT.SIGNOUT_CANCEL, SOURCE.BUTTON), project);
                        toast(R.string.err_something_went_wrong);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opened with the launch-project flag and with a project loaded, back relaunches the
        // project instead of simply closing.
        if (onBackLaunchProject && project != null) {
            IntentUtils.launchProject(this, project, null, null, true);
        } else {
            super.onBackPressed();
        }
    }
}
