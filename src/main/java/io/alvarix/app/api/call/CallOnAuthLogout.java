/*
 * Sends a logout request, applies its reply locally, reports "api_client_success", and then
 * requests the environment again.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnAuthLogout extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnAuthLogout";

    public CallOnAuthLogout(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGOUT);
    }

    @Override
    public void run() {
        APICall.authLogout(mContext, apiCallBack, APITag.AUTH_LOGOUT);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.AUTH_LOGOUT) {
            JSONClient.processAuthLogout(mContext, response);
            endCall("api_client_success");
            // Issued after endCall; its reply carries the ENVIRONMENT tag, which no branch here
            // handles, so it does not feed the reported result.
            APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, false);
        }
    }

}
