/*
 * Fetches the project user data for one project on the foreground API thread. A non-empty reply
 * goes to the JSON layer to be stored and the call ends as success, while an empty reply ends it
 * as failed.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnProjectUserRead extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnProjectUserRead";

    private int projectId;

    public CallOnProjectUserRead(Context mContext, APIClientCallBack callBack, int projectId) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_USER_READ);
        this.projectId = projectId;
    }

    @Override
    public void run() {
        APICall.projectUserRead(mContext, apiCallBack, APITag.PROJECT_USER_READ, projectId, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        // The empty body is checked first, so it fails the call even when the tag matches; a
        // non-empty reply with another tag ends nothing.
        if (TextUtils.isEmpty(json)) {
            endCall("api_client_failed");
        } else if (tag == APITag.PROJECT_USER_READ) {
            JSONClient.projectUserRead(mContext, json);
            endCall("api_client_success");
        }
    }
}
