/*
 * Turns raw JSON response strings into model objects and stores what they carry. Each static
 * method builds one model from the string, then hands the model or its parts to SettingClient,
 * SettingHelper, DatabaseClient or IOUtils. Most of them return the model's STATUS, a success flag
 * or the model itself; a few return nothing. Storing happens before the return, and most methods
 * store whatever the status is; only the delete and remove methods check isSuccess first. The
 * class keeps no state between calls.
 */
package io.alvarix.app.api.json;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.model.api.APIAppEnvironmentModel;
import io.alvarix.app.model.api.APIAppVersionModel;
import io.alvarix.app.model.api.APIAuthLoginModel;
import io.alvarix.app.model.api.APICloudFileModel;
import io.alvarix.app.model.api.APICountries;
import io.alvarix.app.model.api.APIEnterpriseModel;
import io.alvarix.app.model.api.APIProjectBroadcastsModel;
import io.alvarix.app.model.api.APIProjectModel;
import io.alvarix.app.model.api.APIProjectOrdersModel;
import io.alvarix.app.model.api.APIProjectUserAddressModel;
import io.alvarix.app.model.api.APIProjectUserModel;
import io.alvarix.app.model.api.APIProjectsModel;
import io.alvarix.app.model.api.APIRegisterDevice;
import io.alvarix.app.model.api.APIRemoveProject;
import io.alvarix.app.model.api.APISkusModel;
import io.alvarix.app.model.api.APIUserModel;
import io.alvarix.app.model.api.STATUS;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingClient;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;

public class JSONClient {
    private static final String LOG_CLASS = "JSONClient";

    /**
     * The environment is saved before the status is read, so it is stored whatever status the
     * response reports.
     */
    public static STATUS setEnvironment(Context context, String dataJSON) {
        APIAppEnvironmentModel model = new APIAppEnvironmentModel(dataJSON);
        SettingClient.setEnvironment(context, model);
        return model.getStatus();
    }

    public static STATUS setSession(Context context, String dataJSON) {
        APIAppVersionModel model = new APIAppVersionModel(dataJSON);
        SettingClient.setAppVersionAndSession(context, model);
        return model.getStatus();
    }

    public static STATUS setEnterprise(Context context, String dataJSON) {
        APIEnterpriseModel model = new APIEnterpriseModel(dataJSON);
        // Without a nested project nothing is stored. With a project but no DB model, the
        // enterprise project id is not set and no project row is written. The linked published
        // files are still inserted in that case.
        if (model.project != null) {
            DBProjectModel dbModel = model.project.getDBModel();
            if (dbModel != null) {
                SettingHelper.setEnterpriseProjectId(context, dbModel.id);
                DatabaseClient.insertProject(context, dbModel);
            }

            DatabaseClient.insertFiles(context, model.project.linked_published_files);
        }
        return model.getStatus();
    }

    /**
     * Both writes are optional and independent of each other. A missing device, missing
     * country_info or empty ISO2 code skips the country setting but not the fallback write.
     */
    public static void registerDevice(Context context, String dataJSON) {
        APIRegisterDevice model = new APIRegisterDevice(dataJSON);
        if (model.device != null && model.device.country_info != null) {
            if (!TextUtils.isEmpty(model.device.country_info.country_codes_iso2)) {
                SettingHelper.setKioskCountryCodeIso2(context, model.device.country_info.country_codes_iso2);
            }
        }
        if (!TextUtils.isEmpty(model.fallback)) {
            // The fallback text goes into a file named "fallback". String.getBytes() with no
            // argument encodes it in the platform default charset.
            IOUtils.writeIntoFile(context,
                    "fallback",
                    model.fallback.getBytes());
        }
    }

    /**
     * Only parses the response; nothing is stored here.
     */
    public static APIAuthLoginModel processAuthLogin(Context context, String dataJSON) {
        APIAuthLoginModel model = new APIAuthLoginModel(dataJSON);
        return model;
    }

    /**
     * The logout response is parsed with the same model type as device registration, and nothing
     * is persisted.
     */
    public static APIRegisterDevice processAuthLogout(Context context, String dataJSON) {
        APIRegisterDevice model = new APIRegisterDevice(dataJSON);
        return model;
    }

    public static void getCountries(Context context, String dataJSON) {
        APICountries model = new APICountries(dataJSON);
        DatabaseClient.insertEnableCountries(context, model.countries);
    }


    /**
     * Same as userUpdate, except that no status is returned to the caller.
     */
    public static void userRead(Context context, String dataJSON) {
        APIUserModel model = new APIUserModel(dataJSON);
        if (model.user != null) {
            SettingClient.updateProfile(context, model.user);
        }

    }

    public static STATUS userUpdate(Context context, String dataJSON) {
        APIUserModel model = new APIUserModel(dataJSON);
        if (model.user != null) {
            SettingClient.updateProfile(context, model.user);
        }
        return model.getStatus();
    }

