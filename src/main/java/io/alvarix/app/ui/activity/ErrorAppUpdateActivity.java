/*
 * Error screen asking the user to update the app: it shows a localized message, the project icon
 * with a bundled logo drawable passed alongside it, and an update button. The button builds a
 * store intent for this app's own package name and starts it through
 * startActivityWithFinishAffinity. Its tags hide the back button, and configData sets
 * mFinishOnBack; layout and log tag are supplied to the base error activity through the two
 * getters.
 */
package io.alvarix.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.AppUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ErrorAppUpdateActivity extends BaseErrorActivity {

	private static final String LOG_CLASS = "ErrorAppUpdateActivity";

	private ImageView ivLogo;
	private TextView tvErrorMsg;
	private Button bUpdate;

	@Override
	protected ArrayList<BaseActivity.TAG> getTags() {
		ArrayList<BaseActivity.TAG> tags = new ArrayList<>(1);
		tags.add(TAG.NO_BACK_BUTTON);

		return tags;
	}

	@Override
	public void configData() {
		super.configData();

		mFinishOnBack = true;
	}

	@Override
	public void findView() {
		ivLogo = (ImageView) findViewById(R.id.logo);
		tvErrorMsg = (TextView) findViewById(R.id.error_msg);
		bUpdate = (Button) findViewById(R.id.update);
	}

	@Override
	public void configView() {
		tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_app_update));

		ImageUtils.setImage(mContext, ivLogo, iconFile, R.drawable.vp_logo, null, null);

		bUpdate.setText(LocalizeStringUtils.getString(mContext, R.string.txt_update));
	}

	@Override
	public void setListener() {
		bUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packageName = AppUtils.getPackageName(mContext);
				startActivityWithFinishAffinity(IntentUtils.getPlayStoreIntent(mContext, packageName));
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_error_app_update;
	}

	@Override
	protected String getLogTag() {
		return LOG_CLASS;
	}
}
