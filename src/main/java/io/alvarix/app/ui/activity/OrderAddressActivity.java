/*
 * Lets the user choose the shipping and billing addresses for an order from their saved addresses,
 * then moves on to the order preview. loadFromStorage reads the user's addresses and resolves each
 * choice from the id saved in settings. configView and the two update methods draw the two address
 * cards, and updateUI copies the list into userAddressesUI, which feeds the picker dialogs.
 * Picking an address replaces the field, redraws the card and saves its id; adding a new address
 * reloads everything on a worker thread and refreshes the open picker. The preview's result is
 * passed up unless the user came back from it with the back button.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.OrderAddressPickerAdapter;
import io.alvarix.app.ui.dialog.AppAlertDialogs;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/* Address selection for Shipping and Billing address */
public class OrderAddressActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "OrderAddressActivity";

    private LinearLayout llShippingAddress;
    private TextView tvShippingAddressHeading;
    private TextView tvShippingAddressTitle;
    private TextView tvShippingAddressChange;
    private TextView tvShippingAddress;
    private TextView tvShippingAddressEdit;

    private LinearLayout llBillingAddress;
    private TextView tvBillingAddressHeading;
    private TextView tvBillingAddressTitle;
    private TextView tvBillingAddressChange;
    private TextView tvBillingAddress;
    private TextView tvBillingAddressEdit;

    private TextView tvOrderContinue;

    private DBProjectUserAddressModel shippingAddress;
    private DBProjectUserAddressModel billingAddress;

    /**
     * Addresses read from the database for this project and user; code that reads it checks for
     * both null and empty.
     */
    private ArrayList<DBProjectUserAddressModel> userAddresses = new ArrayList<>();
    /**
     * Copies of userAddresses given to the picker adapters; picked items therefore come from this
     * list, not from userAddresses.
     */
    private ArrayList<DBProjectUserAddressModel> userAddressesUI = new ArrayList<>();

    /**
     * The two add-address codes share one branch in onActivityResult and differ only in which
     * selection the open picker shows afterwards.
     */
    private final static int RC_ADD_SHIPPING_USER_ADDRESS = 24;
    private final static int RC_ADD_BILLING_USER_ADDRESS = 25;
    private final static int RC_ORDER_SUCCESSFULL = 26;

    /**
     * Most recently built picker adapter, kept so that onActivityResult can move its selection and
     * refresh it after an address is added.
     */
    private OrderAddressPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_address);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        userAddresses = DatabaseClient.getProjectUserAddressesByUserId(mContext,
                projectId, SettingHelper.getUserId(mContext));

        // Resolve the shipping choice from its saved id, then write the resolved id back, so a
        // fallback to the first address becomes the saved choice. For example, a saved id of 7
        // that no longer matches any address resolves to the first entry, and that entry's id is
        // stored.
        shippingAddress = null;
        shippingAddress = initAddress(SettingHelper.getShippingAddressId(mContext));
        if (shippingAddress != null) {
            SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
        }
        // Billing is resolved the same way, independently of shipping; with a non-empty list
        // neither result is null.
        billingAddress = null;
        billingAddress = initAddress(SettingHelper.getBillingAddressId(mContext));
        if (billingAddress != null) {
            SettingHelper.setBillingAddressId(mContext, billingAddress.id);
        }
    }

    /**
     * Returns the address whose id equals addressId, or the first address when nothing matches;
     * returns null only when the list is null or empty. For example, addressId 0 or -1 skips the
     * search and yields the first entry.
     */
    private DBProjectUserAddressModel initAddress(int addressId) {
        if (userAddresses == null || userAddresses.isEmpty()) {
            return null;
        }
        DBProjectUserAddressModel address = null;
        if (addressId > 0) {
            for (DBProjectUserAddressModel addressModel : userAddresses) {
                if (addressId == addressModel.id) {
                    address = addressModel;
                    break;
                }
            }
        }
        // Default address
        if (address == null) {
            address = userAddresses.get(0);
        }
        return address;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_addresses);
    }

    @Override
    public void findView() {
        llShippingAddress = findViewById(R.id.shipping_address);
        // Both cards reuse the same child ids, so each lookup is scoped to its own container view.
        tvShippingAddressHeading = llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = llShippingAddress.findViewById(R.id.edit);

        llBillingAddress = findViewById(R.id.billing_address);
        tvBillingAddressHeading = llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = llBillingAddress.findViewById(R.id.edit);

        tvOrderContinue = findViewById(R.id.order_continue);
    }

    @Override
    public void configView() {
        tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        tvBillingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        // Shipping is drawn before billing because both can change the Continue button; when
        // billing is null, its update hides the button last.
        updateShippingAddress();
        updateBillingAddress();

        // Buttons
        String text = LocalizeStringUtils.getString(mContext, R.string.txt_continue);
        ViewUtils.setThemeProperty(tvOrderContinue, text, getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Fills the shipping card. With an address it shows the name, the text with contact details,
     * an Edit link and a Change link; without one it shows the no-address message and turns Change
     * into Add.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
        String add = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        String str;
        if (shippingAddress != null) {
            // Continue is shown only when a shipping address exists; updateBillingAddress may hide
            // it again.
            tvOrderContinue.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.name);
            str = shippingAddress.getAddressWithContactText();
            tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
            tvShippingAddressEdit.setVisibility(View.VISIBLE);
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);
            tvOrderContinue.setVisibility(View.GONE);
            str = LocalizeStringUtils.getString(mContext, R.string.msg_no_address);
            tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add));
            tvShippingAddressEdit.setVisibility(View.GONE);
        }
        tvShippingAddress.setText(str);
    }

    /**
     * Fills the billing card. A null billing address hides Continue and offers Add. A billing
     * address that isSameAddress reports as matching the shipping one shows only the
     * same-as-shipping message; any other billing address is shown in full with an Edit link.
     */
    private void updateBillingAddress() {
        tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
        String str;
        if (billingAddress == null) {
            tvBillingAddressTitle.setVisibility(View.GONE);
            tvOrderContinue.setVisibility(View.GONE);
            str = LocalizeStringUtils.getString(mContext, R.string.msg_no_address);
            tvBillingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add));
            tvBillingAddressEdit.setVisibility(View.GONE);
        } else {
            // Default text, replaced below when the billing address differs from the shipping
            // address.
            str = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);
            tvBillingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
            if (!billingAddress.isSameAddress(shippingAddress)) {
                tvBillingAddressEdit.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.name);
                str = billingAddress.getAddressWithContactText();
            } else {
                tvBillingAddressTitle.setVisibility(View.GONE);
                tvBillingAddressEdit.setVisibility(View.GONE);
            }
        }

        tvBillingAddress.setText(str);
    }

    @Override
    public void setListener() {
        tvShippingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_CHANGE, AnalyticsConstants.SOURCE.BUTTON), project);
                showShippingAddressesListDialog();
            }
        });

        tvShippingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_EDIT, AnalyticsConstants.SOURCE.BUTTON), project);
                launchUpdateUserAddressDialog(shippingAddress);
            }
        });

        tvBillingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local variable is computed, but only the picker dialog is opened.
                DBProjectUserAddressModel addressModel = billingAddress != null ? billingAddress : shippingAddress;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_CHANGE, AnalyticsConstants.SOURCE.BUTTON), project);
                showBillingAddressesListDialog();
            }
        });

        tvBillingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the shipping address when no billing address is set.
                DBProjectUserAddressModel addressModel = billingAddress != null ? billingAddress : shippingAddress;
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_EDIT, AnalyticsConstants.SOURCE.BUTTON), project);
                launchUpdateUserAddressDialog(addressModel);
            }
        });

        tvOrderContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No shipping address exists so cant proceed
                if (shippingAddress == null) {
                    // Without a shipping address the order cannot continue, so an error dialog is
                    // shown and no preview is started.
                    AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.txt_error,
                            R.string.msg_no_field, LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null, true);
                    return;
                }
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_CONTINUE, AnalyticsConstants.SOURCE.BUTTON), project);

                // Opens the preview for this project; its result comes back under
                // RC_ORDER_SUCCESSFULL.
                Intent intent = new Intent(getApplicationContext(), OrderPreviewActivity.class);
                intent.putExtra("project_id", projectId);
                startActivityForResult(intent, RC_ORDER_SUCCESSFULL);
            }
        });
    }

    /**
     * A null address is ignored. Request code 0 falls into the default branch of onActivityResult,
     * so returning from the edit screen does not trigger a reload here.
     */
    private void launchUpdateUserAddressDialog(DBProjectUserAddressModel addressModel) {
        if (addressModel == null) {
            return;
        }
        IntentUtils.launchUpdateProjectUserAddressActivity(this, projectId, addressModel, 0);
    }

    @Override
    public void updateUI() {
        populateAddresses();
    }

    /**
     * Rebuilds userAddressesUI as clones of userAddresses, clearing it first so repeated calls do
     * not duplicate entries. The same list object is kept, and a null or empty source leaves it
     * empty.
     */
    private void populateAddresses() {
        userAddressesUI.clear();
        boolean isNull = (userAddresses == null);
        if (isNull || userAddresses.isEmpty()) {
            return;
        }
        for (DBProjectUserAddressModel addressModel : userAddresses) {
            userAddressesUI.add(addressModel.clone());
        }
    }

    private void showShippingAddressesListDialog() {
        // Preselected address in shipping if any
        int selectedAddressId = shippingAddress != null ? shippingAddress.id : 0;

        // User addresses list
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI, selectedAddressId,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        // Footer - List footer for adding new address
        View footer = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvButton = footer.findViewById(R.id.title);
        tvButton.setGravity(Gravity.CENTER);
        tvButton.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));
        // Click
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-address screen; a successful add is handled under
                // RC_ADD_SHIPPING_USER_ADDRESS.
                IntentUtils.launchAddProjectUserAddressActivity(OrderAddressActivity.this,
                        projectId, RC_ADD_SHIPPING_USER_ADDRESS);
            }
        });

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection
                Object item = adapter.getItem(position);
                // Anything the adapter returns that is not an address is ignored.
                if (item instanceof DBProjectUserAddressModel) {
                    shippingAddress = (DBProjectUserAddressModel) item;
                    updateShippingAddress();
                    // Billing is redrawn too, because its card depends on whether it matches the
                    // new shipping address.
                    updateBillingAddress();
                    if (shippingAddress != null) {
                        // Saving the id makes the next loadFromStorage resolve the same address.
                        SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
                    }
                }
            }
        };

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss,
                R.string.msg_no_address, adapter, null, footer, listener);
    }

    private void showBillingAddressesListDialog() {
        // Preselected address in billing if any
        int selectedAddressId = billingAddress != null ? billingAddress.id : 0;

        // User addresses list
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI, selectedAddressId,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        // Footer - List footer for adding new address
        View footer = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvButton = footer.findViewById(R.id.title);
        tvButton.setGravity(Gravity.CENTER);
        tvButton.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));
        // Click
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.launchAddProjectUserAddressActivity(OrderAddressActivity.this,
                        projectId, RC_ADD_BILLING_USER_ADDRESS);
            }
        });


        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection
                Object item = adapter.getItem(position);
                if (item instanceof DBProjectUserAddressModel) {
                    // Only the billing card is redrawn, because the shipping card does not depend
                    // on billing.
                    billingAddress = (DBProjectUserAddressModel) item;
                    updateBillingAddress();
                    if (billingAddress != null) {
                        SettingHelper.setBillingAddressId(mContext, billingAddress.id);
                    }
                }
            }
        };

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss,
                R.string.msg_no_address, adapter, null, footer, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_ADD_SHIPPING_USER_ADDRESS:
            case RC_ADD_BILLING_USER_ADDRESS:
                // A cancelled or failed add leaves the current state untouched.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Address Added Successfully
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Addresses are re-resolved from the saved ids, so earlier choices stay
                        // selected; a new address becomes the choice only through the first-entry
                        // fallback when no saved id matches.
                        loadFromStorage();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refills userAddressesUI so the open picker sees the new address.
                                updateUI();
                                if (adapter != null) {
                                    // -1 means no selection change; for both request codes of this
                                    // branch it is replaced by the current address id, or by 0
                                    // when there is none.
                                    int selectedId = -1;
                                    if (requestCode == RC_ADD_SHIPPING_USER_ADDRESS) {
                                        selectedId = shippingAddress != null ? shippingAddress.id : 0;
                                    } else if (requestCode == RC_ADD_BILLING_USER_ADDRESS) {
                                        selectedId = billingAddress != null ? billingAddress.id : 0;
                                    }
                                    if (selectedId >= 0) {
                                        adapter.selectedId = selectedId;
                                    }
                                    // Redraws the picker with the refreshed list and selection.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }).start();
                break;
            case RC_ORDER_SUCCESSFULL:
                // Returned via back button
                if (data != null && data.getBooleanExtra("back", false)) {
                    return;
                }
                // Any other result from the preview, such as a completed order, is passed to the
                // caller, and this screen closes.
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result as a back press with RESULT_CANCELED, so the caller can tell it apart
        // from a finished order.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("back", true);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }
}
