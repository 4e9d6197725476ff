/*
 * Adds a project by id through the background API request and, when the matching reply arrives,
 * inserts the project info from it. The string returned by that insert is what the call ends with,
 * so the JSON layer decides success or failure.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnRegisterProject extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRegisterProject";

    int projectId;
    String projectTitle;


    public CallOnRegisterProject(Context mContext, APIClientCallBack callBack, int projectId, String projectTitle) {
        super(LOG_CLASS, mContext, callBack, APITag.REGISTER_PROJECT);
        this.projectId = projectId;
        this.projectTitle = projectTitle;
    }

    @Override
    public void run() {
        APICall.addProjectInBackground(mContext, apiCallBack, APITag.REGISTER_PROJECT, projectId);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.REGISTER_PROJECT) {
            endCall(JSONClient.insertProjectInfo(mContext, json));
        }
    }

}
