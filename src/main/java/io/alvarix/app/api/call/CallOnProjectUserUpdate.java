/*
 * Sends an update of the project user for one project, using the caller's bundle as the request
 * data. On a matching reply the JSON layer processes the body, and the string it returns becomes
 * the value the call ends with, so success or failure is decided there.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnProjectUserUpdate extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnProjectUserUpdate";
    private int projectId;
    private Bundle bundle;

    public CallOnProjectUserUpdate(Context mContext, APIClientCallBack callBack, int projectId, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_USER_UPDATE);
        this.projectId = projectId;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.projectUserUpdate(mContext, apiCallBack, APITag.PROJECT_USER_UPDATE, projectId, bundle);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.PROJECT_USER_UPDATE) {
            endCall(JSONClient.projectUserUpdate(mContext, json));
        }
    }
}
