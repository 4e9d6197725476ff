/*
 * Edits an existing project user address that arrives as an intent parcelable, and rejects the
 * screen when that address or the stored country list is missing. configView prefills the text
 * fields and the phone country spinner. updateUI then fills the country picker from the database
 * and loads the stored country's states on a background thread. Choosing a country reloads the
 * states and clears the chosen state. The update button validates the fields, skips unchanged data
 * and sends the rest through APIClient, whose callback re-enables the button, hides the progress
 * dialog and finishes after a successful update.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.contact.CountryInfo;
import io.alvarix.app.contact.CountrySpinnerAdapter;
import io.alvarix.app.contact.CountryUtil;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBCountryModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.CountryListAdapter;
import io.alvarix.app.ui.adapter.StateListAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

public class UpdateProjectUserAddressActivity extends BaseHeaderActivity implements APIClientCallBack {

    private final static String LOG_CLASS = "UpdateProjectUserAddressActivity";

    private EditText etName, etPhone, etAddressLine1, etAddressLine2, etCity, etPinCode;
    private TextView tvSelectCountry, tvSelectState, tvUpdate;
    private Spinner sFlagPhone;
    private LinearLayout llPhone;

    private CountrySpinnerAdapter cAdapterPhoneNumber;

    /**
     * Holds this activity as the callback handed to APIClient; it is set in onCreate.
     */
    private APIClientCallBack apiClientCallBack;

    /**
     * Database country list loaded in loadFromStorage; countriesForUI and statesForUI hold the
     * clones shown in the pickers.
     */
    private ArrayList<DBCountryModel> countries;
    private ArrayList<DBCountryModel> countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();

    /**
     * Current picker choices; state is cleared whenever a new country is chosen and must be picked
     * again before an update is sent.
     */
    private DBCountryModel country;
    private DBStateModel state;

    private DBProjectUserAddressModel userAddress;

    /**
     * True while a state load is running, so populateState does not start a second one.
     */
    private boolean isPopulateState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClientCallBack = this;

        setupActivity(LOG_CLASS, R.layout.activity_update_user_address);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();

        userAddress = intent.getParcelableExtra("project_user_address");
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {

        if (!super.isValidActivity() || userAddress == null
                || (countries == null || countries.isEmpty())) {
            return false;
        }

        return true;
    }

    @Override
    public void configData() {
        super.configData();

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_update_address);
    }

    @Override
    public void findView() {
        etName = findViewById(R.id.et_name);
        llPhone = findViewById(R.id.ll_phone);
        sFlagPhone = llPhone.findViewById(R.id.spinner_flag);
        etPhone = llPhone.findViewById(R.id.et_contact);
        etAddressLine1 = findViewById(R.id.et_address_line1);
        etAddressLine2 = findViewById(R.id.et_address_line2);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pincode);
        tvSelectCountry = findViewById(R.id.select_country);
        tvSelectState = findViewById(R.id.select_state);
        tvUpdate = findViewById(R.id.update);
    }

    @Override
    public void configView() {

        etPhone.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));

        setTextInEditText(etName, userAddress.name);
        // Only the number part derived by ContactUtil goes into the field; the country is selected
        // separately in the flag spinner below.
        setTextInEditText(etPhone, ContactUtil.getMobileNumber(userAddress.phone));
        setTextInEditText(etAddressLine1, userAddress.line1);
        setTextInEditText(etAddressLine2, userAddress.line2);
        setTextInEditText(etCity, userAddress.city);
        setTextInEditText(etPinCode, userAddress.pin);

        // The adapter is built once and reused if configView runs again.
        if (cAdapterPhoneNumber == null) {
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        }
        sFlagPhone.setAdapter(cAdapterPhoneNumber);

        String countryCode = ContactUtil.getCountryAlphaIsoCode(userAddress.phone);
        // When the stored phone yields no country code, CountryUtil's own country code is used; a
        // code with no match selects the first spinner entry.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CountryUtil.getInstance(mContext).getCountryCode();
        }
        setCountry(sFlagPhone, countryCode);

        ViewUtils.setThemeProperty(tvUpdate, LocalizeStringUtils.getString(mContext, R.string.txt_update),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    private void setTextInEditText(EditText editText, String text) {
        text.trim();
        // Empty values leave the field as the layout set it; otherwise the cursor is placed after
        // the text.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        editText.setText(text);

        editText.setSelection(text.length());
    }

    @Override
    public void setListener() {
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryListDialog();
            }
        });

        tvSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStateListDialog();
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network access is checked before any validation, so without it only the
                // no-internet dialog appears.
                if (WifiUtils.isInternetAccess(mContext)) {
                    updateUserAddress();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    private void updateUserAddress() {

        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
            return;
        }

        // A null phone means getPhoneNumWithCountryCode has already set an error on the field.
        String phone = getPhoneNumWithCountryCode(etPhone, sFlagPhone, cAdapterPhoneNumber);
        if (phone == null) {
            return;
        }

        String addressLine1 = etAddressLine1.getText().toString().trim();
        if (TextUtils.isEmpty(addressLine1)) {
            etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
            return;
        }

        String addressLine2 = etAddressLine2.getText().toString().trim();

        String city = etCity.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
            return;
        }

        String pinCode = etPinCode.getText().toString().trim();
        if (TextUtils.isEmpty(pinCode)) {
            etPinCode.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_pincode));
            return;
        }

        if (country == null) {
            toast(R.string.err_select_country);
            return;
        }

        if (state == null) {
            toast(R.string.err_select_state);
            return;
        }

        String stateId = String.valueOf(state.id);

        // Trimmed input is compared with the stored address, and a null stored field never equals
        // the text, so it counts as a change. Country is neither compared nor sent; only the state
        // id is.
        if (name.equals(userAddress.name) &&
                phone.equals(userAddress.phone) &&
                addressLine1.equals(userAddress.line1) &&
                addressLine2.equals(userAddress.line2) &&
                city.equals(userAddress.city) &&
                pinCode.equals(userAddress.pin) &&
                stateId.equals(String.valueOf(userAddress.getStateId()))) {

            toast(R.string.err_no_change);

            return;
        }

        Bundle params = new Bundle();
        params.putInt("project_id", projectId);
        params.putString("name", name);
        params.putString("phone", phone);
        params.putString("line1", addressLine1);
        params.putString("line2", addressLine2);
        params.putString("city", city);
        params.putString("pin", pinCode);
        params.putString("state_id", stateId);

        APIClient.updateProjectUserAddress(mContext, apiClientCallBack, userAddress.id, params);

        // Disabling the button stops a second submit until onApiClientSuccess enables it again.
        tvUpdate.setEnabled(false);

        hideSoftKey();

        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
    }

    /**
     * Returns the number as normalised by ContactUtil with the spinner's numeric country code, or
     * null after setting an error on the field.
     */
    private String getPhoneNumWithCountryCode(EditText et, Spinner spinner, CountrySpinnerAdapter adapter) {

        String phone;

        String countryCode = getCountryIsoNumericCode(adapter, spinner);

        phone = et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            et.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return null;
        }

        // "INVALID" is passed as the value to return on failure, so getting it back marks the
        // number as invalid.
        phone = ContactUtil.getMobileNumber(mContext, phone, "INVALID", countryCode);
        if ("INVALID".equals(phone)) {
            et.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return null;
        }

        return phone;
    }

    private void showCountryListDialog() {
        // With no country chosen, 0 is passed as the selected id.
        int selectedItem = 0;
        if (country != null) {
            selectedItem = country.id;
        }

        CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI,
                selectedItem, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss,
                R.string.msg_no_country, adapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items that are not DBCountryModel are ignored.
                Object o = adapter.getItem(i);
                if (!(o instanceof DBCountryModel)) {
                    return;
                }

                country = (DBCountryModel) o;

                tvSelectCountry.setText(country.title);

                state = null;

                // Choosing a country reloads the states and hides the state picker until they
                // arrive; the chosen state is cleared.
                populateState();
            }
        });
    }

    private void showStateListDialog() {
        int selectedItem = 0;
        if (state != null) {
            selectedItem = state.id;
        }

        final StateListAdapter finalAdapter = new StateListAdapter(mContext, statesForUI,
                selectedItem, getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss,
                R.string.msg_no_state, finalAdapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object o = finalAdapter.getItem(i);
                if (!(o instanceof DBStateModel)) {
                    return;
                }

                state = (DBStateModel) o;

                tvSelectState.setText(state.title);
            }
        });
    }

    @Override
    public void updateUI() {
        populateCountry();
    }

    private void populateCountry() {
        countriesForUI.clear();

        tvSelectCountry.setVisibility(View.GONE);

        // The list is cleared and the picker hidden before this check, so an empty country list
        // leaves the picker hidden.
        boolean shouldNotPopulate = countries == null | countries.isEmpty();
        if (shouldNotPopulate) {
            return;
        }

        for (DBCountryModel c : countries) {
            if (c == null) {
                continue;
            }

            // Each non-null country is cloned into countriesForUI; the clone whose id equals the
            // stored country id becomes the selection and starts the state load.
            DBCountryModel country = c.clone();
            countriesForUI.add(country);

            if (country.id == userAddress.getCountryId()) {
                this.country = country;

                tvSelectCountry.setText(country.title);

                populateState();
            }
        }

        // The picker is shown only when at least one country was added.
        if (!countriesForUI.isEmpty()) {
            tvSelectCountry.setVisibility(View.VISIBLE);
        }
    }

    private void populateState() {
        statesForUI.clear();

        // Clearing and hiding happen before the guard, so a call made while a load is running
        // still hides the picker until that load's UI step shows it again.
        tvSelectState.setVisibility(View.GONE);

        if (country == null || isPopulateState) {
            return;
        }

        isPopulateState = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the UI thread, and country.id is read when the thread
                // runs, not when populateState was called.
                final ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, country.id);

                boolean shouldNotPopulate = states == null || states.isEmpty();
                // With no states the picker stays hidden and state stays null, so
                // updateUserAddress stops with err_select_state until a country with states is
                // chosen.
                if (shouldNotPopulate) {
                    isPopulateState = false;
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The picker text resets to the select prompt and is replaced below only
                        // if a state's id equals the stored state id.
                        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));

                        for (DBStateModel s : states) {
                            if (s == null) {
                                continue;
                            }

                            DBStateModel state = s.clone();
                            statesForUI.add(state);

                            if (state.id == userAddress.getStateId()) {
                                UpdateProjectUserAddressActivity.this.state = state;
                                tvSelectState.setText(state.title);
                            }
                        }

                        if (!statesForUI.isEmpty()) {
                            tvSelectState.setVisibility(View.VISIBLE);
                        }

                        // The guard is released here on the UI thread after the list is filled, or
                        // earlier on the worker thread when no states were found.
                        isPopulateState = false;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onApiClientSuccess(final String status, APITag tag) {

        // The button and the progress dialog are reset on the UI thread for every result, failed
        // or not.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUpdate.setEnabled(true);

                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // A status of api_client_failed, in any letter case, shows a generic error and keeps the
        // screen open for another try.
        if (status.equalsIgnoreCase("api_client_failed")) {

            toast(R.string.err_something_went_wrong);

            return;
        }

        // Only the address update tag shows the success toast, logs the ADDRESS_UPDATED event and
        // closes the screen.
        if (tag == APITag.PROJECT_USER_ADDRESS_UPDATE) {

            toast(R.string.msg_address_updated_successfully);

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDRESS_UPDATED,
                    AnalyticsConstants.SOURCE.BUTTON));

            finish();
        }
    }

    /**
     * Does a linear, case-insensitive search of the country list by ISO alpha code; an empty code
     * or no match returns 0, the first position. Example: "gb" matches an entry whose code is
     * "GB".
     */
    private int getCountryInFo(String isoAlphaCode, ArrayList<CountryInfo> list) {
        if (TextUtils.isEmpty(isoAlphaCode)) {
            return 0;
        }

        int len = list.size();
        for (int i = 0; i < len; i++) {
            String code = list.get(i).getCountryIsoAlphaCode();
            if (code.equalsIgnoreCase(isoAlphaCode)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Reads the numeric code of the spinner's selected country; without an adapter a fixed default
     * code is returned.
     */
    private String getCountryIsoNumericCode(CountrySpinnerAdapter adapter, Spinner spinner) {
        if (adapter == null) {
            return "+91";
        }

        CountryInfo info;
        info = adapter.getItem(spinner.getSelectedItemPosition());

        return info.getCountryIsoNumericCode();
    }

    private void setCountry(Spinner spinner, String alphaCode) {
        int position;

        position = getCountryInFo(alphaCode, CountryUtil.getInstance(mContext).getList());
        if (position > -1) {
            // The selection is applied without animation.
            spinner.setSelection(position, false);
        }
    }
}
