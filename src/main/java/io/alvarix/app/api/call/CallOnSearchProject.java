/*
 * Runs a project search with the caller's query and ends the call with the raw reply body, leaving
 * all parsing to whoever receives the result.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;

public class CallOnSearchProject extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSearchCatalog";

    private String query;

    public CallOnSearchProject(Context mContext, APIClientCallBack callBack, String query) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECTS_SEARCH);
        this.query = query;
    }

    @Override
    public void run() {
        APICall.getProjectsSearch(mContext, apiCallBack, APITag.PROJECTS_SEARCH, query);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        // Nothing is stored here; an empty or null body is passed on unchanged.
        if (tag == APITag.PROJECTS_SEARCH) {
            endCall(json);
        }
    }

}
