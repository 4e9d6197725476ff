/*
 * Registers this device with the server and passes the reply to the JSON layer for storing. Once
 * that returns, the call ends as success without checking the outcome of the store. Replies with
 * any other tag are ignored.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnRegisterDevice extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRegisterDevice";

    public CallOnRegisterDevice(Context mContext, APIClientCallBack callBack) {
        super(LOG_CLASS, mContext, callBack, APITag.REGISTER_DEVICE);
    }

    @Override
    public void run() {
        APICall.registerDevice(mContext, apiCallBack, APITag.REGISTER_DEVICE);
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.REGISTER_DEVICE) {
            JSONClient.registerDevice(mContext, json);
            endCall("api_client_success");
        }
    }

}
