/*
 * Reads a project's orders, running the request on the background or foreground thread type chosen
 * at construction. The call ends with the string JSONClient.insertOrders returns after storing the
 * orders. An empty reply ends with "api_client_failed" before any parsing.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnGetOrders extends CallOnAPIBase {

    private final static String LOG_CLASS = "CallOnGetOrders";

    private int projectId;

    private boolean isBackGroundThread;

    public CallOnGetOrders(Context mContext, APIClientCallBack callBack, int projectId, boolean isBackGroundThread) {
        super(LOG_CLASS, mContext, callBack, APITag.GET_PROJECT_ORDERS);
        this.projectId = projectId;
        this.isBackGroundThread = isBackGroundThread;
    }

    @Override
    public void run() {
        // true selects BACKGROUND_THREAD and false selects FOREGROUND_THREAD; the flag is used
        // nowhere else, so reply handling is the same either way.
        APICall.readProjectOrders(mContext, apiCallBack, APITag.GET_PROJECT_ORDERS, projectId, isBackGroundThread ? APIThread.THREAD_TYPE.BACKGROUND_THREAD : APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else if (tag == APITag.GET_PROJECT_ORDERS) {
            endCall(JSONClient.insertOrders(mContext, response));
        }
    }

}
