/*
 * Asks the server to delete the project user record for one project, then lets the JSON layer
 * apply the reply for that project id. The call ends as success only when that handler returns
 * true, and as failed otherwise.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnProjectUserDelete extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnProjectUserDelete";
    private int projectId;

    public CallOnProjectUserDelete(Context mContext, APIClientCallBack callBack, int projectId) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_USER_DELETE);
        this.projectId = projectId;
    }

    @Override
    public void run() {
        APICall.projectUserDelete(mContext, apiCallBack, APITag.PROJECT_USER_DELETE, projectId);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        // Replies carrying any other tag are ignored and leave the call open.
        if (tag == APITag.PROJECT_USER_DELETE) {
            if (JSONClient.projectUserDelete(mContext, json, projectId)) {
                endCall("api_client_success");
            } else {
                endCall("api_client_failed");
            }
        }
    }
}
