/*
 * Sends a request adding the current user to the project given at construction, stores the
 * returned project information, and when that store reports SUCCESS starts a sync of the same
 * project. A store result other than SUCCESS, or a failed request, ends the call with
 * "api_client_failed". The project id is fixed per instance, so each project needs its own call
 * object.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.model.api.STATUS;

/**
 * Adds the current user to a project, then syncs that project; the outer callback hears each of the
 * sync's statuses, "failed" included, reported under PROJECT_USER_ADD.
 */
public class CallOnAddProject extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAddProject";

    /**
     * Used both for the add-user request and for the follow-up sync.
     */
    private int projectId;

    public CallOnAddProject(Context context, APIClientCallBack apiClientCallBack, int projectId) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.PROJECT_USER_ADD);
        this.projectId = projectId;
    }

    @Override
    public void run() {
        APICall.addProjectUser(mContext, apiCallBack, APITag.PROJECT_USER_ADD, projectId);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.PROJECT_USER_ADD) {
            STATUS status = JSONClient.insertProjectInfo(mContext, response);
            if (status == STATUS.SUCCESS) {
                // Only onApiClientSuccess is overridden, and it ignores the sync's incoming tag
                // and uses PROJECT_USER_ADD, so the caller sees one tag for the whole chain.
                APIClient.syncProject(mContext, new APIClientCallBack() {
                    @Override
                    public void onApiClientSuccess(String response, APITag tag) {
                        // Every status of the sync, its failure included, is forwarded.
                        if (CallOnAddProject.this.apiClientCallBack != null) {
                            CallOnAddProject.this.apiClientCallBack.onApiClientSuccess(response, APITag.PROJECT_USER_ADD);
                        }
                    }
                }, projectId, "");
            } else {
                endCall("api_client_failed");
            }
        }
    }

    /**
     * Reached for any tag, so a failed add-user request ends the call as "api_client_failed".
     */
    @Override
    public void onApiFail(Exception exception, APITag tag) {
        endCall("api_client_failed");
    }
}
