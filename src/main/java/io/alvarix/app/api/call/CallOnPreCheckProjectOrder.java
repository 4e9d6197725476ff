/*
 * Sends a pre-check request for a project order, carrying the caller's project id and bundle. A
 * non-empty reply has its SKU data stored and ends the call as success, while an empty reply ends
 * it as failed.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnPreCheckProjectOrder extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnPreCheckProjectOrder";
    private int projectId;
    private Bundle bundle;

    public CallOnPreCheckProjectOrder(Context mContext, APIClientCallBack callBack, int projectId, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.PRE_CHECK_PROJECT_ORDER);
        this.projectId = projectId;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.preCheckProjectOrder(mContext, apiCallBack, APITag.PRE_CHECK_PROJECT_ORDER, projectId, bundle);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        // The empty check comes before the tag check, so an empty body fails the call whatever tag
        // it arrived with; a non-empty reply with another tag ends nothing.
        if (TextUtils.isEmpty(json)) {
            endCall("api_client_failed");
        } else if (tag == APITag.PRE_CHECK_PROJECT_ORDER) {
            JSONClient.insertSkus(mContext, json);
            endCall("api_client_success");
        }
    }
}
