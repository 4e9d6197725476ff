/*
 * Static methods build request bodies for the app's REST endpoints and hand each one to the
 * APIThread singleton, with a URL, an HTTP method and a thread type. Almost every endpoint builds
 * a JSONObject: addGlobalParams adds source and location at the top level,
 * addSessionAndTokenParams adds app session, login session and API token when the call needs them,
 * and endpoint fields go under a nested "data" object. submitFormResponse instead flattens its
 * payload into multipart form fields, using the MultipartRequest overloads of the same helpers.
 * Exceptions raised inside the try block are reported through apiCallBack.onApiFail with the
 * caller's tag instead of being thrown.
 */
package io.alvarix.app.api.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.api.location.CurrentLocation;
import io.alvarix.app.api.restclient.MultipartRequest;
import io.alvarix.app.api.restclient.RestClient;
import io.alvarix.app.misc.exception.InvalidLoginSessionException;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields. Each request reads session, token and location values from SettingHelper and
 * CurrentLocation when it is built, so a value saved just before a call is what gets sent.
 */
public class APICall {

    /**
     * Sends only the global params plus the package name under data. isForeground picks
     * FOREGROUND_THREAD or BACKGROUND_THREAD; false sends it to the background thread.
     */
    public static void getEnvironment(Context context, APICallBack apiCallBack, APITag apiTag, boolean isForeground) {
        try {
            JSONObject jsonObject = new JSONObject();

            // Runs before any other field is added, so source, latitude and longitude sit at the
            // top level beside "data". Empty location text is left out rather than sent as an
            // empty string.
            addGlobalParams(context, jsonObject);

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("package", AppUtils.getPackageName(context));

            jsonObject.accumulate("data", dataJSONObject);

            // This endpoint uses its own full URL (SettingHelper.getEnvironmentUrl) instead of
            // SettingHelper.getApiBaseUrl, so it does not depend on a stored base URL.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag,
                    SettingHelper.getEnvironmentUrl(context),
                    jsonObject.toString(), isForeground ?
                            APIThread.THREAD_TYPE.FOREGROUND_THREAD :
                            APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            // Catching Exception covers JSONException from accumulate and anything thrown while
            // queuing, so the caller always learns of the failure through the callback and never
            // through a throw.
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Sends no login session or API token, only the global params, an optional project_id and a
     * device description under data. It goes as a PUT.
     */
    public static void getSession(Context context, APICallBack apiCallBack, APITag apiTag, boolean isForeground) {
        // The URL is built outside the try block, so an exception while reading the base URL is
        // thrown to the caller and never reaches onApiFail; the same holds for every endpoint
        // built this way.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/session";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            // Only enterprise builds add project_id, and they add it at the top level rather than
            // inside data.
            if (AppUtils.isEnterpriseApp(context))
                jsonObject.accumulate("project_id", SettingHelper.getEnterpriseProjectId(context));

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("platform", "android");
            dataJSONObject.accumulate("version", DeviceUtils.getVersionName(context));
            dataJSONObject.accumulate("package", AppUtils.getPackageName(context));
            dataJSONObject.accumulate("uid", DeviceUtils.getDeviceUID(context));
            dataJSONObject.accumulate("system_info", DeviceUtils.getSystemInfo(context));

            jsonObject.accumulate("data", dataJSONObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    isForeground ?
                            APIThread.THREAD_TYPE.FOREGROUND_THREAD :
                            APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Same body as getEnvironment (global params plus package name), but posted to the stored API
     * base URL instead of the environment URL.
     */
    public static void getAppEnterprise(Context context, APICallBack apiCallBack, APITag apiTag, boolean isForeground) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/enterprise";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("package", AppUtils.getPackageName(context));

            jsonObject.accumulate("data", dataJSONObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    isForeground ?
                            APIThread.THREAD_TYPE.FOREGROUND_THREAD :
                            APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Takes an APIBaseCallBack, unlike the other methods. It returns without calling the callback
     * at all when the stored setting says not to send, or when no base URL is stored yet, so a
     * caller cannot tell a skip from a request still in flight.
     */
    public static void registerDevice(Context context, APIBaseCallBack apiCallBack, APITag apiTag) {
        boolean sendRegisterDeviceReq = SettingHelper.isSendRegisterDeviceReq(context, true);
        String apiUrl = SettingHelper.getApiBaseUrl(context);
        // TextUtils.isEmpty treats both null and "" as missing, so registration is skipped until a
        // non-empty base URL has been saved.
        if (!sendRegisterDeviceReq || TextUtils.isEmpty(apiUrl)) {
            return;
        }

        String registerUrl = apiUrl + "/api/v3/app/register";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            // Only the app session is attached here; login session and API token are not, because
            // addSessionAndTokenParams is not called.
            jsonObject.accumulate("app_session", SettingHelper.getAppSession(context));

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("device", DeviceUtils.getDeviceToRegister(context));

            jsonObject.accumulate("data", dataJSONObject);

            // Register, login and logout all queue on REGISTER_THREAD, separate from the
            // foreground and background thread types used elsewhere.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, registerUrl, jsonObject.toString(),
                    APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Sends the phone number together with the device description, authenticated only by the app
     * session, as a PUT on REGISTER_THREAD.
     */
    public static void authLogin(Context context, APICallBack apiCallBack, APITag apiTag, final String phoneNumber) {
        // Placed before the try block, so the setting is written even if building or queuing the
        // request then fails. registerDevice reads a setting of the same name through
        // isSendRegisterDeviceReq and returns early while it is false.
        SettingHelper.sendRegisterDeviceReq(context, false);

        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/auth/login";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            jsonObject.accumulate("app_session", SettingHelper.getAppSession(context));

            JSONObject dataJSONObject = new JSONObject();
            // The number is sent exactly as passed; no formatting or validation happens here. A
            // null phone is passed straight to accumulate.
            dataJSONObject.accumulate("phone", phoneNumber);
            dataJSONObject.accumulate("device", DeviceUtils.getDeviceToRegister(context));

            jsonObject.accumulate("data", dataJSONObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Unlike login, logout carries the full app session, login session and token set, plus the
     * device description, and goes as a PATCH.
     */
    public static void authLogout(Context context, APICallBack apiCallBack, APITag apiTag) {
        SettingHelper.sendRegisterDeviceReq(context, false);

        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/auth/logout";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("device", DeviceUtils.getDeviceToRegister(context));
            jsonObject.accumulate("data", dataJSONObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Authenticated only by the app session, like login, so it can run before a user has signed
     * in. Always queued on the background thread.
     */
    public static void getCountries(Context context, APICallBack apiCallBack, APITag apiTag) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/countries";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            jsonObject.accumulate("app_session", SettingHelper.getAppSession(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //          USER            //
    //////////////////////////////

    public static void userRead(Context context, APICallBack apiCallBack, APITag apiTag) {
        // Reads the user with a POST carrying session and token in the body, not with a GET; the
        // server learns who the user is from those fields.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/user";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * itemBundle must not be null. A missing name reads as null, so only the keys actually present
     * are sent under data.
     */
    public static void userUpdate(Context context, APICallBack apiCallBack, APITag apiTag, Bundle itemBundle) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/user";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);

            JSONObject dataJSONObject = new JSONObject();
            // Keys and values are parallel arrays. For first_name "Ana" and no last_name, data
            // becomes {"first_name":"Ana"}, because addParams drops null or empty values.
            addParams(dataJSONObject, new String[]{"first_name", "last_name"},
                    new String[]{itemBundle.getString("first_name"), itemBundle.getString("last_name")});
            jsonObject.accumulate("data", dataJSONObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //       PROJECT USER       //
    //////////////////////////////

    public static void projectUserRead(Context context, APICallBack apiCallBack, APITag apiTag, int projectId, APIThread.THREAD_TYPE threadType) {
        // The caller picks the thread type. project_id goes at the top level, with no data object.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(), threadType);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Copies every entry of mappedFields into data under its own key, so the Bundle's keys must
     * already be the server's field names.
     */
    public static void projectUserUpdate(Context context, APICallBack apiCallBack,
                                         APITag apiTag, int projectId, Bundle mappedFields) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            JSONObject dataJSONObject = new JSONObject();
            // Values are read with getString, so entries must be stored as strings. For a Bundle
            // holding city="Pune", the body gets "data":{"city":"Pune"}.
            for (String key : mappedFields.keySet()) {
                dataJSONObject.accumulate(key, mappedFields.getString(key));
            }

            jsonObject.accumulate("data", dataJSONObject);
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * A DELETE that still carries a JSON body with project_id, session and token, queued on the
     * background thread.
     */
    public static void projectUserDelete(Context context, APICallBack apiCallBack, APITag apiTag, int projectId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Creates an address with PUT. data must hold project_id as an int and the address fields as
     * strings.
     */
    public static void addProjectUserAddress(Context context, APICallBack apiCallBack, APITag apiTag, Bundle data) {
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PUT, apiCallBack, apiTag, data);
    }

    public static void updateProjectUserAddress(Context context, APICallBack apiCallBack,
                                                APITag apiTag, int addressId, Bundle data) {
        // Writes the id into the caller's Bundle, so that Bundle keeps project_user_address_id
        // after the call. The shared builder then sees the key and sends it, and the PATCH targets
        // that address.
        data.putInt("project_user_address_id", addressId);
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PATCH, apiCallBack, apiTag, data);
    }

    /**
     * Shared by create (PUT) and update (PATCH); the only differences are the method and whether
     * project_user_address_id is present in data.
     */
    private static void userAddressCreateOrUpdate(Context context, RestClient.RequestMethod requestMethod,
                                                  APICallBack apiCallBack, APITag apiTag, Bundle data) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user/address";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            // Bundle.getInt returns 0 when the key is absent, so a missing project_id is sent as 0
            // rather than causing an error.
            jsonObject.accumulate("project_id", data.getInt("project_id"));
            // Only the update path puts this key into the Bundle, so a create request never
            // carries an address id.
            if (data.containsKey("project_user_address_id")) {
                jsonObject.accumulate("project_user_address_id",
                        data.getInt("project_user_address_id"));
            }

            JSONObject dataJSONObject = new JSONObject();
            JSONObject addressJSONObject = new JSONObject();
            // Missing fields are sent as "". Values must be stored as strings; an int put under
            // state_id, for example, reads back as the "" default.
            addressJSONObject.accumulate("name", data.getString("name", ""));
            addressJSONObject.accumulate("phone", data.getString("phone", ""));
            addressJSONObject.accumulate("line1", data.getString("line1", ""));
            addressJSONObject.accumulate("line2", data.getString("line2", ""));
            addressJSONObject.accumulate("city", data.getString("city", ""));
            addressJSONObject.accumulate("pin", data.getString("pin", ""));
            addressJSONObject.accumulate("state_id", data.getString("state_id", ""));
            dataJSONObject.accumulate("address", addressJSONObject);

            jsonObject.accumulate("data", dataJSONObject);
            APIThread.getInstance().runWriteRequestOnThread(context, requestMethod,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Deletes one address; both the project id and the address id go at the top level of a DELETE
     * body on the foreground thread.
     */
    public static void deleteProjectUserAddress(Context context, APICallBack apiCallBack,
                                                APITag apiTag, int projectId, int addressId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user/address";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);
            jsonObject.accumulate("project_user_address_id", addressId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //          PROJECT         //
    //////////////////////////////

    public static void getProjects(Context context, APICallBack apiCallBack, APITag apiTag) {
        // Lists projects with a POST that carries only the global params, session and token, on
        // the foreground thread.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/projects";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * The search text goes under data.query exactly as given, with no trimming or minimum length
     * checked here.
     */
    public static void getProjectsSearch(Context context, APICallBack apiCallBack, APITag apiTag, String query) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/projects/search";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.accumulate("query", query);

            jsonObject.accumulate("data", dataJSONObject);
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //        SYNC METHODS      //
    //////////////////////////////

    public static void getProjectSync(Context context, APICallBack apiCallBack,
                                      APITag apiTag, int projectId, String lastUpdatedAt) {
        // Sends the caller's last known project timestamp so the server can work out what changed
        // since then. It goes as a PUT on SYNC_THREAD.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/sync";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            JSONObject dataJSONObject = new JSONObject();
            // lastUpdatedAt is passed through as an opaque string; this class neither parses nor
            // formats it.
            dataJSONObject.accumulate("project_updated_at", lastUpdatedAt);
            jsonObject.accumulate("data", dataJSONObject);

            // Sync requests and cloud file lookups share SYNC_THREAD, apart from the foreground
            // and background thread types.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * The data object comes from PatchApiDataBuilder.buildJsonData, not from fields set here.
     * isSynchronous chooses between sending on the calling thread and queuing.
     */
    public static void getProjectPatch(Context context, APICallBack apiCallBack, APITag apiTag,
                                       int projectId, Bundle data, boolean isSynchronous) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/patch";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            // A JSONException from the builder is caught below and reported through onApiFail,
            // like any other build error.
            jsonObject.accumulate("data", PatchApiDataBuilder.buildJsonData(data));
            if (isSynchronous) {
                // runWriteRequest takes no thread type, so the request is handled from the calling
                // thread rather than queued on one of APIThread's thread types.
                APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT,
                        apiCallBack, apiTag, url, jsonObject.toString());
            } else {
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                        apiCallBack, apiTag, url, jsonObject.toString(),
                        APIThread.THREAD_TYPE.BACKGROUND_THREAD);
            }
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Public helper that copies an int array from the Bundle into a JSON array under the same key.
     * For skus {12, 40} it adds "skus":[12,40].
     */
    public static void addIds(JSONObject jsonObject, Bundle data, String key) throws JSONException {
        final int[] values = data.getIntArray(key);
        // A missing or empty array adds nothing, so the key is absent from the body rather than
        // present as [].
        if (values != null && values.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int id : values) {
                jsonArray.put(id);
            }

            jsonObject.accumulate(key, jsonArray);
        }
    }

    /**
     * Looks up one cloud file by its hash key for a project. Both values go at the top level, and
     * the request runs on SYNC_THREAD.
     */
    public static void getProjectCloudFile(Context context, APICallBack apiCallBack, APITag apiTag, int projectId, String hashKey) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/cloud-file";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);
            jsonObject.accumulate("cloud_file_hash_key", hashKey);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //       RELATED PROJECTS   //
    //////////////////////////////

    public static void addProjectUser(Context context, APICallBack apiCallBack, APITag apiTag, int projectId) {
        // Public entry point that adds the user to a project on the foreground thread.
        addProjectUser(context, apiCallBack, apiTag, projectId, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    /**
     * Same request as addProjectUser, but queued on the background thread.
     */
    public static void addProjectInBackground(Context context, APICallBack apiCallBack, APITag apiTag, int projectId) {
        addProjectUser(context, apiCallBack, apiTag, projectId, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
    }

    /**
     * Shared body for both add overloads: a PUT with project_id and the session and token fields,
     * on the given thread.
     */
    private static void addProjectUser(Context context, APICallBack apiCallBack, APITag apiTag, int projectId, APIThread.THREAD_TYPE threadType) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user/add";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, url, jsonObject.toString(), threadType);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Removal is a PATCH to the remove path, not a DELETE; compare projectUserDelete, which uses
     * DELETE on the user path.
     */
    public static void removeProject(Context context, APICallBack apiCallBack, APITag apiTag, int projectId) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/user/remove";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //         BROADCASTS       //
    //////////////////////////////

    public static void getProjectBroadcasts(Context context, APICallBack apiCallBack, APITag apiTag,
                                            int projectId, APIThread.THREAD_TYPE threadType) {
        // The only endpoint here that checks login before building anything. When logged out it
        // reports InvalidLoginSessionException through onApiFail and sends no request.
        if (!SettingClient.isUserLoggedIn(context)) {
            apiCallBack.onApiFail(new InvalidLoginSessionException(), apiTag);
            return;
        }

        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/broadcasts";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(), threadType);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //         ORDERS           //
    //////////////////////////////

    public static void readProjectOrders(Context context, APICallBack apiCallBack, APITag apiTag,
                                         int projectId, APIThread.THREAD_TYPE threadType) {
        // Reads a project's orders with a POST, on a thread type chosen by the caller.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/orders";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(), threadType);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Sends only the SKU ids under data. If the Bundle has no skus array, data is sent as an empty
     * object.
     */
    public static void preCheckProjectOrder(Context context, APICallBack apiCallBack, APITag apiTag,
                                            int projectId, Bundle data) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/order/precheck";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            JSONObject dataJSONObject = new JSONObject();
            // The Bundle key "skus" is reused as the JSON key.
            addIds(dataJSONObject, data, "skus");

            jsonObject.accumulate("data", dataJSONObject);
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Builds data.order from cart items plus notes and address strings, then sends it as a PUT on
     * the foreground thread.
     */
    public static void createProjectOrder(Context context, APICallBack apiCallBack, APITag apiTag,
                                          int projectId, Bundle data) {
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/order";
        try {
            JSONObject jsonObject = new JSONObject();

            addGlobalParams(context, jsonObject);
            addSessionAndTokenParams(context, jsonObject);
            jsonObject.accumulate("project_id", projectId);

            JSONObject dataJSONObject = new JSONObject();
            JSONObject orderJSONObject = new JSONObject();
            JSONArray itemsJSONArray = new JSONArray();

            // Items must have been put as a parcelable ArrayList of DBCartModel under "items".
            ArrayList<DBCartModel> items = data.getParcelableArrayList("items");
            // A missing or empty list still sends "items":[]; each cart row becomes one object
            // with note, sku, price and quantity taken from its fields.
            if (items != null && !items.isEmpty()) {
                for (DBCartModel cartItem : items) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.accumulate("note", cartItem.note);
                    itemObject.accumulate("sku", cartItem.sku_id);
                    itemObject.accumulate("price", cartItem.price);
                    itemObject.accumulate("quantity", cartItem.quantity);
                    itemsJSONArray.put(itemObject);
                }
            }

            // Missing notes or addresses are sent as "". Addresses travel as plain strings, not as
            // nested objects.
            orderJSONObject.accumulate("business_note", data.getString("business_note", ""));
            orderJSONObject.accumulate("items", itemsJSONArray);
            orderJSONObject.accumulate("shipping_address", data.getString("shipping_address", ""));
            orderJSONObject.accumulate("billing_address", data.getString("billing_address", ""));
            dataJSONObject.accumulate("order", orderJSONObject);

            jsonObject.accumulate("data", dataJSONObject);
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT,
                    apiCallBack, apiTag, url, jsonObject.toString(),
                    APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    //////////////////////////////
    //           FORM           //
    //////////////////////////////

    public static void submitFormResponse(Context context, APICallBack apiCallBack,
                                          APITag apiTag, Bundle data) {
        // Sends a form response as multipart data, so the response JSON and an optional file can
        // travel in one request.
        String url = SettingHelper.getApiBaseUrl(context) + "/api/v3/app/project/form/response";
        try {
            // The response arrives in the Bundle as JSON text under "response"; a missing key is
            // passed on as "".
            JSONObject responseJSONObject = JSONReader.getJSONObject(data.getString("response", ""));
            // When no object comes back, the method returns without calling onApiFail or any other
            // callback method, and nothing is sent.
            if (responseJSONObject == null)
                return;

            // Global and session params become text fields, with empty values skipped just as in
            // the JSON variant.
            final MultipartRequest multipart = new MultipartRequest();
            addGlobalParams(context, multipart);
            addSessionAndTokenParams(context, multipart);
            multipart.addInt("project_id", data.getInt("project_id"));
            multipart.addInt("project_form_version_id", data.getInt("project_form_version_id"));

            // Nested JSON is flattened into bracketed names. {"q1":"yes","q2":[3,5]} becomes
            // data[response][q1]=yes, data[response][q2][0]=3 and data[response][q2][1]=5.
            addJSONInMultipart(multipart, responseJSONObject, "data[response]");

            // The file field is added only when the Bundle holds a "file" path; the path is
            // wrapped in a File and handed to addFile.
            if (data.containsKey("file"))
                multipart.addFile("file", new File(data.getString("file")));

            // finish is called after every field and file has been added, and only then are the
            // bytes and the boundary passed on.
            final byte[] multipartData = multipart.finish();
            // On the UI thread the upload is queued on the background thread; from any other
            // thread it runs directly on the calling thread.
            if (ViewUtils.isMainThread()) {
                APIThread.getInstance().runWriteMultipartRequestOnThread(context, apiCallBack, apiTag, url, multipartData, multipart.boundary, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
            } else {
                APIThread.getInstance().runWriteMultipartRequest(context, apiCallBack, apiTag, url, multipartData, multipart.boundary);
            }
        } catch (Exception ex) {
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Writes each int as a text field named requestKey[index]. For requestKey "data[tags]" and {7,
     * 9} that gives data[tags][0]=7 and data[tags][1]=9. A missing or empty array writes nothing.
     */
    private static void addIntArrayInMultipart(MultipartRequest multipartRequest, Bundle data, String key, String requestKey) throws JSONException, IOException {
        final int[] intArray = data.getIntArray(key);
        if (intArray != null && intArray.length > 0) {
            int index = 0;
            for (int value : intArray) {
                multipartRequest.addText(requestKey + "[" + index + "]", String.valueOf(value));
                index++;
            }
        }
    }

    /**
     * Recursively writes every key of jsonObject as a multipart field named prefix[key]. Objects
     * and arrays recurse with that name as the new prefix. Integers are written as ints, and any
     * other value is written as its string form.
     */
    private static void addJSONInMultipart(MultipartRequest multipartRequest, final JSONObject jsonObject, String prefix) throws JSONException, IOException {
        if (jsonObject == null)
            return;

        final Iterator<String> keys = jsonObject.keys();
        // An object with no keys writes no fields at all, so an empty nested object leaves no
        // trace in the request.
        if (keys == null || !keys.hasNext())
            return;

        while (keys.hasNext()) {
            final String key = keys.next();
            // The field name grows one bracket level per nesting step. Key "city" under prefix
            // "data[response][address]" gives data[response][address][city].
            final String requestKey = prefix + "[" + key + "]";

            final Object object = jsonObject.get(key);
            if (object == null)
                continue;

            if (object instanceof JSONObject) {
                addJSONInMultipart(multipartRequest, (JSONObject) object, requestKey);
            } else if (object instanceof JSONArray) {
                addJSONArrayInMultipart(multipartRequest, (JSONArray) object, requestKey);
            } else if (object instanceof Integer) {
                // Only Integer values use addInt. Long, Double and Boolean fall through to text,
                // so true becomes "true" and 2.5 becomes "2.5".
                multipartRequest.addInt(requestKey, ((Integer) object).intValue());
            } else {
                multipartRequest.addText(requestKey, String.valueOf(object));
            }
        }
    }

    /**
     * Mirrors addJSONInMultipart but names each field by its index; the two recurse into each
     * other for mixed nesting.
     */
    private static void addJSONArrayInMultipart(MultipartRequest multipartRequest, final JSONArray jsonArray, String prefix) throws JSONException, IOException {
        // An empty array writes nothing, so an empty list in the response JSON is not sent at all.
        if (jsonArray == null || jsonArray.length() <= 0)
            return;

        final int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            // For prefix data[response][q2], index 1 produces data[response][q2][1].
            final String requestKey = prefix + "[" + index + "]";
            final Object object = jsonArray.get(index);
            if (object == null)
                continue;

            if (object instanceof JSONObject) {
                addJSONInMultipart(multipartRequest, (JSONObject) object, requestKey);
            } else if (object instanceof JSONArray) {
                addJSONArrayInMultipart(multipartRequest, (JSONArray) object, requestKey);
            } else if (object instanceof Integer) {
                multipartRequest.addInt(requestKey, ((Integer) object).intValue());
            } else {
                multipartRequest.addText(requestKey, String.valueOf(object));
            }
        }
    }

    ///////////////////////////////////////
    //         MULTIPART METHODS        ///
    ///////////////////////////////////////

    private static void addSessionAndTokenParams(Context context, MultipartRequest multipart) throws IOException {
        // Multipart twin of the JSON session helper. It takes the same keys and values, so both
        // request styles send the same field names.
        addParams(multipart, getKeysSessionAndToken(), getValuesSessionAndToken(context));
    }

    private static void addGlobalParams(Context context, MultipartRequest multipart) throws IOException {
        addParams(multipart, getKeysGlobalParams(), getValuesGlobalParams(context));
    }

    /**
     * keys and values are walked in parallel by position, so values must have at least as many
     * entries as keys.
     */
    private static void addParams(MultipartRequest multipartRequest, String[] keys, String[] values) throws IOException {
        int position = 0;
        int valueCount = keys.length;
        while (position < valueCount) {
            String key = keys[position];
            String value = values[position];
            // Null or empty values are skipped rather than sent as empty fields. With no stored
            // login session, for example, login_session is simply missing from the request.
            if (!TextUtils.isEmpty(value))
                multipartRequest.addText(key, value);

            position += 1;
        }
    }

    /**
     * Order must match getKeysSessionAndToken: app session, login session, then API token. The two
     * session values are turned into strings with String.valueOf.
     */
    private static String[] getValuesSessionAndToken(Context context) {
        return new String[]{String.valueOf(SettingHelper.getAppSession(context)),
                String.valueOf(SettingHelper.getLoginSession(context)),
                SettingHelper.getTokenApi(context)};
    }

    /**
     * Order must match getKeysGlobalParams: source, latitude text, then longitude text.
     * CurrentLocation.getInstance is called once for each coordinate.
     */
    private static String[] getValuesGlobalParams(Context context) {
        return new String[]{AppUtils.getSourceType(context),
                CurrentLocation.getInstance(context).getLatitudeText(),
                CurrentLocation.getInstance(context).getLongitudeText()};
    }

    ///////////////////////////////////////
    //         JSONOBJECT METHODS       ///
    ///////////////////////////////////////

    private static void addSessionAndTokenParams(Context context, JSONObject jsonObject) throws JSONException {
        // Called after addGlobalParams in every endpoint that needs authentication, so the three
        // session and token keys join the top level of the body.
        addParams(jsonObject, getKeysSessionAndToken(), getValuesSessionAndToken(context));
    }

    /**
     * Used by every JSON endpoint here, including those that send no session at all.
     */
    private static void addGlobalParams(Context context, JSONObject jsonObject) throws JSONException {
        addParams(jsonObject, getKeysGlobalParams(), getValuesGlobalParams(context));
    }

    /**
     * Same walk as the multipart version. Empty values are skipped, so a missing latitude simply
     * drops that key.
     */
    private static void addParams(JSONObject jsonObject, String[] keys, String[] values) throws JSONException {
        int position = 0;
        int valueCount = keys.length;
        while (position < valueCount) {
            String key = keys[position];
            String value = values[position];
            // accumulate turns a key that already exists into an array, so each key must be added
            // only once per object; the endpoints above keep top-level keys distinct.
            if (!TextUtils.isEmpty(value))
                jsonObject.accumulate(key, value);

            position += 1;
        }
    }

    ///////////////////////////////////////
    //            CONSTANTS             ///
    ///////////////////////////////////////

    private static String[] getKeysGlobalParams() {
        // Positions line up with getValuesGlobalParams; reordering one array without the other
        // would send values under the wrong names.
        return new String[]{"source", "latitude", "longitude"};
    }

    private static String[] getKeysSessionAndToken() {
        // Positions line up with getValuesSessionAndToken, and these names are shared by the JSON
        // and multipart bodies.
        return new String[]{"app_session", "login_session", "api_token"};
    }

}
