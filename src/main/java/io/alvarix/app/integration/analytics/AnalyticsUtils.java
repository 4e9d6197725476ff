/*
 * Turns app model objects into Firebase Analytics events. Each public method first builds a Bundle
 * through getMetaData, which always holds the analytics version and the model's source and, given
 * a context, the app flavour and user id. It then adds project_id and ids taken from whichever
 * model object was passed, skipping them when that object is null. Every path ends in the private
 * logEvent, which stamps the enterprise project id when needed and hands the Firebase call to the
 * UI thread. The class keeps no state and cannot be instantiated.
 */
package io.alvarix.app.integration.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.LogUtils;
import io.alvarix.app.model.db.DBBookmarkModel;
import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCategoryModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBFormResponseModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProductModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBProjectOrderItemModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AnalyticsUtils implements AnalyticsConstants {
    // Tag passed to LogUtils.d for the debug echo of every sent event.
    private static final String LOG_CLASS = "AnalyticsUtils";

    // Private so the class is used only through its static methods.
    private AnalyticsUtils() {
    }

    // Common sink for all public methods. With a null context nothing is sent and the bundle is
    // dropped. In an enterprise app, project_id is overwritten on the caller's thread with the
    // stored enterprise project id, so a project 7 passed by the caller becomes whatever
    // SettingHelper returns. The event name is read now, but the same Bundle instance goes to the
    // Runnable, so changes a caller makes to it afterwards could still reach Firebase.
    private static void logEvent(final Context context, AnalyticsModel model, final Bundle params) {
        if (null != context) {
            final String eventName = model.event.getValue();
            if (AppUtils.isEnterpriseApp(context)) {
                params.putInt("project_id", SettingHelper.getEnterpriseProjectId(context));
            }
            // Firebase logging and the debug echo are handed to ViewUtils.runOnUiThread, so they
            // may run after this method has returned.
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
                    LogUtils.d(LOG_CLASS, "logEvent", eventName + "\n" + params.toString());
                }
            });
        }
    }

    // Base bundle shared by every event. "app" is "E" for enterprise builds and "M" otherwise. app
    // and user_id are omitted when context is null, while version and source are always set, so
    // model and model.source must be non-null.
    private static Bundle getMetaData(Context context, AnalyticsModel model) {
        Bundle params = new Bundle();
        params.putInt("version", ANALYTICS_VERSION);
        if (null != context) {
            params.putString("app", AppUtils.isEnterpriseApp(context) ? "E" : "M");
            params.putInt("user_id", SettingHelper.getUserId(context));
        }
        params.putString("source", model.source.getValue());
        return params;
    }

    // Same base bundle plus project_id. Passing 0 still writes project_id 0, which is why callers
    // holding an int id check projectId > 0 first.
    private static Bundle getMetaData(Context context, AnalyticsModel model, int projectId) {
        Bundle params = getMetaData(context, model);
        params.putInt("project_id", projectId);
        return params;
    }

    // Sends only the base metadata, with no project or entity ids.
    public static void logEvent(Context context, AnalyticsModel model) {
        logEvent(context, model, getMetaData(context, model));
    }


    // Uses the query as the search text too, so both keys carry the same value.
    public static void logEventSearch(Context context, AnalyticsModel model, DBProjectModel project, String query) {
        logEventSearch(context, model, project, query, query);
    }

    // A null project omits project_id. query and search_text are put even when they are null.
    public static void logEventSearch(Context context, AnalyticsModel model, DBProjectModel project, String query, String searchText) {
        Bundle params;
        if (null == project) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, project.id);
        }
        params.putString("query", query);
        params.putString("search_text", searchText);
        logEvent(context, model, params);
    }

    // Free-form attribute for the list-based logEvent. The value is always kept as a String, so
    // int and boolean attributes reach Firebase as text; for example, 42 becomes "42" and true
    // becomes "true".
    public static class AnalyticsKeyValue {
        public String key;
        public String value;

        public AnalyticsKeyValue(String key, int value) {
            this(key, String.valueOf(value));
        }

        public AnalyticsKeyValue(String key, boolean value) {
            this(key, String.valueOf(value));
        }

        public AnalyticsKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    // Wraps a single attribute in a one-element list so it goes through the list overload's
    // handling.
    public static void logEvent(Context context, AnalyticsModel model, DBProjectModel project, AnalyticsKeyValue attribute) {
        ArrayList<AnalyticsKeyValue> attributes = new ArrayList<>(1);
        attributes.add(attribute);
        logEvent(context, model, project, attributes);
    }


    // Attributes are written after the metadata, so an attribute whose key matches a metadata key
    // such as "source" replaces it. Null entries are skipped, as is a null or empty list. In
    // enterprise apps the sink still overwrites project_id afterwards, even one set by an
    // attribute.
    public static void logEvent(Context context, AnalyticsModel model, DBProjectModel project, ArrayList<AnalyticsKeyValue> attributes) {
        Bundle params;
        if (null == project) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, project.id);
        }
        if (null != attributes && !attributes.isEmpty()) {
            for (AnalyticsKeyValue attribute : attributes) {
                if (null != attribute) {
                    params.putString(attribute.key, attribute.value);
                }
            }
        }
        logEvent(context, model, params);
    }

    // Unlike the other project overloads, this one also sends the project's app_page_id as
    // page_id.
    public static void logEvent(Context context, AnalyticsModel model, DBProjectModel project) {
        Bundle params;
        if (null == project) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, project.id);
            params.putInt("page_id", project.app_page_id);
        }
        logEvent(context, model, params);
    }

    // Only a positive id adds project_id; 0 or a negative id sends the base metadata alone. For
    // example, projectId 12 yields project_id 12, and projectId 0 yields no project_id.
    public static void logEvent(Context context, AnalyticsModel model, int projectId) {
        Bundle params = getMetaData(context, model);
        if (projectId > 0) {
            params = getMetaData(context, model, projectId);
        }
        logEvent(context, model, params);
    }

    // Single-page form of the overload below, with no next page.
    public static void logEvent(Context context, AnalyticsModel model, DBPageModel pageModel) {
        logEvent(context, model, pageModel, null);
    }

    // page_id and project_id come from pageModel. next_page_id is added independently, so it can
    // be sent even when pageModel is null.
    public static void logEvent(Context context, AnalyticsModel model, DBPageModel pageModel, DBPageModel nextPage) {
        Bundle params;
        if (null == pageModel) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, pageModel.project_id);
            params.putInt("page_id", pageModel.id);
        }
        if (null != nextPage) {
            params.putInt("next_page_id", nextPage.id);
        }
        logEvent(context, model, params);
    }

    // Records the cart line's project and SKU, not any id of the cart itself.
    public static void logEvent(Context context, AnalyticsModel model, DBCartModel dbCart) {
        Bundle params;
        if (null == dbCart) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, dbCart.project_id);
            params.putInt("sku_id", dbCart.sku_id);
        }
        logEvent(context, model, params);
    }

    public static void logEvent(Context context, AnalyticsModel model, DBProjectFormModel dbProjectForm) {
        Bundle params;
        if (null == dbProjectForm) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, dbProjectForm.project_id);
            params.putInt("form_id", dbProjectForm.id);
        }
        logEvent(context, model, params);
    }

    public static void logEvent(Context context, AnalyticsModel model, DBFormResponseModel dbFormResponse) {
        Bundle params;
        if (null == dbFormResponse) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, dbFormResponse.project_id);
            params.putInt("form_response_id", dbFormResponse.id);
        }
        logEvent(context, model, params);
    }


    // Delegates with no page.
    public static void logEvent(Context context, AnalyticsModel model, DBSkuModel sku) {
        logEvent(context, model, sku, null);
    }

    // sku_id and page_id are added independently, so a null sku with a page still sends page_id
    // without project_id, unless the enterprise stamp adds one.
    public static void logEvent(Context context, AnalyticsModel model, DBSkuModel sku, DBPageModel pageModel) {
        Bundle params;
        if (null == sku) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, sku.project_id);
            params.putInt("sku_id", sku.id);
        }
        if (null != pageModel) {
            params.putInt("page_id", pageModel.id);
        }
        logEvent(context, model, params);
    }

    // Delegates with no page.
    public static void logEvent(Context context, AnalyticsModel model, DBBookmarkModel bookmark) {
        logEvent(context, model, bookmark, null);
    }

    // Same pattern as the SKU overload: the bookmark's ids when present, and page_id whenever a
    // page is given.
    public static void logEvent(Context context, AnalyticsModel model, DBBookmarkModel bookmark, DBPageModel pageModel) {
        Bundle params;
        if (null == bookmark) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, bookmark.project_id);
            params.putInt("bookmark_id", bookmark.id);
        }
        if (null != pageModel) {
            params.putInt("page_id", pageModel.id);
        }
        logEvent(context, model, params);
    }

    public static void logEvent(Context context, AnalyticsModel model, DBProjectOrderModel order) {
        Bundle params;
        if (null == order) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, order.project_id);
            params.putInt("order_id", order.id);
        }
        logEvent(context, model, params);
    }

    // Besides its own id under order_item_id, sends the parent order id under project_order_id and
    // the SKU id.
    public static void logEvent(Context context, AnalyticsModel model, DBProjectOrderItemModel orderItem) {
        Bundle params;
        if (null == orderItem) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, orderItem.project_id);
            params.putInt("order_item_id", orderItem.id);
            params.putInt("project_order_id", orderItem.project_order_id);
            params.putInt("sku_id", orderItem.sku_id);
        }
        logEvent(context, model, params);
    }

    // Delegates with no page.
    public static void logEvent(Context context, AnalyticsModel model, DBFileModel file) {
        logEvent(context, model, file, null);
    }

    public static void logEvent(Context context, AnalyticsModel model, DBFileModel file, DBPageModel pageModel) {
        Bundle params;
        if (null == file) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, file.project_id);
            params.putInt("file_id", file.id);
        }
        if (null != pageModel) {
            params.putInt("page_id", pageModel.id);
        }
        logEvent(context, model, params);
    }

    // Same outcome as logEvent with an int project id: project_id is sent only when projectId is
    // positive.
    public static void logEventProject(Context context, AnalyticsModel model, int projectId) {
        Bundle params;
        if (projectId > 0) {
            params = getMetaData(context, model, projectId);
        } else {
            params = getMetaData(context, model);
        }
        logEvent(context, model, params);
    }

    // The share type and id are sent only when project is non-null. share_contain_id must also be
    // positive, so an id of 0 sends the type alone.
    public static void logEventShare(Context context, AnalyticsModel model, DBProjectModel project, String shareContainType, int shareContainId){
        Bundle params;
        if (null == project) {
            params = getMetaData(context, model);
        } else {
            params = getMetaData(context, model, project.id);
            params.putString("share_contain_type", shareContainType);
            if (shareContainId > 0) {
                params.putInt("share_contain_id", shareContainId);
            }
        }
        logEvent(context, model, params);
    }

    // Category shares store the category's catalog_id under the project_id key, together with
    // category_id. A null category drops all share fields.
    public static void logEventShare(Context context, AnalyticsModel model, DBCategoryModel category, String shareContainType, int shareContainId){
        Bundle params = getMetaData(context, model);
        if (null != category) {
            params = getMetaData(context, model, category.catalog_id);
            params.putInt("category_id", category.id);
            params.putString("share_contain_type", shareContainType);
            if (shareContainId > 0) {
                params.putInt("share_contain_id", shareContainId);
            }
        }
        logEvent(context, model, params);
    }

    // Product shares work like category shares: catalog_id goes under project_id, plus product_id
    // and the share fields, when product is non-null.
    public static void logEventShare(Context context, AnalyticsModel model, DBProductModel product, String shareContainType, int shareContainId){
        Bundle params = getMetaData(context, model);
        if (null != product) {
            params = getMetaData(context, model, product.catalog_id);
            params.putInt("product_id", product.id);
            params.putString("share_contain_type", shareContainType);
            if (shareContainId > 0) {
                params.putInt("share_contain_id", shareContainId);
            }
        }
        logEvent(context, model, params);
    }
}
