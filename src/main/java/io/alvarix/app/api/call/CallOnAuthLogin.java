/*
 * Logs in with a mobile number, stores the session and profile from the reply, and sorts the user
 * into "user_profile_ready", "user_profile_required" or "api_client_failed". In enterprise apps, a
 * user who still needs a profile is first added to the enterprise project. The reply to that
 * request comes back through this same onApiSuccess under PROJECT_USER_ADD. A ready profile and a
 * successful enterprise add both also trigger an environment request.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import org.json.JSONObject;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;
import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;

public class CallOnAuthLogin extends CallOnAPIBase {

    private final static String LOG_CLASS = "CallOnAuthLogin";
    String mobile_number;

    public CallOnAuthLogin(Context context, APIClientCallBack apiClientCallBack, String mobile_number) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGIN);
        this.mobile_number = mobile_number;
    }

    @Override
    public void run() {
        APICall.authLogin(mContext, apiCallBack, APITag.AUTH_LOGIN, mobile_number);
    }

    @Override
    public void onApiSuccess(String response, APITag tag) {
        if (tag == APITag.AUTH_LOGIN) {
            // Stays "api_client_failed" unless a nested check below assigns it; a null
            // login_session, or a blank API token read back from settings after saving the
            // session, leaves it unchanged.
            String result = "api_client_failed";
            APIAuthLoginModel apiAuthLoginModel = JSONClient.processAuthLogin(mContext, response);
            if (apiAuthLoginModel.getStatus() == STATUS.SUCCESS) {
                if (apiAuthLoginModel.login_session != null) {
                    SettingClient.setLoginSession(mContext, apiAuthLoginModel.login_session);
                    if (SettingHelper.getTokenApi(mContext).trim().length() > 0) {
                        if (apiAuthLoginModel.user != null) {
                            SettingClient.updateProfile(mContext, apiAuthLoginModel.user);
                            // Example: a first_name of "X" gives "user_profile_ready", while "  "
                            // trims to length 0 and gives "user_profile_required".
                            if (apiAuthLoginModel.user.first_name.trim().length() > 0) {
                                result = "user_profile_ready";
                                // Syncing Environment data
                                APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, false);
                            } else {
                                result = "user_profile_required";
                            }
                        } else {
                            result = "user_profile_required";
                        }
                    }
                }
                // Only the "user_profile_required" outcome is diverted in enterprise apps, using
                // the enterprise project id from settings; endCall then waits for the
                // PROJECT_USER_ADD reply handled below.
                if (AppUtils.isEnterpriseApp(mContext) && result.equals("user_profile_required")) {
                    APICall.addProjectUser(mContext, apiCallBack, APITag.PROJECT_USER_ADD, SettingHelper.getEnterpriseProjectId(mContext));
                } else {
                    endCall(result);
                }
            } else {
                endCall("api_client_failed");
            }
        } else if (tag == APITag.PROJECT_USER_ADD) {
            JSONObject jsonObject = JSONReader.getJSONObject(response);
            STATUS status = STATUS.getByStatus(JSONReader.getString(jsonObject, "status"));
            if (status == STATUS.SUCCESS) {
                APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, false);
                // The call still reports "user_profile_required" after a successful enterprise
                // add, so the profile step follows it.
                endCall("user_profile_required");
            } else {
                endCall("api_client_failed");
            }
        }
    }

}
