/*
 * Sends a user update built from a Bundle and reports the parsed result to the caller's
 * APIClientCallBack under the USER_UPDATE tag.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnUserUpdate extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnUserUpdate";

    private Bundle bundle;

    public CallOnUserUpdate(Context _context, APIClientCallBack clientCallBack, Bundle bundle) {
        super(LOG_CLASS, _context, clientCallBack, APITag.USER_UPDATE);

        this.bundle = bundle;
    }

    public void run() {
        // Passes its own apiCallBack, so the response comes back to onApiSuccess below.
        APICall.userUpdate(mContext, apiCallBack, APITag.USER_UPDATE, bundle);
    }

    @Override
    public void onApiSuccess(String content, APITag apiTag) {
        // Responses for any other tag are ignored, so endCall runs only for this request.
        if (apiTag == APITag.USER_UPDATE)
            endCall(JSONClient.userUpdate(mContext, content));
    }
}
