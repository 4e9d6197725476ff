/*
 * Creates an order for a project from the Bundle's fields and reports one string: the new order id
 * as text, a message or error from the server, or "api_client_failed".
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
import io.alvarix.app.model.api.APIProjectOrdersModel;
import io.alvarix.app.model.api.STATUS;

public class CallOnCreateProjectOrder extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnCreateProjectOrder";

    private int projectId;

    private Bundle bundle;

    public CallOnCreateProjectOrder(Context context, APIClientCallBack apiClientCallBack, int projectId, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CREATE_PROJECT_ORDER);
        this.projectId = projectId;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.createProjectOrder(mContext, apiCallBack, APITag.CREATE_PROJECT_ORDER, projectId, bundle);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.CREATE_PROJECT_ORDER) {
            // Stays null for an empty response; like an empty message or error chosen below, it
            // turns into "api_client_failed" at the end.
            String result = null;
            if (!TextUtils.isEmpty(response)) {
                APIProjectOrdersModel apiProjectOrdersModel = JSONClient.createProjectOrder(mContext, response);
                if (apiProjectOrdersModel.getStatus() == STATUS.SUCCESS) {
                    // Example: a SUCCESS reply with orderId 42 reports "42", while orderId 0
                    // reports the server's message instead.
                    if (apiProjectOrdersModel.orderId < 1) {
                        result = apiProjectOrdersModel.message;
                    } else {
                        result = String.valueOf(apiProjectOrdersModel.orderId);
                    }
                } else {
                    // A status code of 400 reports the message field; any other failing code
                    // reports the error field.
                    if (apiProjectOrdersModel.status_code == 400) {
                        result = apiProjectOrdersModel.message;
                    } else {
                        result = apiProjectOrdersModel.error;
                    }
                }
            }
            endCall(TextUtils.isEmpty(result) ? "api_client_failed" : result);
        }
    }
}
