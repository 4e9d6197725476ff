/*
 * Reads the current user's data from the server, stores a non-empty reply through the JSON layer
 * and ends the call as success. An empty body is checked before the tag and ends the call as
 * failed.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnUserRead extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnUserRead";

    public CallOnUserRead(Context mContext, APIClientCallBack callBack) {
        super(LOG_CLASS, mContext, callBack, APITag.USER_READ);
    }

    @Override
    public void run() {
        APICall.userRead(mContext, apiCallBack, APITag.USER_READ);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (TextUtils.isEmpty(json)) {
            endCall("api_client_failed");
        } else if (tag == APITag.USER_READ) {
            JSONClient.userRead(mContext, json);
            endCall("api_client_success");
        }
    }
}
