package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.alvarix.app.R;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.contact.CountryInfo;
import io.alvarix.app.contact.CountrySpinnerAdapter;
import io.alvarix.app.contact.CountryUtil;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Phone sign-in started by AuthActivity for result: the user picks a country dial code and enters
 * a number, which is signed in through FirebaseAuth. RESULT_OK carries the number in E.164 form as
 * "phone_number"; back gives RESULT_CANCELED.
 */
public class PhoneAuthActivity extends BaseActivity {

    // tag to identify logs
    private static final String LOG_CLASS = "PhoneAuthActivity";

    // views and widgets
    private TextView tvTitle;
    private Spinner sCountry;
    private EditText etPhone;
    private Button bSignIn;

    private CountrySpinnerAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_phone_auth, TAG.NO_ACTION_BAR);
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
    }

    @Override
    public void findView() {
        tvTitle = findViewById(R.id.title);
        sCountry = findViewById(R.id.country_spinner);
        etPhone = findViewById(R.id.phone);
        bSignIn = findViewById(R.id.sign_in);
    }

    @Override
    public void configView() {
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sign_in));
        etPhone.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));

        // configView runs on every resume, so the adapter and the default country are set once and
        // the user's choice is kept.
        if (cAdapter == null) {
            // Built once, so the list the adapter holds is the one setCountry searches.
            cAdapter = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
            sCountry.setAdapter(cAdapter);
            // getCountryCode must give an ISO alpha code, since setCountry compares it with each
            // country's alpha code.
            setCountry(CountryUtil.getInstance(mContext).getCountryCode());
        }

        ViewUtils.setThemeProperty(bSignIn, LocalizeStringUtils.getString(mContext, R.string.txt_sign_in), getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onBackPressed() {
        // Logs LOGIN_BACK and closes with RESULT_CANCELED instead of running the default back
        // handling.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.LOGIN_BACK, AnalyticsConstants.SOURCE.BUTTON));
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * An empty or invalid number shows the error on the field and signs nobody in.
     */
    private void signIn() {
        String phoneNumber = getPhoneNumWithCountryCode();
        if (phoneNumber == null) {
            return;
        }
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.LOGIN_PHONE_VERIFY, AnalyticsConstants.SOURCE.BUTTON));
        hideSoftKey();

        FirebaseUser user = FirebaseAuth.getInstance().signInWithPhoneNumber(phoneNumber);

        Intent intent = new Intent();
        // The returned number is the one the signed-in user reports, not the typed text.
        intent.putExtra("phone_number", user.getPhoneNumber());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the number in E.164 form, or null after setting the error on the field.
     */
    private String getPhoneNumWithCountryCode() {
        // Trimmed, so input of only spaces counts as empty.
        String mobileNumber = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            etPhone.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return null;
        }
        // INVALID_NUMBER is passed in and then checked on return; getting it back means the number
        // was rejected for this dial code.
        mobileNumber = ContactUtil.getMobileNumber(mContext, mobileNumber, ContactUtil.INVALID_NUMBER, getCountryIsoNumericCode());
        if (ContactUtil.INVALID_NUMBER.equals(mobileNumber)) {
            etPhone.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return null;
        }
        return mobileNumber;
    }

    /**
     * The dial code of the selected country, or the device country's code when none is selected.
     */
    private String getCountryIsoNumericCode() {
        // A Spinner gives null when nothing is selected, such as with an empty country list.
        CountryInfo country = (CountryInfo) sCountry.getSelectedItem();
        if (country == null) {
            return CountryUtil.getInstance(mContext).getPhoneCountryISONumericCode();
        }
        return country.getCountryIsoNumericCode();
    }

    /**
     * Matches alpha codes ignoring case. A null code or no match leaves the current selection as
     * it is. Passing false selects without animation.
     */
    private void setCountry(String countryIsoAlphaCode) {
        ArrayList<CountryInfo> list = cAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCountryIsoAlphaCode().equalsIgnoreCase(countryIsoAlphaCode)) {
                sCountry.setSelection(i, false);
                break;
            }
        }
    }
}
