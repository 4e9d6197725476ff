/*
 * Syncs one project with the server through a cloud file. It either resumes a stored cloud file or
 * requests a sync, then polls the file's status until it is ready, downloads and inserts the
 * project JSON, and refreshes user, broadcast and, with order permission, order data. Each change
 * of progress is written to the project's sync status and also passed to endCall, so endCall runs
 * several times per sync with sync_request, syncing, updating, ready or failed. The stored cloud
 * file tagged trigger_from_sync is the state shared between steps. It is removed on completion,
 * when the poll limit is hit, or when its status is none of the three handled ones.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APIConstant;
import io.alvarix.app.api.client.APIStatus;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.client.CloudFileStatus;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.config.VirtuAppPermission;
import io.alvarix.app.misc.util.CloudFileUtil;
import io.alvarix.app.misc.util.FormUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.api.APICloudFileModel;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.utils.ViewUtils;

public class CallOnSyncProject extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnSyncProject";
    /**
     * Bound to the looper of the thread that builds the call; the delayed status polls run there.
     */
    private final Handler handler;
    private int projectId;
    private String updated_at;
    /**
     * Counts status polls scheduled so far. It is never reset, so the poll limit covers the whole
     * sync.
     */
    private int processingCount;
    /**
     * Counts retries after failed cloud file status requests and is checked against
     * MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED in onApiFail.
     */
    private int calledAfterFailedCount;

    public CallOnSyncProject(Context mContext, APIClientCallBack callBack, int projectId, String updated_at) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_SYNC);
        this.projectId = projectId;
        this.updated_at = updated_at;
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run() {
        // A stored cloud file from an earlier sync means one is already under way, so the call
        // resumes polling it instead of asking the server for a new sync.
        DBCloudFileModel cloudFileModel = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_sync");
        if (cloudFileModel != null) {
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, "sync_request");
            // Reports the requested state at once. syncZipApi then works from the stored record
            // because it is given no JSON.
            endCall("sync_request");
            syncZipApi(null, null);
        } else {
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, "sync_request");
            // The sync request carries the last known updated_at, and its reply comes back through
            // onApiSuccess under PROJECT_SYNC.
            APICall.getProjectSync(mContext, apiCallBack, APITag.PROJECT_SYNC, projectId, updated_at);
        }
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.PROJECT_SYNC) {
            syncZipApi(json, tag);
        } else if (tag == APITag.PROJECT_CLOUD_FILE) {
            syncZipApi(json, tag);
        } else if (tag == APITag.PROJECT_USER_READ) {
            // Replies to the follow-up requests started in syncProjectModule only store data and
            // do not end the call.
            JSONClient.projectUserRead(mContext, json);
        } else if (tag == APITag.GET_PROJECT_ORDERS) {
            JSONClient.insertOrders(mContext, json);
        } else if (tag == APITag.GET_PROJECT_BROADCASTS) {
            JSONClient.insertProjectBroadcasts(mContext, json);
        }
    }

    @Override
    public void onApiFail(Exception exception, APITag tag) {
        // A failed sync request ends the call as failed but leaves the stored sync status
        // unchanged here.
        if (tag == APITag.PROJECT_SYNC) {
            endCall("failed");
        } else if (tag == APITag.PROJECT_CLOUD_FILE) {
            // Each retry reads the stored cloud file again, so polling resumes from its last known
            // status. For example, with a limit of 2, the first two failures each retry and the
            // third marks the sync failed.
            if (calledAfterFailedCount < MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                this.calledAfterFailedCount++;
                syncZipApi(null, null);
            } else {
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
                endCall("failed");
            }
        }
    }

    @Override
    public void apiStatusCallback(APIStatus status, APITag tag) {
        if (tag == APITag.PROJECT_SYNC) {
            // STARTED means the server has begun the sync, so the project is marked syncing and
            // the caller is told.
            if (status == APIStatus.STARTED) {
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "syncing");
                endCall("syncing");
            } else if (status == APIStatus.FAILED) {
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
                endCall("failed");
            }
        }
    }

    private void syncZipApi(String json, APITag tag) {
        // JSON is present only for PROJECT_SYNC and PROJECT_CLOUD_FILE replies. The cloud file in
        // it is stored first so that the lookup below sees the newest status.
        if (!TextUtils.isEmpty(json)) {
            APICloudFileModel cloudFileModel = JSONClient.insertCloudFile(mContext, json, "trigger_from_sync");
            // A successful sync reply with no cloud file leaves nothing to download, so the sync
            // completes at once using the server's project_updated_at.
            if (cloudFileModel != null && cloudFileModel.cloud_file == null && tag == APITag.PROJECT_SYNC && cloudFileModel.isSuccess()) {
                syncComplete(cloudFileModel.project_updated_at);
                return;
            }
        }

        DBCloudFileModel cloudFileModel = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_sync");
        // With no stored cloud file there is nothing to poll or download, so the sync fails.
        if (cloudFileModel == null) {
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
            endCall("failed");
            return;
        }

        // Statuses other than REQUESTED, PROCESSING and READY end the call as failed and drop the
        // stored cloud file.
        switch (CloudFileStatus.getCloudFileStatus(cloudFileModel.status)) {
            case REQUESTED:
            case PROCESSING:
                checkCloudStatus(cloudFileModel);
                break;
            case READY:
                downloadProjectJson(cloudFileModel);
                break;
            default:
                DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_sync");
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
                endCall("failed");
                break;
        }
    }

    // Polls the cloud file status every 10 seconds, giving up after 12 attempts.
    private void checkCloudStatus(DBCloudFileModel model) {
        // Once the poll limit is reached, the stored cloud file is dropped so that a later run
        // requests a fresh sync rather than resuming this one.
        if (processingCount >= MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {
            DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_sync");
            DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
            endCall("failed");
            return;
        }

        processingCount++;
        // The reply to the delayed request returns through onApiSuccess or onApiFail under
        // PROJECT_CLOUD_FILE, which feeds back into syncZipApi and so continues the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                APICall.getProjectCloudFile(mContext, apiCallBack, APITag.PROJECT_CLOUD_FILE, model.project_id, model.hash_key);
            }
        }, DELAY_CLOUD_FILE_STATUS);
    }

    private void downloadProjectJson(DBCloudFileModel model) {
        // The same sync_zip key is later passed to ImageUtils.clearData in syncComplete.
        CloudFileUtil.downloadCloudFile(mContext, APITag.PROJECT_SYNC, "sync_zip", model, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag tag) {
            }

            @Override
            public void onComplete(APITag tag, String json) {
                // The project is marked updating before the insert, so the caller sees that state
                // while the JSON is written.
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "updating");
                endCall("updating");
                JSONClient.insertProject(mContext, json);

                // An empty string leaves the stored updated_at as it is; only the direct-complete
                // path in syncZipApi passes a server value.
                syncComplete("");
            }

            @Override
            public void onError(APITag tag, String json) {
                DatabaseClient.updateProjectSyncStatus(mContext, projectId, "failed");
                endCall("failed");
            }
        });
    }

    private void syncComplete(String updateProjectUpdatesAt) {
        if (!TextUtils.isEmpty(updateProjectUpdatesAt)) {
            DatabaseClient.updateProjectUpdateAt(mContext, projectId, updateProjectUpdatesAt);
        }

        DatabaseClient.updateProjectSyncStatus(mContext, projectId, "ready");
        DatabaseClient.updateProjectSyncedAt(mContext, projectId);
        // Removing the cloud file makes the next run start a new sync request instead of resuming
        // this one.
        DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_sync");
        endCall("ready");

        ImageUtils.clearData(mContext, projectId, "sync_zip");
        // On the main thread, the follow-up requests are moved to the background API thread; off
        // the main thread, they run on the current thread.
        if (ViewUtils.isMainThread()) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    syncProjectModule();
                }
            }, APIConstant.THREAD_WHAT_API, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } else {
            syncProjectModule();
        }
        // Pending forms for the project are submitted after the follow-up requests have been
        // started or scheduled.
        FormUtils.submitAllPendingForms(mContext, projectId);
    }

    private void syncProjectModule() {
        APICall.projectUserRead(mContext, apiCallBack, APITag.PROJECT_USER_READ, projectId, null);
        APICall.getProjectBroadcasts(mContext, apiCallBack, APITag.GET_PROJECT_BROADCASTS, projectId, null);
        DBProjectModel projectModel = DatabaseClient.getProject(mContext, projectId);
        // Orders are read only for a project found locally whose permissions include ORDER.
        if (projectModel != null && BaseActivity.hasPermission(projectModel, VirtuAppPermission.ORDER)) {
            APICall.readProjectOrders(mContext, apiCallBack, APITag.GET_PROJECT_ORDERS, projectId, null);
        }
    }
}
