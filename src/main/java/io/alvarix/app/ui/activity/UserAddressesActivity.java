/*
 * Shows the signed-in user's stored addresses for a project and keeps them current through the
 * server. loadFromStorage refills the addresses list from storage, updateUI binds it to a
 * UserAddressAdapter and toggles the empty message, and processor requests a fresh read when
 * online. A Remove tap sends a delete request. Both server replies come back through
 * onApiClientSuccess, which on success rereads storage and redraws rather than editing the list
 * itself.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.UserAddressAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;

import java.util.ArrayList;

/**
 * The signed-in user's saved addresses in the project, from storage and refreshed from the server,
 * each with Remove, which deletes it on the server. Adding and editing stay on the order's address
 * screen.
 */
public class UserAddressesActivity extends BaseHeaderActivity implements UserAddressAdapter.OnRemoveClickListener,
        APIClientCallBack {

    private static final String LOG_CLASS = "UserAddressesActivity";

    private ListView lvAddresses;
    private TextView tvEmptyMsg;

    private UserAddressAdapter adapter;
    // The adapter holds this list, so it is refilled in place.
    private final ArrayList<DBProjectUserAddressModel> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_user_addresses);
    }

    @Override
    public void loadFromStorage() {
        // projectId is inherited from the base class.
        super.loadFromStorage();
        addresses.clear();
        ArrayList<DBProjectUserAddressModel> stored = DatabaseClient.getProjectUserAddressesByUserId(mContext,
                projectId, SettingHelper.getUserId(mContext));
        // A null reply from storage leaves the list empty, which updateUI shows as the empty
        // message.
        if (stored != null) addresses.addAll(stored);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_addresses);
    }

    @Override
    public void findView() {
        lvAddresses = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_address));
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        // The adapter is built on the first updateUI and afterwards only told that the list
        // changed, which works because the list object itself never changes.
        if (adapter == null) {
            adapter = new UserAddressAdapter(mContext, addresses, this);
            lvAddresses.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        tvEmptyMsg.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        lvAddresses.setVisibility(addresses.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void processor() {
        super.processor();
        // Offline, the stored addresses stay on screen with no refresh.
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.projectUserRead(mContext, this, projectId);
        }
    }

    @Override
    public void onRemove(DBProjectUserAddressModel model) {
        if (WifiUtils.isInternetAccess(mContext)) {
            // The row stays on screen until the server reply leads to a reread of storage.
            APIClient.deleteProjectUserAddress(mContext, this, projectId, model.id);
        } else {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        if (apiTag == APITag.PROJECT_USER_READ || apiTag == APITag.PROJECT_USER_ADDRESS_DELETE) {
            // The result is handled on the main thread, since it changes views; replies with other
            // tags are ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success for either request rereads storage; a failed read is silent, while a
                    // failed delete shows a toast.
                    if ("api_client_success".equals(result)) {
                        loadFromStorage();
                        updateUI();
                    } else if (apiTag == APITag.PROJECT_USER_ADDRESS_DELETE) {
                        toast(R.string.err_something_went_wrong);
                    }
                }
            });
        }
    }
}
