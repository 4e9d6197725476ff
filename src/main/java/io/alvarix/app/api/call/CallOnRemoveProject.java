/*
 * Asks the server to remove one project, then lets the JSON layer apply the reply for that project
 * id. The call ends as success only if that handler returns true, and as failed otherwise. Replies
 * with other tags end nothing.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnRemoveProject extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRemoveProject";
    private int projectId;

    public CallOnRemoveProject(Context mContext, APIClientCallBack callBack, int projectId) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_REMOVE);
        this.projectId = projectId;
    }

    @Override
    public void run() {
        APICall.removeProject(mContext, apiCallBack, APITag.PROJECT_REMOVE, projectId);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.PROJECT_REMOVE) {
            if (JSONClient.removeProject(mContext, json, projectId)) {
                endCall("api_client_success");
            } else {
                endCall("api_client_failed");
            }
        }
    }
}
