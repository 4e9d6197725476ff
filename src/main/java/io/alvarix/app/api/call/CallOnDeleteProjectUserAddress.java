/*
 * Deletes one address of a project user on the server. A non-empty reply removes the address from
 * local storage by project id and address id and reports "api_client_success"; an empty reply
 * reports "api_client_failed" and changes nothing locally.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnDeleteProjectUserAddress extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnDeleteProjectUserAddress";

    private int projectId;
    private int projectUserAddressId;

    public CallOnDeleteProjectUserAddress(Context context, APIClientCallBack apiClientCallBack, int projectId, int projectUserAddressId) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.PROJECT_USER_ADDRESS_DELETE);
        this.projectId = projectId;
        this.projectUserAddressId = projectUserAddressId;
    }

    @Override
    public void run() {
        APICall.deleteProjectUserAddress(mContext, apiCallBack, APITag.PROJECT_USER_ADDRESS_DELETE, projectId, projectUserAddressId);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else if (tag == APITag.PROJECT_USER_ADDRESS_DELETE) {
            // Both ids come from the constructor. The reply is passed along, but its contents are
            // not checked here, so any non-empty body counts as success.
            JSONClient.deleteProjectUserAddress(mContext, projectId, response, projectUserAddressId);
            endCall("api_client_success");
        }
    }
}
