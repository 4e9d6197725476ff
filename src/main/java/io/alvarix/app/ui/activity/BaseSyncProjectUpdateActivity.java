/*
 * Ties the update flow of BaseUpdateActivity to a project sync. callApi syncs the current project,
 * only PROJECT_SYNC results count, and "ready" means success while "failed" means failure.
 * Notifications are matched on the project id alone, so the parent's type id plays no part.
 */
package io.alvarix.app.ui.activity;

import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.model.ui.NotificationCustomDataModel;

public abstract class BaseSyncProjectUpdateActivity extends BaseUpdateActivity implements APIClientCallBack {
    @Override
    protected void callApi() {
        // Passes apiClientCallBack, which defaults to this activity, so results come back through
        // the inherited onApiClientSuccess.
        APIClient.syncProject(mContext, apiClientCallBack, project.id, project.updated_at);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        return tag == APITag.PROJECT_SYNC;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        return "ready".equals(result);
    }

    @Override
    protected boolean isInValidApiResult(String result) {
        return "failed".equals(result);
    }

    @Override
    protected final int getCustomDataProjectId() {
        return projectId;
    }

    @Override
    protected final boolean hasNoneIds() {
        // Only a project id of -1 turns off notification handling and the update call for these
        // screens.
        return getCustomDataProjectId() == -1;
    }

    @Override
    protected final boolean isValidCustomData(NotificationCustomDataModel customData) {
        return getCustomDataProjectId() == customData.project_id;
    }
}
