/*
 * Fetches a project's broadcasts using the foreground thread type and ends with the string
 * JSONClient.insertProjectBroadcasts returns after storing them.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.APIThread;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnGetProjectBroadcasts extends CallOnAPIBase {
    private final static String LOG_CLASS = "CallOnGetProjectBroadcasts";
    private int projectId;

    public CallOnGetProjectBroadcasts(Context context, APIClientCallBack apiClientCallBack, int projectId) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.GET_PROJECT_BROADCASTS);
        this.projectId = projectId;
    }

    @Override
    public void run() {
        APICall.getProjectBroadcasts(mContext, apiCallBack, APITag.GET_PROJECT_BROADCASTS, projectId, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.GET_PROJECT_BROADCASTS) {
            // An empty reply is not rejected here, unlike in the order and country calls; it goes
            // to insertProjectBroadcasts, and the string that method returns becomes the result.
            endCall(JSONClient.insertProjectBroadcasts(mContext, response));
        }
    }
}
