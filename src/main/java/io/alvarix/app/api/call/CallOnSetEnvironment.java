/*
 * Fetches the environment settings, with the caller choosing foreground or background through the
 * flag. It ends the call with whatever string the JSON layer returns after applying the reply.
 * Replies with any other tag are ignored.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnSetEnvironment extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSetEnvironment";

    private boolean isForeground;

    public CallOnSetEnvironment(Context mContext, APIClientCallBack callBack, boolean isForeground) {
        super(LOG_CLASS, mContext, callBack, APITag.ENVIRONMENT);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getEnvironment(mContext,  apiCallBack, APITag.ENVIRONMENT, isForeground);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.ENVIRONMENT) {
            endCall(JSONClient.setEnvironment(mContext, json));
        }
    }

}
