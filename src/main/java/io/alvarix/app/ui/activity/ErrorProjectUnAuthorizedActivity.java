/*
 * Shows an error screen for a project the user is not authorized to see, built on the
 * project-unavailable screen and adding a sign-out link. Each override calls its parent method
 * first, so the parent's views and contact text are ready before this class reads them. Tapping
 * sign-out checks for internet, shows a progress dialog and calls the logout API with
 * onApiClientSuccess as the callback. A success message logs an analytics event and logs out on
 * the UI thread; any other message logs a cancel event and shows a toast. Callbacks for every
 * other API tag go to the parent.
 */
package io.alvarix.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.LoginUtils;

import java.util.ArrayList;

public class ErrorProjectUnAuthorizedActivity extends ErrorProjectUnavailableActivity {

	private static final String LOG_CLASS = ErrorProjectUnAuthorizedActivity.class.getSimpleName();

	protected TextView tvSignOut;

	
	

	@Override
	protected ArrayList<TAG> getTags() {
		ArrayList<TAG> tags= new ArrayList<>(1);
		tags.add(TAG.NO_BACK_BUTTON);
		return tags;
	}
	
	@Override
	public void configData() {
		super.configData();
		mFinishOnBack = true;
		mPageTitle = LocalizeStringUtils.getString(mContext, R.string.msg_catalog_unavailable);
	}

	@Override
	public void findView() {
		super.findView();
		tvSignOut = findViewById(R.id.signOut);
	}
	
	

	@Override
	public void configView() {
		super.configView();
		tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_catalog_unauthorized));
		llSectionContact.setVisibility(View.GONE);
		// The sign-out link is shown only when the stored login session value is positive, so a
		// zero or negative value hides it.
		if (SettingHelper.getLoginSession(mContext)>0) {
			tvSignOut.setVisibility(View.VISIBLE);
			tvSignOut.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sign_out, LocalizeStringUtils.TextType.ALL_CAPS));
		}
		else {
			tvSignOut.setVisibility(View.GONE);
		}

		// The parent set the section's visibility without the sign-out link, so it is worked out
		// again here. For example, with no email, phone or calling hours but a positive login
		// session, the section stays visible only for the sign-out link.
		llSectionContact.setVisibility((tvEmail.getVisibility() == View.VISIBLE || tvPhone.getVisibility() == View.VISIBLE 
											|| tvCallingHours.getVisibility() == View.VISIBLE ||
											tvSignOut.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setListener() {
		super.setListener();
		tvSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WifiUtils.isInternetAccess(mContext)) {
					StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.msg_signing_out));
					// Only the success path below moves onto the UI thread; the failure path and
					// the dialog hide run on whatever thread delivers this callback.
					APIClient.authLogout(mContext, ErrorProjectUnAuthorizedActivity.this::onApiClientSuccess);
				} else {
					AlertMessageDialog.showNoInternet(dialogContextWrapper);
				}
			}
		});
	}


	@Override
	public void onApiClientSuccess(String apiMessage, APITag apiTag) {
		if (apiTag==APITag.AUTH_LOGOUT) {
			// The literal comes first, so a null message does not throw and is treated as a
			// failure like any other text.
			if ("api_client_success".equals(apiMessage)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AnalyticsUtils.logEvent(mContext, new AnalyticsModel(AnalyticsConstants.EVENT.SIGNOUT_SUCCESS,
								AnalyticsConstants.SOURCE.BUTTON));
						LoginUtils.logout(mContext, project);
					}
				});
			} 
			else {
				AnalyticsUtils.logEvent(mContext,new AnalyticsModel(AnalyticsConstants.EVENT.SIGNOUT_CANCEL,
						AnalyticsConstants.SOURCE.BUTTON));
				toast(R.string.err_something_went_wrong);
			}
			// The progress dialog shown on tap is hidden after both success and failure.
			StatusProgressDialog.hide(dialogContextWrapper);
		}
		else {
			// Results for any other API tag are left to the parent's handling.
			super.onApiClientSuccess(apiMessage, apiTag);	
		}
	}

	

	@Override
	protected int getLayoutResId() {
		// This layout must also contain the signOut view that findView looks up, along with the
		// contact views the parent looks up.
		return R.layout.activity_error_catalog_unauthorized;
	}

	@Override
	protected String getLogTag() {
		return LOG_CLASS;
	}
}
