/*
 * Downloads the project list, stores it through JSONClient.insertProjects, and reports
 * "api_client_success".
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnGetProjects extends CallOnAPIBase {

    private final static String LOG_CLASS = "CallOnGetProjects";

    public CallOnGetProjects(Context mContext, APIClientCallBack callBack) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECTS_GET);
    }

    @Override
    public void run() {
        APICall.getProjects(mContext, apiCallBack, APITag.PROJECTS_GET);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.PROJECTS_GET) {
            // The insert's outcome is not checked and an empty reply is not rejected, so any reply
            // under PROJECTS_GET ends as "api_client_success".
            JSONClient.insertProjects(mContext, response);
            endCall("api_client_success");
        }
    }

}
