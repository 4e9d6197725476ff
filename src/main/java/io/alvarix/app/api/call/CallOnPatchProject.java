/*
 * Updates a project through a patch archive that the server prepares. run either requests a new
 * patch or resumes the cloud file row already stored for the project under "trigger_from_patch".
 * Every reply feeds syncZipApi, which reads the row's status and then polls again after
 * DELAY_CLOUD_FILE_STATUS, downloads and applies the archive, or drops the row and fails. That
 * stored row is the state shared across steps, and two counters cap the polls and failed polls one
 * instance may make.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.client.CloudFileStatus;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.misc.util.CloudFileUtil;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBCloudFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

public class CallOnPatchProject extends CallOnAPIBase {

    private final static String LOG_CLASS = "CallOnPatchProject";

    /**
     * Counts the delayed status polls this instance has scheduled; it is never reset, so the cap
     * covers the whole life of the call.
     */
    private int processingCount;

    private int projectId;

    private Bundle bundle;

    private boolean isSameThread;

    private final Handler handler;

    private int calledAfterFailedCount;

    public CallOnPatchProject(Context context, APIClientCallBack apiClientCallBack, int projectId, Bundle bundle, boolean isSameThread) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.PROJECT_PATCH);
        this.projectId = projectId;
        this.bundle = bundle;
        this.isSameThread = isSameThread;
        // Bound to the constructing thread's Looper, so the object must be built on a thread that
        // has one, and delayed polls run on that same thread.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run() {
        DBCloudFileModel dbCloudFileModel = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_patch");
        // A leftover row, such as one from an earlier failed download, is resumed instead of
        // asking the server for another patch.
        if (dbCloudFileModel != null) {
            syncZipApi(null);
        } else {
            APICall.getProjectPatch(mContext, apiCallBack, APITag.PROJECT_PATCH, projectId, bundle, isSameThread);
        }
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.PROJECT_PATCH) {
            syncZipApi(response);
        } else if (tag == APITag.PROJECT_CLOUD_FILE) {
            syncZipApi(response);
        }
    }

    @Override
    public void onApiFail(Exception exception, APITag tag) {
        if (tag == APITag.PROJECT_PATCH) {
            endCall("api_client_failed");
        } else if (tag == APITag.PROJECT_CLOUD_FILE) {
            if (calledAfterFailedCount < MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                calledAfterFailedCount += 1;
                // The retry rereads the stored row; if its status is still PROCESSING or
                // REQUESTED, checkCloudStatus schedules another delayed poll, so each retry also
                // uses one processing slot.
                syncZipApi(null);
            } else {
                endCall("api_client_failed");
            }
        }
    }

    private void syncZipApi(String response) {
        if (!TextUtils.isEmpty(response)) {
            JSONClient.insertCloudFile(mContext, response, "trigger_from_patch");
        }
        DBCloudFileModel dbCloudFileModel = DatabaseClient.getCloudFile(mContext, projectId, "trigger_from_patch");
        if (dbCloudFileModel == null) {
            // Reports "failed", not "api_client_failed", when no row exists even after the reply
            // has been stored.
            endCall("failed");
            return;
        }
        CloudFileStatus cloudFileStatus = CloudFileStatus.getCloudFileStatus(dbCloudFileModel.status);

        // Statuses other than PROCESSING, REQUESTED and READY drop the row and end the call as
        // failed.
        switch (cloudFileStatus) {
            case PROCESSING:
            case REQUESTED:
                checkCloudStatus(dbCloudFileModel);
                break;
            case READY:
                downloadProjectJson(dbCloudFileModel);
                break;
            default:
                DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_patch");
                endCall("api_client_failed");
                break;
        }
    }

    private void checkCloudStatus(DBCloudFileModel dbCloudFileModel) {
        // With a cap of N, polls 1 to N are scheduled; the next status check that still finds
        // PROCESSING or REQUESTED removes the row and fails the call.
        if (processingCount >= MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {
            DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_patch");
            endCall("api_client_failed");
        } else {
            processingCount += 1;
            // Poll the cloud file status again after a delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ids come from the stored row, not from the fields, so a resumed poll
                    // uses the hash key saved earlier.
                    APICall.getProjectCloudFile(mContext, apiCallBack, APITag.PROJECT_CLOUD_FILE, dbCloudFileModel.project_id, dbCloudFileModel.hash_key);
                }
            }, DELAY_CLOUD_FILE_STATUS);
        }
    }

    private void downloadProjectJson(DBCloudFileModel dbCloudFileModel) {
        CloudFileUtil.downloadCloudFile(mContext, APITag.PROJECT_PATCH, "patch_zip", dbCloudFileModel, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag tag) {

            }

            @Override
            public void onComplete(APITag tag, String response) {
                JSONClient.insertCatalogPatch(mContext, response);
                // Removing the row after the patch is applied makes the next run request a fresh
                // patch instead of resuming this one.
                DatabaseClient.removeCloudFile(mContext, projectId, "trigger_from_patch");
                endCall("api_client_success");
                ImageUtils.clearData(mContext, projectId, "patch_zip");
            }

            @Override
            public void onError(APITag tag, String response) {
                // The row is kept on a download error, so a later run by a new instance finds it
                // and goes straight back to syncZipApi with it.
                endCall("api_client_failed");
            }
        });
    }
}