    public static void projectUserRead(Context context, String dataJSON) {
        APIProjectUserModel model = new APIProjectUserModel(dataJSON);
        DatabaseClient.insertProjectUser(context, model);
    }

    public static STATUS projectUserUpdate(Context context, String dataJSON) {
        APIProjectUserModel model = new APIProjectUserModel(dataJSON);
        DatabaseClient.insertProjectUser(context, model);
        return model.getStatus();
    }

    /**
     * The local row is deleted only when the response reports success. The project to delete comes
     * from the projectId argument, not from the response.
     */
    public static boolean projectUserDelete(Context context, String dataJSON, int projectId) {
        APIProjectUserModel model = new APIProjectUserModel(dataJSON);
        if (model.isSuccess()) {
            DatabaseClient.deleteProjectUser(context, projectId);
            return true;
        }
        return false;
    }

    public static void addProjectUserAddress(Context context, int projectId, String dataJSON) {
        APIProjectUserAddressModel model = new APIProjectUserAddressModel(projectId, dataJSON);
        DatabaseClient.insertProjectUserAddress(context, model.project_user_address);
    }

    public static void updateProjectUserAddress(Context context, int projectId, String dataJSON) {
        APIProjectUserAddressModel model = new APIProjectUserAddressModel(projectId, dataJSON);
        DatabaseClient.insertProjectUserAddress(context, model.project_user_address);
    }

    /**
     * The model is built from the response, but the row removed is chosen only by the
     * projectUserAddressId argument.
     */
    public static void deleteProjectUserAddress(Context context, int project_id, String dataJSON, int projectUserAddressId) {
        APIProjectUserAddressModel model = new APIProjectUserAddressModel(project_id, dataJSON);
        DatabaseClient.deleteUserAddress(context, projectUserAddressId);
    }

    public static void insertProjects(Context context, String dataJSON) {
        APIProjectsModel model = new APIProjectsModel(dataJSON);
        DatabaseClient.insertProjectsInfo(context, model);
    }

    /**
     * Parsed with the flag false and stored through insertProject. insertCatalogPatch below passes
     * true and uses insertProjectData instead.
     */
    public static APIProjectModel insertProject(Context context, String dataJSON) {
        APIProjectModel model = new APIProjectModel(dataJSON, false);
        DatabaseClient.insertProject(context, model);
        return model;
    }

    public static void insertCatalogPatch(Context context, String dataJSON) {
        APIProjectModel model = new APIProjectModel(dataJSON, true);
        DatabaseClient.insertProjectData(context, model);
    }

    public static APICloudFileModel insertCloudFile(Context context, String dataJSON, String cloudKey) {
        APICloudFileModel model = new APICloudFileModel(dataJSON);
        DatabaseClient.insertCloudFile(context, model, cloudKey);
        // The cloud file is stored first. Authorisation is touched only when the result object
        // exists and contains "is_authorized".
        if ((model.jResult == null) || (!model.jResult.has("is_authorized")))
            return model;
        boolean existing = SettingClient.isAuthorisedUser(context, model.project_id, true);
        // The stored value is the fallback. For example, "is_authorized": "yes" makes the boolean
        // read fail, so the previous setting is written back unchanged, while "false" or false
        // overwrites it.
        boolean is_authorized = JSONReader.getBoolean(model.jResult, "is_authorized", existing);
        SettingClient.setAuthorisedUser(context, model.project_id, is_authorized);
        return model;
    }

    public static STATUS insertProjectInfo(Context context, String dataJSON) {
        APIProjectUserModel model = new APIProjectUserModel(dataJSON);
        DatabaseClient.insertProjectUser(context, model);
        return model.getStatus();
    }

    /**
     * Same success-gated pattern as projectUserDelete: the project_id argument, not the response,
     * selects the project removed.
     */
    public static boolean removeProject(Context context, String dataJSON, int project_id) {
        APIRemoveProject model = new APIRemoveProject(dataJSON);
        if (model.isSuccess()) {
            DatabaseClient.removeProject(context, project_id);
            return true;
        }
        return false;
    }

    public static STATUS insertProjectBroadcasts(Context context, String data) {
        APIProjectBroadcastsModel model = new APIProjectBroadcastsModel(data);
        DatabaseClient.insertProjectBroadcastUsers(context, model);
        return model.getStatus();
    }

    /**
     * Orders are parsed with the flag false. createProjectOrder uses true and returns the whole
     * model instead of the status.
     */
    public static STATUS insertOrders(Context context, String dataJSON) {
        APIProjectOrdersModel model = new APIProjectOrdersModel(dataJSON, false);
        DatabaseClient.insertProjectOrders(context, model);
        return model.getStatus();
    }

    public static void insertSkus(Context context, String dataJSON) {
        APISkusModel model = new APISkusModel(dataJSON);
        DatabaseClient.insertSkus(context, model);
    }

    public static APIProjectOrdersModel createProjectOrder(Context context, String data) {
        APIProjectOrdersModel model = new APIProjectOrdersModel(data, true);
        DatabaseClient.insertProjectOrders(context, model);
        return model;
    }
}
