/*
 * Asks for a user's name on a screen without an action bar, splits it into first and last name and
 * sends both to the server through APIClient.userUpdate, with this activity receiving the reply.
 * Tapping Done checks that the trimmed name is non-empty and that internet access exists before
 * postUserData runs. postUserData shows a progress dialog, and onApiClientSuccess hides it and,
 * for the USER_UPDATE tag, returns RESULT_OK and finishes. Back presses are ignored, so the back
 * button cannot dismiss the form.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.DeviceUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;

public class MiniProfileActivity extends BaseActivity implements APIClientCallBack {

    // tag to identify logs
    private static final String LOG_CLASS = "MiniProfileActivity";


    //  callback on api client interface to load response received from api server
    private APIClientCallBack apiClientCallBack = this;


    // views and widgets
    private ImageView ivLogo;
    private EditText etName;
    private TextView tvErrorName;
    private Button bDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_mini_profile, TAG.NO_ACTION_BAR);
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        etName = findViewById(R.id.name);
        tvErrorName = findViewById(R.id.errorName);
        bDone = findViewById(R.id.done);
    }

    @Override
    public void configView() {
        // The logo takes half the height DeviceUtils reports; on a 1920-pixel-tall phone that is
        // 960 pixels.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneHeight(mContext) / 2;
        // INVISIBLE rather than GONE keeps the error's space, so the form does not shift when the
        // error appears.
        tvErrorName.setVisibility(View.INVISIBLE);
        tvErrorName.setText(LocalizeStringUtils.getString(mContext, R.string.err_name));

        etName.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_name));
        bDone.setText(LocalizeStringUtils.getString(mContext, R.string.txt_done));
    }

    @Override
    public void setListener() {
        bDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.PROFILE, AnalyticsConstants.SOURCE.BUTTON));

                // Trimming makes a name of only spaces count as empty.
                String user_name = etName.getText().toString().trim();

                if (user_name.length() == 0) {
                    // No user name entered
                    tvErrorName.setVisibility(View.VISIBLE);
                } else {
                    tvErrorName.setVisibility(View.INVISIBLE);
                    if (WifiUtils.isInternetAccess(mContext)) {
                        postUserData();
                    } else {
                        // No request is sent without internet access; the user can tap Done again.
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onApiClientSuccess(String response, APITag tag) {

        // The dialog is hidden for every tag, not just USER_UPDATE.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (tag == APITag.USER_UPDATE) {
            // success of calling User update
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    public void postUserData() {
        // Reads the field again rather than taking the name as a parameter.
        String user_name = etName.getText().toString().trim();

        String last_name = "";
        // Splits at the first space: "Ana Maria Lopez" gives first name "Ana" and last name "Maria
        // Lopez", and a single word gives an empty last name.
        int index = user_name.indexOf(' ');
        if (index > 0) {
            last_name = user_name.substring(index + 1, user_name.length());
            user_name = user_name.substring(0, index);
        }

        // Shown before the request and hidden in onApiClientSuccess.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);

        Bundle bData = new Bundle();
        bData.putString("first_name", user_name);
        bData.putString("last_name", last_name);

        // The reply comes back to this activity through apiClientCallBack.
        APIClient.userUpdate(mContext, apiClientCallBack, bData);
    }

    @Override
    public void configData() {
    }

}
