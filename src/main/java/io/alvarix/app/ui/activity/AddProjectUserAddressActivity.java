/*
 * Collects a new address for the signed-in user of a project and submits it through APIClient.
 * loadFromStorage reads the project user and the stored countries, and the activity counts as
 * valid only when the user exists and the country list is non-empty. Choosing a country loads that
 * country's states on a background thread and clears any state chosen before. The Add button
 * checks the fields one by one and stops at the first failure, then sends a Bundle with this
 * activity as callback. onApiClientSuccess re-enables the button and, for the address-add tag,
 * finishes with RESULT_OK.
 */
package io.alvarix.app.ui.activity;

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
import io.alvarix.app.model.db.DBProjectUserModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.CountryListAdapter;
import io.alvarix.app.ui.adapter.StateListAdapter;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Implements APIClientCallBack so the address-add response comes back to this same activity
 * through onApiClientSuccess.
 */
public class AddProjectUserAddressActivity extends BaseHeaderActivity implements APIClientCallBack {
    private static final String LOG_CLASS = "AddProjectUserAddressActivity";
    /**
     * Built once in configView from CountryUtil's list and reused; both the flag spinner and
     * getCountryIsoNumericCode read from it, so its item order must match the spinner positions.
     */
    private CountrySpinnerAdapter cAdapterPhoneNumber;
    private DBProjectUserModel projectUser;
    private ArrayList<DBCountryModel> countries;
    /**
     * Passed to APIClient.addProjectUserAddress; because it refers to this activity, results
     * arrive in onApiClientSuccess below.
     */
    private APIClientCallBack apiClientCallBack = this;

    // UI Component
    private TextView tvSelectCountry, tvSelectState, tvAdd;
    private LinearLayout llPhone;
    private Spinner sFlagPhone;
    private EditText etName, etPhone, etAddressLine1, etAddressLine2, etCity, etPinCode;
    /**
     * Picked through the list dialogs; both country and state must be non-null before
     * addUserAddress will call the API, and state is reset to null whenever populateState runs.
     */
    private DBCountryModel country;
    private DBStateModel state;
    /**
     * Set while a background state load is running, so a second country tap during the load does
     * not start another thread; it is cleared either on an empty result or on the UI thread once
     * the copies are in statesForUI.
     */
    private boolean isPopulateState;

