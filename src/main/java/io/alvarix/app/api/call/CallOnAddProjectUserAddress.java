/*
 * Posts a new address for a project user from the given Bundle. A non-empty response is saved
 * locally under the Bundle's "project_id" and reports "api_client_success"; an empty response
 * reports "api_client_failed".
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

public class CallOnAddProjectUserAddress extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAddProjectUserAddress";

    /**
     * Sent unchanged with the request, then read again for its int "project_id" when the reply is
     * stored; a missing key gives getInt's default of 0.
     */
    private Bundle bundle;

    public CallOnAddProjectUserAddress(Context context, APIClientCallBack apiClientCallBack, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.PROJECT_USER_ADDRESS_ADD);
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.addProjectUserAddress(mContext, apiCallBack, APITag.PROJECT_USER_ADDRESS_ADD, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else if (tag == APITag.PROJECT_USER_ADDRESS_ADD) {
            JSONClient.addProjectUserAddress(mContext, bundle.getInt("project_id"), response);
            endCall("api_client_success");
        }
    }
}
