/*
 * Edits the current user's profile fields for one project. loadFromStorage reads the stored
 * project user and builds the entry list once, and updateUI hands that same list to the adapter
 * once. saveProfile then reads the values straight from those entry objects, checks them, checks
 * connectivity and sends them as a Bundle. onApiClientSuccess moves its handling to the UI thread,
 * hides the progress dialog and leaves through onProfileUpdated. Three intent flags decide what a
 * save and the back key do.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.component.ProjectProfileEntry;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ProfileEntryAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * The user's profile in one project: a name plus the fields the project's user module asks for.
 * Saving sends every field to project/user and, depending on how the screen was opened, returns a
 * result, opens the project's home page or just closes.
 */
public class ProjectProfileActivity extends BaseHeaderActivity implements APIClientCallBack {

    private static final String LOG_CLASS = "ProjectProfileActivity";

    /**
     * Passed to APIClient so that the update result reaches onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private String title;
    /**
     * Each of the three flags is false unless its intent extra is set.
     */
    private boolean onBackLaunchProject;
    private boolean onUpdateLaunchHomePage;
    private boolean isStartActivityForResult;

    private DBProjectUserModel projectUser;
    // Built once, so values typed in survive the reload each resume does.
    private ArrayList<ProjectProfileEntry> entries;

    private RecyclerView rvEntries;
    private Button bSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_profile);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        onBackLaunchProject = intent.getBooleanExtra("on_back_launch_project", false);
        onUpdateLaunchHomePage = intent.getBooleanExtra("on_update_launch_home_page", false);
        isStartActivityForResult = intent.getBooleanExtra("is_start_activity_for_result", false);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Looked up by the signed-in user's id. It is null when this project holds no profile yet.
        projectUser = DatabaseClient.getProjectUser(mContext, projectId, SettingHelper.getUserId(mContext));
        // Built only once, and only with a project, because getEntries reads the project's module.
        if (entries == null && project != null) {
            entries = getEntries();
        }
    }

    private ArrayList<ProjectProfileEntry> getEntries() {
        ArrayList<ProjectProfileEntry> list = new ArrayList<>();
        // The name entry is always at index 0, which the account-name fallback below relies on.
        list.add(ProjectProfileEntry.getNameEntry(true, LocalizeStringUtils.getString(mContext, R.string.txt_name)));
        ArrayList<ProjectProfileEntry> moduleEntries = ProjectProfileEntry.parses(project.getModule(mContext).getProfile());
        if (moduleEntries != null) {
            list.addAll(moduleEntries);
        }
        for (ProjectProfileEntry entry : list) {
            // Each entry starts from the stored value under its key, or null when no project user
            // exists.
            entry.value = projectUser == null ? null : projectUser.getProfileEntryValue(entry.key);
        }
        // A first profile starts from the account's name.
        if (TextUtils.isEmpty(list.get(0).value)) {
            list.get(0).value = SettingHelper.getUserName(mContext);
        }
        return list;
    }

    @Override
    public void configData() {
        super.configData();
        // The intent's title is used when present, otherwise the localized "profile" text.
        mPageTitle = TextUtils.isEmpty(title) ? LocalizeStringUtils.getString(mContext, R.string.txt_profile) : title;
    }

    @Override
    public void findView() {
        rvEntries = findViewById(R.id.list);
        bSave = findViewById(R.id.save);
    }

    @Override
    public void configView() {
        bSave.setText(LocalizeStringUtils.getString(mContext, R.string.txt_save));
    }

    @Override
    public void setListener() {
        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
    }

    @Override
    public void updateUI() {
        // The adapter is set once, so later passes keep the same list and its typed values.
        if (rvEntries.getAdapter() == null) {
            rvEntries.setLayoutManager(new LinearLayoutManager(mContext));
            rvEntries.setAdapter(new ProfileEntryAdapter(mContext, entries));
        }
    }

    private void saveProfile() {
        hideSoftKey();
        if (!isValidEntries()) return;

        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }

        Bundle bundle = new Bundle();
        for (ProjectProfileEntry entry : entries) {
            // Every entry is sent, with null as "" and other values trimmed; for example, "  Ann "
            // becomes "Ann".
            bundle.putString(entry.key, entry.value == null ? "" : entry.value.trim());
        }
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
        APIClient.projectUserUpdate(mContext, apiClientCallBack, projectId, bundle);
    }

    /**
     * Required fields must be filled; a phone must be a valid number with its country code and an
     * email a valid address. Each failing field shows its error, and the first error is also
     * toasted in case its field is scrolled away.
     */
    private boolean isValidEntries() {
        // A value of 0 means no error. It works because resource ids are non-zero, and it also
        // marks that no first error has been kept yet.
        int firstError = 0;
        for (ProjectProfileEntry entry : entries) {
            String value = entry.value == null ? "" : entry.value.trim();
            int error = 0;
            // An empty optional field passes. The phone and email checks apply only to non-empty
            // values.
            if (value.isEmpty()) {
                if (entry.required) error = R.string.msg_no_field;
            } else if (entry.type == ProjectProfileEntry.Type.PHONE && !ContactUtil.isValidNumber(value)) {
                error = R.string.err_invalid_phone;
            } else if (entry.type == ProjectProfileEntry.Type.EMAIL && !ContactUtil.isEmailValid(value)) {
                error = R.string.err_invalid_input;
            }

            // A passing field gets a null error, which clears a message left from an earlier
            // attempt. Entries without a bound error view are skipped.
            if (entry.etError != null) {
                entry.etError.setError(error == 0 ? null : LocalizeStringUtils.getString(mContext, error));
            }
            if (error != 0 && firstError == 0) firstError = error;
        }
        if (firstError != 0) {
            toast(firstError);
            return false;
        }
        return true;
    }

    @Override
    public void onApiClientSuccess(final String result, APITag apiTag) {
        // Results for any other API call are ignored.
        if (apiTag != APITag.PROJECT_USER_UPDATE) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusProgressDialog.hide(dialogContextWrapper);
                // Only the exact "api_client_success" result counts as a saved profile.
                if ("api_client_success".equals(result)) {
                    AnalyticsUtils.logEventProject(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PROJECT_PROFILE_DONE,
                            AnalyticsConstants.SOURCE.BUTTON), projectId);
                    onProfileUpdated();
                } else {
                    toast(R.string.err_something_went_wrong);
                }
            }
        });
    }

    private void onProfileUpdated() {
        // Result mode wins over launching the home page, and the screen finishes in every case.
        if (isStartActivityForResult) {
            setResult(Activity.RESULT_OK);
        } else if (onUpdateLaunchHomePage) {
            // The enterprise build has no projects list under the home page, so the task is
            // cleared down to it.
            IntentUtils.launchHomePageActivity(this, projectId, false, AppUtils.isEnterpriseApp(mContext));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In result mode, back reports a cancel. Otherwise the project is relaunched when asked
        // for, or back behaves as usual.
        if (isStartActivityForResult) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (onBackLaunchProject && project != null) {
            IntentUtils.launchProject(this, project, null, null, true);
        } else {
            super.onBackPressed();
        }
    }
}
