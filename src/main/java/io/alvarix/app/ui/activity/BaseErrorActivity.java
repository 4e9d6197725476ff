/*
 * Shows an error screen for a project with its icon, title and a message passed in the intent, and
 * lets the user retry by syncing the project. onCreate runs the inherited setup, which reads the
 * intent into pageId and errorMsg, then hands the log tag, layout and tags to setupActivity. The
 * retry button starts a project sync with this activity as the callback. onApiClientSuccess then
 * either opens the home page or the requested page and finishes, or re-enables the button. The
 * retry button and progress bar are toggled in turn by the click handler and by that callback.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public abstract class BaseErrorActivity extends BaseHeaderActivity implements APIClientCallBack {
    protected String errorMsg;
    protected int pageId;
    protected DBFileModel iconFile;

    protected ImageView ivLogo;
    protected TextView tvTitle;
    protected TextView tvErrorMsg;
    protected Button bRetry;
    protected ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(getLogTag(), getLayoutResId(), getTags());
    }

    /**
     * Returns a one-element list holding only the NONE tag, which onCreate passes to
     * setupActivity; subclasses can override it to pass other tags.
     */
    protected ArrayList<TAG> getTags() {
        ArrayList<TAG> tags = new ArrayList<>(1);
        tags.add(TAG.NONE);
        return tags;
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // Runs from the parent's onCreate before setupActivity, so both values are set before the
        // views are configured. page_id defaults to 0, which the sync callback treats as a request
        // for the home page.
        pageId = getIntent().getIntExtra("page_id", 0);
        errorMsg = getIntent().getStringExtra("error_msg");
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Without a project, iconFile stays null and is passed as is to ImageUtils.setImage
        // alongside the placeholder from getDefaultPlaceHolder.
        if (project != null) {
            iconFile = DatabaseClient.getFile(mContext, projectId, project.icon_file_id);
        }
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        tvErrorMsg = findViewById(R.id.error_msg);
        bRetry = findViewById(R.id.retry);
        pb = findViewById(R.id.progress_bar);
    }

    @Override
    public void configView() {
        //Logo File
        ImageUtils.setImage(mContext, ivLogo, iconFile, getDefaultPlaceHolder(), null, null);

        //Title
        if (project != null) {
            tvTitle.setText(project.title);
        }

        //Error Message
        tvErrorMsg.setText(errorMsg);

        //Button
        bRetry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_retry));
    }

    @Override
    public void setListener() {
        // The listener is attached only when findView located a retry view.
        if (bRetry != null) {
            bRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRetry();
                }
            });
        }
    }

    /**
     * Checks connectivity first, then requires a loaded project because the sync uses its id and
     * updated_at. Disabling the button and showing the progress bar blocks a second sync until
     * onApiClientSuccess restores them.
     */
    protected void handleRetry() {
        if (WifiUtils.isInternetAccess(mContext)) {
            if (project == null) {
                AlertMessageDialog.showErrorMessage(dialogContextWrapper, R.string.err_something_went_wrong);
            } else {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PROJECT_SYNC, AnalyticsConstants.SOURCE.BUTTON), project);

                bRetry.setEnabled(false);
                pb.setVisibility(View.VISIBLE);
                APIClient.syncProject(mContext, BaseErrorActivity.this, projectId, project.updated_at);
            }
        } else {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag tag) {
        // Only PROJECT_SYNC results are handled, and only "ready" and "failed" among them; any
        // other result leaves the button disabled and the progress bar shown.
        if (tag == APITag.PROJECT_SYNC) {
            if ("ready".equals(result)) {
                // The view changes and navigation are posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityVisible()) {
                            //Open the home page.
                            if (pageId <= 0 || pageId == project.app_page_id) {
                                IntentUtils.launchHomePageActivity(BaseErrorActivity.this, projectId);
                            } else {
                                IntentUtils.launchPageActivity(BaseErrorActivity.this, projectId, pageId);
                            }
                            finish();
                        } else {
                            bRetry.setEnabled(true);
                            pb.setVisibility(View.GONE);
                        }
                    }
                });
            } else if ("failed".equals(result)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bRetry.setEnabled(true);
                        pb.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void updateUI() {

    }

    protected abstract String getLogTag();

    protected int getDefaultPlaceHolder() {
        return R.drawable.vp_default;
    }

    protected int getLayoutResId() {
        return R.layout.activity_error_message;
    }

    /**
     * Always true, overriding the header base's project check, so the error screen can be shown
     * even when no project was loaded.
     */
    @Override
    public boolean isValidActivity() {
        return true;
    }

}
