/*
 * Reads and repairs the syncStatus string of a stored project and starts its network sync. The
 * recognised statuses are new, sync_request, syncing, ready, updating and failed, with unknown
 * used for anything else. syncProjects passes each dashboard project to syncProject. syncProject
 * keeps a "projectsReqInfo" string set of project ids in shared preferences so the same project is
 * not requested again. An id is removed from that set when the API reports "failed", which allows
 * a retry.
 */
package io.alvarix.app.misc.util;

import android.content.Context;
import android.text.TextUtils;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ProjectSyncUtils implements AppConstants {

    /**
     * Any status outside the six recognised ones, including "unknown", keeps the default
     * msg_catalog_status_unknown.
     */
    public static String getStatusMessage(Context context, DBProjectModel project) {
        int messageId = R.string.msg_catalog_status_unknown;
        String oldStatus = project.syncStatus;
        String statusText;
        switch (oldStatus) {
            case "new":
                messageId = R.string.msg_catalog_status_new;
                break;
            case "sync_request":
                messageId = R.string.msg_catalog_status_sync_request;
                break;
            case "syncing":
                messageId = R.string.msg_catalog_status_syncing;
                break;
            case "ready":
                messageId = R.string.msg_catalog_status_ready;
                break;
            case "updating":
                messageId = R.string.msg_catalog_status_updating;
                break;
            case "failed":
                messageId = R.string.msg_catalog_status_failed;
                break;
            default:
                break;
        }

        statusText = LocalizeStringUtils.getString(context, messageId);
        return statusText;
    }

    /**
     * The tag is hidden for unknown, ready and failed. It is also hidden once updated_at holds a
     * real value, meaning anything other than empty or the literal text "null". For example,
     * "syncing" with updated_at "null" shows the tag, while "syncing" with a timestamp hides it.
     */
    public static boolean showStatusTag(DBProjectModel project) {
        String oldStatus = project.syncStatus;
        boolean show = true;
        switch (oldStatus) {
            case "unknown":
            case "ready":
            case "failed":
                show = false;
                break;
        }
        if (show && !TextUtils.isEmpty(project.updated_at) && !project.updated_at.equalsIgnoreCase("null")) {
            show = false;
        }
        return show;
    }

    /**
     * An unrecognised status is written to the database as "unknown". Then, for any status, the
     * project is marked "failed" if more than SYNC_TIMEOUT_MINUTES have passed since syncedAt.
     * Only the database row changes; the passed object keeps its old syncStatus.
     */
    public static void fixBrokenState(Context context, DBProjectModel project) {
        String oldStatus = project.syncStatus;
        switch (oldStatus) {
            case "new":
            case "sync_request":
            case "syncing":
            case "ready":
            case "updating":
            case "failed":
                break;
            default:
                DatabaseClient.updateProjectSyncStatus(context, project.id, "unknown");
                break;
        }

        final String now = TimeUtils.getCurrentTimeAsText();
        long minutes = TimeUtils.getDateDiffInMinutes(project.syncedAt, now);
        // The comparison is strictly greater, so a gap of exactly SYNC_TIMEOUT_MINUTES does not
        // fail the project.
        if (minutes > SYNC_TIMEOUT_MINUTES) {
            DatabaseClient.updateProjectSyncStatus(context, project.id, "failed");
        }
    }

    public static void proceedToNextStage(Context context, DBProjectModel project) {
        fixBrokenState(context, project);

        // This reads the in-memory status, which the fixBrokenState call above leaves unchanged.
        String oldStatus = project.syncStatus;
        switch (oldStatus) {
            case "new":
                break;
            case "sync_request":
                break;
            case "syncing":
                break;
            case "ready":
                break;
            case "failed":
                break;

            case "unknown":
                break;
            default:
                break;
        }

    }

    /**
     * Synchronized on the class, like syncProject. Each project is submitted with force=false, so
     * ids already in projectsReqInfo are skipped. A null list does nothing.
     */
    public static synchronized void syncProjects(Context context, APIClientCallBack apiClientCallBack) {
        final ArrayList<DBProjectModel> projects = DatabaseClient.getDashboardProjects(context);
        if (projects != null) {
            for (DBProjectModel project : projects) {
                syncProject(context, apiClientCallBack, project.id, project.updated_at, false);
            }
        }
    }

    /**
     * Requires internet access. A request goes out only when it is forced, when no set has been
     * stored yet, or when the set lacks this id. When offline, the caller is told "failed" through
     * its success callback.
     */
    public static synchronized void syncProject(final Context context, APIClientCallBack apiClientCallBack, final int id, String updatedAt, final boolean force) {
        if (WifiUtils.isInternetAccess(context)) {
            Set<String> projectsReqInfo = SPHelper.getStringSet(context, "projectsReqInfo", null);
            final String projectId = String.valueOf(id);
            if (force || (projectsReqInfo == null) || (projectsReqInfo != null && !projectsReqInfo.contains(projectId))) {
                APIClient.syncProject(context, new APIClientCallBack() {
                    @Override
                    public void onApiClientSuccess(String message, APITag tag) {
                        // The check is case-insensitive. The set is re-read from preferences
                        // rather than reusing the copy captured before the call, so the id stored
                        // below is the one removed.
                        if ("failed".equalsIgnoreCase(message)) {
                            Set<String> projectsReqInfo = SPHelper.getStringSet(context, "projectsReqInfo", null);
                            if (projectsReqInfo != null && projectsReqInfo.contains(projectId)) {
                                projectsReqInfo.remove(projectId);
                                SPHelper.putStringSet(context, "projectsReqInfo", projectsReqInfo);
                            }
                        }
                        if (apiClientCallBack != null) {
                            apiClientCallBack.onApiClientSuccess(message, tag);
                        }
                    }
                }, id, updatedAt);

                // The id is recorded right after the call is issued. A second unforced syncProject
                // for the same project is therefore skipped until a "failed" reply removes it.
                if (projectsReqInfo == null) {
                    projectsReqInfo = new HashSet<>();
                }
                projectsReqInfo.add(projectId);
                SPHelper.putStringSet(context, "projectsReqInfo", projectsReqInfo);
            }
        } else {
            // Being offline is reported as a success message of "failed" tagged PROJECT_SYNC, not
            // as an error.
            apiClientCallBack.onApiClientSuccess("failed", APITag.PROJECT_SYNC);
        }
    }
}
