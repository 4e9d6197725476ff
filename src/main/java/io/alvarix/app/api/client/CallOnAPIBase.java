/*
 * Gives every concrete call shared plumbing: it acts as its own APICallBack, keeps the tag of its
 * request, and converts the outcome into the status string sent to APIClientCallBack. Failures
 * reported under other tags are ignored.
 */
package io.alvarix.app.api.client;

import android.content.Context;

import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.api.STATUS;

public abstract class CallOnAPIBase extends APICallBack
        implements CallOnAPI, AppConstants {

    private String LOG_CLASS;

    public Context mContext;
    public APICallBack apiCallBack;
    protected APIClientCallBack apiClientCallBack;
    private APITag apiTag;

    public CallOnAPIBase(String logTag, Context _context, APIClientCallBack clientCallBack, APITag apiTag) {
        LOG_CLASS = logTag;

        this.mContext = _context;

        this.apiClientCallBack = clientCallBack;
        this.apiTag = apiTag;
        // Subclasses pass apiCallBack to APICall so responses return to this same object.
        this.apiCallBack = this;
    }

    public void endCall(STATUS status) {
        if (status == STATUS.SUCCESS)
            endCall("api_client_success");
        else
            endCall("api_client_failed");
    }

    @Override
    public void onApiFail(Exception e, APITag apiTag) {
        if (this.apiTag == apiTag)
            endCall("api_client_failed");
    }

    @Override
    public void apiStatusCallback(APIStatus status, APITag apiTag) {
    }

    /**
     * Failures are also delivered through onApiClientSuccess; only the status string tells them
     * apart from success.
     */
    public void endCall(String status) {
        if (apiClientCallBack != null)
            apiClientCallBack.onApiClientSuccess(status, apiTag);
    }
}