    /**
     * Lists handed to the selection dialogs, filled with clone() results of each non-null stored
     * model rather than the stored objects themselves.
     */
    private ArrayList<DBCountryModel> countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_create_user_address);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Looks the user up by projectId plus the user id held in settings; a null result makes
        // isValidActivity return false.
        projectUser = DatabaseClient.getProjectUser(mContext, projectId, SettingHelper.getUserId(mContext));
        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // Requires a project user and at least one country, because configView reads
        // projectUser.getName() and the country dialog has nothing to show without countries.
        return super.isValidActivity() && projectUser != null && countries != null && !countries.isEmpty();
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address);
    }

    @Override
    public void findView() {
        // Find the reference of the view
        etName = findViewById(R.id.et_name);
        llPhone = findViewById(R.id.ll_phone);
        // The flag spinner and phone field are found inside the llPhone container rather than the
        // whole layout.
        sFlagPhone = llPhone.findViewById(R.id.spinner_flag);
        etPhone = llPhone.findViewById(R.id.et_contact);
        etAddressLine1 = findViewById(R.id.et_address_line1);
        etAddressLine2 = findViewById(R.id.et_address_line2);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pincode);
        tvSelectCountry = findViewById(R.id.select_country);
        tvSelectState = findViewById(R.id.select_state);
        tvAdd = findViewById(R.id.add);
    }

    @Override
    public void configView() {
        setHint();
        tvSelectCountry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        // setTextInEditText skips null or empty values, so a missing stored name or number leaves
        // the hint from setHint visible.
        setTextInEditText(etName, projectUser.getName()); // sets default name
        etPhone.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));

        setTextInEditText(etPhone, ContactUtil.getMobileNumber(SettingHelper.getUserMobile(mContext))); // sets default phone number
        // set phone country adapter and select the auto country
        if (cAdapterPhoneNumber == null)
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        sFlagPhone.setAdapter(cAdapterPhoneNumber);
        // The spinner preselects the country taken from the stored mobile number; if that yields
        // no ISO code, CountryUtil's own country code is used. An unmatched code selects position
        // 0.
        String countryIsoCode = ContactUtil.getCountryAlphaIsoCode(SettingHelper.getUserMobile(mContext));
        if (TextUtils.isEmpty(countryIsoCode)) countryIsoCode = CountryUtil.getInstance(mContext).getCountryCode();
        setCountry(sFlagPhone, countryIsoCode);

        // Gives the Add button its localized label plus the theme background and text colours.
        ViewUtils.setThemeProperty(tvAdd, LocalizeStringUtils.getString(mContext, R.string.txt_add), getThemeBGColor(), getThemeTextColor(), null);
    }

    private void setHint() {
        // Parallel arrays: the hint for editTexts[i] is msgIDs[i], so both arrays must keep the
        // same length and order.
        EditText[] editTexts = {etName, etPhone, etAddressLine1, etAddressLine2, etCity, etPinCode};
        int[] msgIDs = {R.string.txt_full_name, R.string.txt_mobile, R.string.msg_address_line_1,
                R.string.msg_address_line_2, R.string.txt_city, R.string.txt_pin_code};
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].setHint(LocalizeStringUtils.getString(mContext, msgIDs[i]));
        }
    }

    private void setTextInEditText(EditText editText, String text) {
        // Returning early on empty text keeps the field blank; otherwise the cursor is moved to
        // the end of the prefilled text.
        if (TextUtils.isEmpty(text))
            return;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void setListener() {
        // Click listener
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryListDialog();
            }
        });

        tvSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateListDialog();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is attempted only with internet access; without it a no-internet
                // dialog is shown and no field is validated.
                if (WifiUtils.isInternetAccess(mContext)) {
                    addUserAddress();
                } else
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        });
    }

    private void showCountryListDialog() {
        // The adapter gets the current country's id, or 0 when none is chosen, so it can mark the
        // active entry.
        final CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI, country != null ? country.id : 0,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_country,
                adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object object = adapter.getItem(position);
                        // Only DBCountryModel items are accepted; any other item type leaves the
                        // current choice unchanged.
                        if (object instanceof DBCountryModel) {
                            country = (DBCountryModel) object;
                            tvSelectCountry.setText(country.title);
                            // Reloads the state list for the new country and drops the previous
                            // state, since it belonged to the old country.
                            populateState();
                        }
                    }
                });
    }

    private void showStateListDialog() {
        // Same pattern as the country dialog, with the current state id or 0 as the marked entry.
        final StateListAdapter adapter = new StateListAdapter(mContext, statesForUI, state != null ? state.id : 0,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_state, adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Object object = adapter.getItem(position);
                        if (object instanceof DBStateModel) {
                            state = (DBStateModel) object;
                            tvSelectState.setText(state.title);
                        }
                    }
                });
    }

    public void addUserAddress() {
        // Get name from edit text
        String name = etName.getText().toString().trim();
        // Validate name
        if (TextUtils.isEmpty(name)) {
            etName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
            return;
        }
        // Get phone number with country code
        String phone = getPhoneNumWithCountryCode(etPhone, sFlagPhone, cAdapterPhoneNumber);
        // Validate phone
        if (phone == null)
            return;

        // Get address line 1 from edit text
        String addressLine1 = etAddressLine1.getText().toString().trim();
        // Validate address line 1
        if (TextUtils.isEmpty(addressLine1)) {
            etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
            return;
        }

        // Get address line 2 from edit text
        String addressLine2 = etAddressLine2.getText().toString().trim();

        // Get city from edit text
        String city = etCity.getText().toString();
        // Validate city
        if (TextUtils.isEmpty(city)) {
            etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
            return;
        }

        // Get pincode from edit text
        String pinCode = etPinCode.getText().toString().trim();
        // Validate pincode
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

        // Only the state id is sent, as a string; the chosen country is not put in the request
        // itself.
        String stateID = String.valueOf(state.id);

        // These keys form the request payload read by APIClient.addProjectUserAddress, together
        // with projectId.
        Bundle extraData = new Bundle();
        extraData.putInt("project_id", projectId);
        extraData.putString("name", name);
        extraData.putString("phone", phone);
        extraData.putString("line1", addressLine1);
        extraData.putString("line2", addressLine2);
        extraData.putString("city", city);
        extraData.putString("pin", pinCode);
        extraData.putString("state_id", stateID);

        // Call API to add user address
        APIClient.addProjectUserAddress(mContext, apiClientCallBack, extraData);
        // Disable the button
        tvAdd.setEnabled(false);
        // Hide keyboard
        hideSoftKey();
        // Show progress dialog
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding_address);
    }

    // Get phone number
    private String getPhoneNumWithCountryCode(EditText editText, Spinner spinner, CountrySpinnerAdapter cAdapterPhoneNumber) {
        // The dial code comes from whichever entry the flag spinner currently shows, so changing
        // the flag changes how the number is formatted.
        String COUNTRY_CODE = getCountryIsoNumericCode(cAdapterPhoneNumber, spinner);
        String mobileNumber = editText.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return null;
        }
        // The same marker string passed in is compared against the result afterwards; a match
        // means ContactUtil rejected the number for that dial code.
        mobileNumber = ContactUtil.getMobileNumber(mContext, mobileNumber, "INVALID", COUNTRY_CODE);
        if ("INVALID".equals(mobileNumber)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return null;
        }
        return mobileNumber;
    }

    @Override
    public void updateUI() {
        // Only countries are filled here; states wait until a country is picked.
        populateCountry();
    }

    // Populate the country
    private void populateCountry() {
        // Clearing first keeps repeated calls from duplicating entries, and the label stays hidden
        // until at least one country has been copied.
        countriesForUI.clear();
        tvSelectCountry.setVisibility(View.GONE);
        if (countries == null | countries.isEmpty())
            return;

        for (DBCountryModel model : countries) {
            // Null entries are skipped; for example stored countries [A, null, B] give two dialog
            // entries.
            if (model == null)
                continue;
            countriesForUI.add(model.clone());
        }

        // Show country if it's available
        if (!countriesForUI.isEmpty()) {
            tvSelectCountry.setVisibility(View.VISIBLE);
        }
    }

    // Populate the state
    private void populateState() {
        // Resets the state list, hides the state label and forgets the chosen state before any new
        // load starts.
        statesForUI.clear();
        tvSelectState.setVisibility(View.GONE);
        state = null;
        // A load starts only when a country is chosen and no other load is already running.
        if (country != null && !isPopulateState) {
            isPopulateState = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database read for the chosen country's states runs on the background
                    // thread, off the UI thread.
                    final ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, country.id);
                    // With no states, the flag is cleared and the state label stays hidden, so the
                    // state check in addUserAddress cannot be passed for this country.
                    if (states == null || states.isEmpty()) {
                        isPopulateState = false;
                        return;
                    }

                    for (DBStateModel model : states) {
                        if (model == null)
                            continue;
                        statesForUI.add(model.clone());
                    }

                    // The label change and the flag reset are posted to the UI thread after the
                    // copies are added.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!statesForUI.isEmpty()) {
                                tvSelectState.setVisibility(View.VISIBLE);
                            }
                            isPopulateState = false;
                        }
                    });
                }
            }).start();
        }
    }

    // Callback method of the api client
    @Override
    public void onApiClientSuccess(String responseData, APITag apiTag) {
        // Hide progress dialog
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread whatever thread delivers the callback, and restores the
                // button and progress dialog for both success and failure.
                tvAdd.setEnabled(true);
                // Hide progress dialog
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // The string "api_client_failed" marks a failed request; after the toast the activity
        // stays open with the button re-enabled so the user can retry.
        if (responseData.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        // Only the address-add tag closes the screen; other tags just get the button and dialog
        // reset above.
        if (apiTag == APITag.PROJECT_USER_ADDRESS_ADD) {
            // Show message to user.
            toast(R.string.msg_address_added_successfully);

            // analytics event
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.ADDED_NEW_ADDRESS,
                    AnalyticsConstants.SOURCE.BUTTON));

            // Send success result
            setResult(RESULT_OK);
            // Close the activity
            finish();
        }
    }

    /**
     * Case-insensitive linear search by alpha ISO code, returning the first matching index, or 0
     * when the code is empty or not found. Example: "in" matching an entry "IN" at index 5 returns
     * 5.
     */
    private int getCountryInFo(String isoCode, ArrayList<CountryInfo> countryInfoList) {
        if (TextUtils.isEmpty(isoCode))
            return 0;
        int position = 0;
        for (int i = 0, n = countryInfoList.size(); i < n; i++) {
            CountryInfo ci = countryInfoList.get(i);
            if (ci.getCountryIsoAlphaCode().equalsIgnoreCase(isoCode)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the numeric dial code of the spinner's selected entry, or a fixed fallback string
     * when no adapter exists yet.
     */
    private String getCountryIsoNumericCode(CountrySpinnerAdapter cAdapter, Spinner countrySpinner) {
        if (cAdapter == null)
            return "+91";
        return cAdapter.getItem(countrySpinner.getSelectedItemPosition()).getCountryIsoNumericCode();
    }

    private void setCountry(Spinner countrySpinner, String countryCode) {
        // Looks up the index in the same CountryUtil list that backs the spinner adapter, then
        // selects it with animation turned off.
        int position = getCountryInFo(countryCode, CountryUtil.getInstance(mContext).getList());
        if (position > -1)
            countrySpinner.setSelection(position, false);
    }
}
