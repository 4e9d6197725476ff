/*
 * Holds a list of mobile numbers and a catalog id for sharing a project. When a reply tagged for
 * sharing arrives, it ends the call with the raw body unchanged.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;

import java.util.ArrayList;

public class CallOnShareProject extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnShareCatalog";

    private ArrayList<String> mobiles;
    private int catalog_id;

    public CallOnShareProject(Context mContext, APIClientCallBack callBack, ArrayList<String> mobiles, int catalog_id) {
        super(LOG_CLASS, mContext, callBack, APITag.SHARE_PROJECT);
        this.mobiles = mobiles;
        this.catalog_id = catalog_id;
    }

    @Override
    public void run() {
    }

    @Override
    public void onApiSuccess(String json, APITag tag) {
        if (tag == APITag.SHARE_PROJECT) {
            endCall(json);
        }
    }
}
