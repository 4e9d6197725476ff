/*
 * Submits a form response built from the Bundle and hands the raw server reply back as the call's
 * result, without parsing or storing it.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;

public class CallOnFormResponse extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnFormResponse";

    private Bundle bundle;

    public CallOnFormResponse(Context mContext, APIClientCallBack callBack, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_FORM_RESPONSE);
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.submitFormResponse(mContext, apiCallBack, APITag.PROJECT_FORM_RESPONSE, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.PROJECT_FORM_RESPONSE) {
            // An empty reply or an error body is passed through as it is, so callers must read the
            // body themselves instead of expecting "api_client_success".
            endCall(response);
        }
    }
}
