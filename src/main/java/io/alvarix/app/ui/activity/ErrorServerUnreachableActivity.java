/*
 * Shows an error screen for an unreachable server, with no title and no back button, and a retry
 * button. Retry starts SplashActivity through startActivityWithFinishAffinity.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;

import java.util.ArrayList;

public class ErrorServerUnreachableActivity extends BaseErrorActivity {

	private static final String LOG_CLASS = ErrorServerUnreachableActivity.class.getSimpleName();

	

	@Override
	protected ArrayList<TAG> getTags() {
		// The list capacity matches the two tags added.
		ArrayList<TAG> tags= new ArrayList<>(2);
		tags.add(TAG.NO_TITLE);
		tags.add(TAG.NO_BACK_BUTTON);
		return tags;
	}

	
	@Override
	public void configData() {
		super.configData();
		mFinishOnBack = true;
	}

	@Override
	public void configView() {
		super.configView();
		tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_server_unreachable));
		bRetry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_retry));
	}


	@Override
	protected void handleRetry() {
		// Retry starts over from SplashActivity instead of repeating the failed request here.
		startActivityWithFinishAffinity(new Intent(mContext, SplashActivity.class));
	}

	@Override
	protected int getDefaultPlaceHolder() {
		// Uses the logo drawable as this screen's default placeholder.
		return R.drawable.vp_logo;
	}

	

	@Override
	protected String getLogTag() {
		return LOG_CLASS;
	}
}
