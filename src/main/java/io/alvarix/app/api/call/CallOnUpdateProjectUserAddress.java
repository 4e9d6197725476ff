/*
 * Sends an update of one project user address with the caller's bundle as the request data. On a
 * non-empty matching reply, it stores the updated address under the project id read from that same
 * bundle and ends as success. An empty reply ends the call as failed.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnUpdateProjectUserAddress extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUpdateProjectUserAddress";
    private int projectUserAddressId;
    private Bundle bundle;

    public CallOnUpdateProjectUserAddress(Context mContext, APIClientCallBack callBack, int projectUserAddressId, Bundle bundle) {
        super(LOG_CLASS, mContext, callBack, APITag.PROJECT_USER_ADDRESS_UPDATE);
        this.projectUserAddressId = projectUserAddressId;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.updateProjectUserAddress(mContext, apiCallBack, APITag.PROJECT_USER_ADDRESS_UPDATE, projectUserAddressId, bundle);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (TextUtils.isEmpty(json)) {
            endCall("api_client_failed");
        } else if (tag == APITag.PROJECT_USER_ADDRESS_UPDATE) {
            // The bundle must hold project_id, because Bundle.getInt returns 0 when the key is
            // missing and a null bundle would throw here.
            JSONClient.updateProjectUserAddress(mContext, bundle.getInt("project_id"), json);
            endCall("api_client_success");
        }
    }
}
