/*
 * Fetches the session on the foreground or background path chosen by the caller's flag. It ends
 * the call with the string the JSON layer returns after storing the session from the reply.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnSession extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSession";

    private boolean isForeground;

    public CallOnSession(Context mContext, APIClientCallBack callBack, boolean isForeground) {
        super(LOG_CLASS, mContext, callBack, APITag.SESSION);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getSession(mContext,  apiCallBack, APITag.SESSION, isForeground);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        // Only the session tag is handled; other replies leave the call open.
        if (tag == APITag.SESSION) {
            endCall(JSONClient.setSession(mContext, json));
        }
    }
}
