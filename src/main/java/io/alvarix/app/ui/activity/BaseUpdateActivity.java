/*
 * Refreshes a screen from the server when it is opened with the update_activity extra and network
 * is available, showing a progress dialog until the result arrives. Subclasses supply callApi and
 * the tag check, and can override the result checks. On success, onApiClientSuccess reloads
 * storage and re-runs configView and updateUI; on failure it calls the failure hook. While the
 * screen is resumed, and only if isAutoCancelNotification returns true, a local broadcast receiver
 * cancels notifications whose custom data matches this screen's ids. It repeats the call if
 * callApi still allows it.
 */
package io.alvarix.app.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.NotificationUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.ui.NotificationCustomDataModel;

public abstract class BaseUpdateActivity extends BaseHeaderActivity implements APIClientCallBack {
    /**
     * Intent extra key that readIntent checks to request an update when the screen opens.
     */
    public static final String UPDATE_ACTIVITY = "update_activity";

    protected boolean updateActivity = false;
    /**
     * Callback handed to the API call; it defaults to this activity, and subclasses may replace
     * it.
     */
    protected APIClientCallBack apiClientCallBack = this;

    /**
     * Cleared by configData once it starts an update; after that, the receiver no longer calls the
     * API.
     */
    protected boolean callApi = true;
    private ProgressDialog progressDialog;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Screens without ids ignore broadcasts entirely, including the destroy call below.
            if (hasNoneIds()) {
                return;
            }

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("io.alvarix.app.ACTION_NOTIFICATION_LISTENER".equals(action)) {
                    NotificationCustomDataModel customData = NotificationCustomDataModel.parse(intent);

                    if (customData != null) {
                        if (isValidCustomData(customData)) {
                            // The notification id defaults to 0 when the extra is absent.
                            String NOTIFICATION_TAG = intent.getStringExtra("notificationTag");
                            int NOTIFICATION_ID = intent.getIntExtra("notificationId", 0);
                            NotificationUtils.cancelNotification(getApplicationContext(), NOTIFICATION_TAG, NOTIFICATION_ID);
                            if (WifiUtils.isInternetAccess(mContext)) {
                                if (callApi) {
                                    callApi();
                                }
                            }
                        }
                    }
                    // Runs after every broadcast with this action, whether or not its data
                    // matched.
                    NotificationCustomDataModel.destroy();
                }
            }
        }
    };

    private IntentFilter filter = new IntentFilter("io.alvarix.app.ACTION_NOTIFICATION_LISTENER");

    /**
     * Makes NotificationUtils.checkNotifications run only on the first configData of this
     * instance.
     */
    private boolean checkNotification = true;

    /**
     * The default of -1 means no project id; subclasses override it to take part in notification
     * matching.
     */
    protected int getCustomDataProjectId() {
        return -1;
    }

    protected int getTypeId() {
        return -1;
    }

    /**
     * True when either id is unset. In that case the receiver returns early, and configData skips
     * both the notification check and the update.
     */
    protected boolean hasNoneIds() {
        return getCustomDataProjectId() == -1 || getTypeId() == -1;
    }

    /**
     * Both ids must match. For example, ids 5 and 2 accept data with project 5 and type 2, but not
     * data with project 5 and type 3.
     */
    protected boolean isValidCustomData(NotificationCustomDataModel customData) {
        return getCustomDataProjectId() == customData.project_id && getTypeId() == customData.type_id;
    }

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause under the same condition, so the receiver
        // hears broadcasts only while the screen is resumed.
        if (isAutoCancelNotification()) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAutoCancelNotification()) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }

    @Override
    public void readIntent() {
        super.readIntent();
        updateActivity = getIntent().getBooleanExtra(UPDATE_ACTIVITY, false);
    }

    @Override
    public void configData() {
        super.configData();

        if (hasNoneIds()) {
            return;
        }

        if (checkNotification) {
            checkNotification = false;
            NotificationUtils.checkNotifications(mContext);
        }

        // callApi is cleared before the call so that later configData runs do not start it again;
        // an existing dialog object is reused.
        if (callApi && updateActivity && WifiUtils.isInternetAccess(mContext)) {
            callApi = false;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
            }
            progressDialog.setMessage(LocalizeStringUtils.getString(mContext, R.string.msg_updating));
            progressDialog.show();
            callApi();
        }
    }

    abstract protected void callApi();

    abstract protected boolean isValidApiTag(APITag tag);

    /**
     * Both result checks default to true. With these defaults, every result for a valid tag counts
     * as success and the failure branch is never reached.
     */
    protected boolean isValidApiResult(String result) {
        return true;
    }

    protected boolean isInValidApiResult(String result) {
        return true;
    }

    protected boolean isAutoCancelNotification() {
        return false;
    }

    @Override
    public void onApiClientSuccess(final String result, APITag tag) {
        // A result that passes neither check leaves the progress dialog showing.
        if (isValidApiTag(tag)) {
            if (isValidApiResult(result)) {
                // Data is reloaded on the calling thread before the view work is posted to the UI
                // thread.
                loadFromStorage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configView();
                        updateUI();

                        callApiSuccess();
                        hideProgressDialog();
                    }
                });
            } else if (isInValidApiResult(result)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callApiFailed();
                        hideProgressDialog();
                    }
                });
            }
        }
    }

    protected void callApiSuccess() {

    }

    protected void callApiFailed() {

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        hideProgressDialog();
        super.onDestroy();
    }

    protected final void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The dialog is dropped after dismissing, so a later update creates a new one.
            progressDialog = null;
        }
    }
}
