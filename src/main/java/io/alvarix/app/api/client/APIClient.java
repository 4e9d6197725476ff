/*
 * Offers one static method per server operation: each wraps its arguments in a matching CallOn
 * object and passes it to run, which calls CallOnAPI.run on the caller's thread. The outcome
 * reaches the given APIClientCallBack as a status string tagged with an APITag. Two methods,
 * registerDevice and registerProject, first read stored session numbers from SettingHelper and,
 * when those are below 1, answer with "api_client_failed" themselves without building a call.
 */
package io.alvarix.app.api.client;

import android.content.Context;
import android.os.Bundle;

import io.alvarix.app.api.call.CallOnAddProject;
import io.alvarix.app.api.call.CallOnAddProjectUserAddress;
import io.alvarix.app.api.call.CallOnAuthLogin;
import io.alvarix.app.api.call.CallOnAuthLogout;
import io.alvarix.app.api.call.CallOnCreateProjectOrder;
import io.alvarix.app.api.call.CallOnDeleteProjectUserAddress;
import io.alvarix.app.api.call.CallOnEnterprise;
import io.alvarix.app.api.call.CallOnFormResponse;
import io.alvarix.app.api.call.CallOnGetCountries;
import io.alvarix.app.api.call.CallOnGetOrders;
import io.alvarix.app.api.call.CallOnGetProjectBroadcasts;
import io.alvarix.app.api.call.CallOnGetProjects;
import io.alvarix.app.api.call.CallOnPatchProject;
import io.alvarix.app.api.call.CallOnPreCheckProjectOrder;
import io.alvarix.app.api.call.CallOnProjectUserDelete;
import io.alvarix.app.api.call.CallOnProjectUserRead;
import io.alvarix.app.api.call.CallOnProjectUserUpdate;
import io.alvarix.app.api.call.CallOnRegisterDevice;
import io.alvarix.app.api.call.CallOnRegisterProject;
import io.alvarix.app.api.call.CallOnRemoveProject;
import io.alvarix.app.api.call.CallOnSearchProject;
import io.alvarix.app.api.call.CallOnSession;
import io.alvarix.app.api.call.CallOnSetEnvironment;
import io.alvarix.app.api.call.CallOnShareProject;
import io.alvarix.app.api.call.CallOnSyncProject;
import io.alvarix.app.api.call.CallOnUpdateProjectUserAddress;
import io.alvarix.app.api.call.CallOnUserRead;
import io.alvarix.app.api.call.CallOnUserUpdate;
import io.alvarix.app.storage.setting.SettingHelper;

import java.util.ArrayList;

public class APIClient {
    /**
     * Calls run directly, so any move to a worker thread has to happen inside the call object
     * itself.
     */
    private static void run(CallOnAPI callOnAPI) {
        if (callOnAPI != null)
            callOnAPI.run();
    }

    /**
     * The forceReset flag is forwarded unchanged, as it is by getSession and getEnterprise below.
     */
    public static void setEnvironment(Context _context, APIClientCallBack clientCallBack, boolean forceReset) {
        APIClient.run(new CallOnSetEnvironment(_context, clientCallBack, forceReset));
    }

    public static void getSession(Context context, APIClientCallBack clientCallBack, boolean forceReset) {
        APIClient.run(new CallOnSession(context, clientCallBack, forceReset));
    }

    public static void getEnterprise(Context context, APIClientCallBack clientCallBack, boolean forceReset) {
        APIClient.run(new CallOnEnterprise(context, clientCallBack, forceReset));
    }

    /**
     * Requires an app session number of at least 1; with 0 or a negative value no call is built
     * and the callback receives "api_client_failed" with REGISTER_DEVICE straight away, on the
     * calling thread.
     */
    public static void registerDevice(Context _context, APIClientCallBack clientCallBack) {
        int appSession = SettingHelper.getAppSession(_context);
        if (appSession < 1) {
            // With a null callback a rejected request is simply dropped and nothing is reported.
            if (clientCallBack != null)
                clientCallBack.onApiClientSuccess("api_client_failed", APITag.REGISTER_DEVICE);
        } else
            APIClient.run(new CallOnRegisterDevice(_context, clientCallBack));
    }

    /**
     * The apiKey goes to CallOnAuthLogin as given; no null or empty check is made at this level.
     */
    public static void authLogin(Context context, APIClientCallBack apiClientCallBack, String apiKey) {
        APIClient.run(new CallOnAuthLogin(context, apiClientCallBack, apiKey));
    }

    public static void authLogout(Context context, APIClientCallBack apiClientCallBack) {
        APIClient.run(new CallOnAuthLogout(context, apiClientCallBack));
    }

    public static void getEnabledCountries(Context _context, APIClientCallBack clientCallBack) {
        APIClient.run(new CallOnGetCountries(_context, clientCallBack));
    }

    public static void userRead(Context _context, APIClientCallBack clientCallBack) {
        APIClient.run(new CallOnUserRead(_context, clientCallBack));
    }

    /**
     * The Bundle is handed to CallOnUserUpdate, which sends it and ends the call with whatever
     * JSONClient.userUpdate makes of the response.
     */
    public static void userUpdate(Context _context, APIClientCallBack clientCallBack, Bundle bundle) {
        APIClient.run(new CallOnUserUpdate(_context, clientCallBack, bundle));
    }

