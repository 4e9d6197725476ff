/*
 * Downloads the country list and stores it through JSONClient.getCountries. It reports
 * "api_client_success" once the list is stored, or "api_client_failed" when the reply is empty.
 */
package io.alvarix.app.api.call;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;

public class CallOnGetCountries extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnGetCountries";

    public CallOnGetCountries(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.COUNTRIES);
    }

    @Override
    public void run() {
        APICall.getCountries(mContext, apiCallBack, APITag.COUNTRIES);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        // Checked before the tag, so an empty reply fails the call whatever tag it carries; a
        // non-empty reply under another tag ends nothing here.
        if (TextUtils.isEmpty(response)) {
            endCall("api_client_failed");
        } else if (tag == APITag.COUNTRIES) {
            JSONClient.getCountries(mContext, response);
            endCall("api_client_success");
        }
    }
}
