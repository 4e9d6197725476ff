/*
 * Fetches the app's enterprise settings and ends the call with the string JSONClient.setEnterprise
 * returns after applying the reply, so that method decides the outcome values.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnEnterprise extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnEnterprise";

    /**
     * Forwarded unchanged to getAppEnterprise; the reply handling never reads it.
     */
    private boolean isForeground;

    public CallOnEnterprise(Context context, APIClientCallBack apiClientCallBack, boolean isForeground) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ENTERPRISE);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getAppEnterprise(mContext, apiCallBack, APITag.ENTERPRISE, isForeground);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.ENTERPRISE) {
            endCall(JSONClient.setEnterprise(mContext, response));
        }
    }
}