    /**
     * projectId is forwarded without any range check, unlike the session checks done in
     * registerDevice and registerProject.
     */
    public static void projectUserRead(Context context, APIClientCallBack clientCallBack, int projectId) {
        APIClient.run(new CallOnProjectUserRead(context, clientCallBack, projectId));
    }

    public static void projectUserUpdate(Context context, APIClientCallBack clientCallBack, int projectId, Bundle bundle) {
        APIClient.run(new CallOnProjectUserUpdate(context, clientCallBack, projectId, bundle));
    }

    public static void projectUserDelete(Context context, APIClientCallBack clientCallBack, int projectId) {
        APIClient.run(new CallOnProjectUserDelete(context, clientCallBack, projectId));
    }

    /**
     * Adding takes only a Bundle, while updating also needs the address id and deleting needs both
     * id and shortId; all are forwarded unchanged.
     */
    public static void addProjectUserAddress(Context context, APIClientCallBack clientCallBack, Bundle bundle) {
        APIClient.run(new CallOnAddProjectUserAddress(context, clientCallBack, bundle));
    }

    public static void updateProjectUserAddress(Context context, APIClientCallBack clientCallBack, int id, Bundle bundle) {
        APIClient.run(new CallOnUpdateProjectUserAddress(context, clientCallBack, id, bundle));
    }

    public static void deleteProjectUserAddress(Context context, APIClientCallBack clientCallBack, int id, int shortId) {
        APIClient.run(new CallOnDeleteProjectUserAddress(context, clientCallBack, id, shortId));
    }

    public static void getProjects(Context _context, APIClientCallBack clientCallBack) {
        APIClient.run(new CallOnGetProjects(_context, clientCallBack));
    }

    public static void searchProject(Context context, APIClientCallBack clientCallBack, String query) {
        APIClient.run(new CallOnSearchProject(context, clientCallBack, query));
    }

    public static void syncProject(Context _context, APIClientCallBack clientCallBack, int projectId, String url) {
        APIClient.run(new CallOnSyncProject(_context, clientCallBack, projectId, url));
    }

    public static void downloadProjectPatch(Context _context, APIClientCallBack clientCallBack, int projectId, Bundle data, boolean isSameThread) {
        APIClient.run(new CallOnPatchProject(_context, clientCallBack, projectId, data, isSameThread));
    }

    /**
     * Note the parameter order: emailList comes before projectId here, unlike the other project
     * methods where projectId directly follows the callback.
     */
    public static void shareProject(Context context, APIClientCallBack clientCallBack, ArrayList<String> emailList, int projectId) {
        APIClient.run(new CallOnShareProject(context, clientCallBack, emailList, projectId));
    }

    public static void addProject(Context context, APIClientCallBack clientCallBack, int projectId) {
        APIClient.run(new CallOnAddProject(context, clientCallBack, projectId));
    }

    /**
     * Needs both an app session and a login session of at least 1; for example appSession 3 with
     * loginSession 0 fails the check, so the callback gets "api_client_failed" with
     * REGISTER_PROJECT and no call object is created.
     */
    public static void registerProject(Context _context, APIClientCallBack clientCallBack, int projectId, String projectTitle) {
        int appSession = SettingHelper.getAppSession(_context);
        int loginSession = SettingHelper.getLoginSession(_context);
        if (appSession < 1 || loginSession < 1) {
            if (clientCallBack != null)
                clientCallBack.onApiClientSuccess("api_client_failed", APITag.REGISTER_PROJECT);
        } else
            APIClient.run(new CallOnRegisterProject(_context, clientCallBack, projectId, projectTitle));
    }

    public static void removeProject(Context _context, APIClientCallBack clientCallBack, int projectId) {
        APIClient.run(new CallOnRemoveProject(_context, clientCallBack, projectId));
    }

    public static void getBroadcasts(Context _context, APIClientCallBack clientCallBack, int projectId) {
        APIClient.run(new CallOnGetProjectBroadcasts(_context, clientCallBack, projectId));
    }

    public static void getProjectOrders(Context _context, APIClientCallBack clientCallBack, int projectId, boolean forceDownload) {
        APIClient.run(new CallOnGetOrders(_context, clientCallBack, projectId, forceDownload));
    }

    public static void preCheckProjectOrder(Context context, APIClientCallBack clientCallBack, int projectId, Bundle bundle) {
        APIClient.run(new CallOnPreCheckProjectOrder(context, clientCallBack, projectId, bundle));
    }

    public static void createProjectOrder(Context context, APIClientCallBack clientCallBack, int projectId, Bundle bundle) {
        APIClient.run(new CallOnCreateProjectOrder(context, clientCallBack, projectId, bundle));
    }

    /**
     * Takes no projectId; the bundle is the only request data passed to CallOnFormResponse.
     */
    public static void submitFormResponse(Context context, APIClientCallBack clientCallBack, Bundle bundle) {
        APIClient.run(new CallOnFormResponse(context, clientCallBack, bundle));
    }
}
